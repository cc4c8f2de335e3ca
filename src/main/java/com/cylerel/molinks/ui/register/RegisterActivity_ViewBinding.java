/*
 * Links RegisterActivity's annotated fields and its onClick handler to views in a layout. The
 * constructor looks up each required view by id and casts it to the field's type. It also routes
 * clicks on the code, next-step and back buttons to target.onClick through debouncing listeners.
 * unbind reverses all of this by nulling the fields, detaching the listeners and dropping target,
 * so a second call throws.
 */
package com.cylerel.molinks.ui.register;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerel.molinks.R;
import com.cylerel.molinks.widget.TimeText;

public class RegisterActivity_ViewBinding<T extends RegisterActivity> implements Unbinder {
  protected T target;

  /**
   * These three views are kept only so that unbind can detach the listeners it set on them.
   */
  private View smsCodeClickView;

  private View okClickView;

  private View backClickView;

  public RegisterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    // This view is both a field and a click source, so it is fetched once as a plain View, then
    // cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_get_verify_code, "field 'btnSmsCode' and method 'onClick'");
    target.btnSmsCode = Utils.castView(view, R.id.btn_get_verify_code, "field 'btnSmsCode'", TimeText.class);
    smsCodeClickView = view;
    // The debouncing listener drops a click that comes hard on the heels of another before
    // forwarding to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'etPassword'", EditText.class);
    target.etPassword2 = Utils.findRequiredViewAsType(source, R.id.et_reinput_password, "field 'etPassword2'", EditText.class);
    target.ivCheckBok = Utils.findRequiredViewAsType(source, R.id.iv_check_box, "field 'ivCheckBok'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_next_step, "field 'okBtn' and method 'onClick'");
    target.okBtn = Utils.castView(view, R.id.btn_next_step, "field 'okBtn'", Button.class);
    okClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // The back button has no field; it only gets a click listener.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local first lets the null check guard the rest of the method.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etPhoneNumber = null;
    target.btnSmsCode = null;
    target.etAuthCode = null;
    target.etPassword = null;
    target.etPassword2 = null;
    target.ivCheckBok = null;
    target.okBtn = null;

    smsCodeClickView.setOnClickListener(null);
    smsCodeClickView = null;
    okClickView.setOnClickListener(null);
    okClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;

    // A null target is the marker that makes a later unbind throw.
    this.target = null;
  }
}
