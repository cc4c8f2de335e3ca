/*
 * Binds LoginActivity's views for ButterKnife and wires three buttons to the activity's onClick,
 * and unbind undoes all of it. The constructor looks up the two input fields and the three buttons
 * in the source view. Each click goes through a DebouncingOnClickListener, which ignores further
 * clicks until the current one has been handled. The buttons are kept in fields only so unbind can
 * clear their listeners. Unbind may run only once, because a second call finds target null and
 * throws.
 */
package com.cylerel.molinks.ui.login;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerel.molinks.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View view2131230813;

  private View view2131230805;

  private View view2131230807;

  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has another type, and the quoted text
    // names the field in that error.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "method 'onClick'");
    view2131230813 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forget_password, "method 'onClick'");
    view2131230805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onClick'");
    view2131230807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPhoneNumber = null;
    target.etPassword = null;

    // Listeners are cleared before the references are dropped, so the buttons stop calling into
    // the activity once it is unbound.
    view2131230813.setOnClickListener(null);
    view2131230813 = null;
    view2131230805.setOnClickListener(null);
    view2131230805 = null;
    view2131230807.setOnClickListener(null);
    view2131230807 = null;

    this.target = null;
  }
}
