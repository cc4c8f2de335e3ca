/*
 * Connects a FindPasswordActivity to its layout. The constructor looks up the phone, code and
 * password fields and the two action buttons, and stores them in the activity's fields. It routes
 * taps on the code, next-step and back buttons to onClick through debouncing listeners. It also
 * keeps each clicked view in its own field so unbind can detach it.
 */
package com.cylerel.molinks.ui.findpassword;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerel.molinks.R;
import com.cylerel.molinks.widget.TimeText;

public class FindPasswordActivity_ViewBinding<T extends FindPasswordActivity> implements Unbinder {
  protected T target;

  private View view2131230806;

  private View view2131230810;

  private View view2131230800;

  public FindPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_verify_code, "field 'btnSmsCode' and method 'onClick'");
    // castView checks that the view is a TimeText; the unchecked view is kept for the listener.
    target.btnSmsCode = Utils.castView(view, R.id.btn_get_verify_code, "field 'btnSmsCode'", TimeText.class);
    view2131230806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    // The second password field is bound from et_reinput_password.
    target.etPassword2 = Utils.findRequiredViewAsType(source, R.id.et_reinput_password, "field 'etPassword2'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.btn_next_step, "field 'okBtn'", Button.class);
    view2131230810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button gets only a listener, with no activity field, so only view2131230800 refers
    // to it.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131230800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws instead of clearing anything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPhoneNumber = null;
    target.btnSmsCode = null;
    target.etAuthCode = null;
    target.etPassword = null;
    target.etPassword2 = null;
    target.okBtn = null;

    // All three click listeners are removed, so no tap can reach the activity after its fields are
    // nulled.
    view2131230806.setOnClickListener(null);
    view2131230806 = null;
    view2131230810.setOnClickListener(null);
    view2131230810 = null;
    view2131230800.setOnClickListener(null);
    view2131230800 = null;
  }
}
