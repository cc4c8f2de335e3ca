/*
 * Connects ChangeMobileActivity's layout to its fields and its click handler. The constructor
 * assigns five fields and attaches listeners to three views, and unbind clears all of them. The
 * verify-code, submit and back buttons all funnel into ChangeMobileActivity.onClick, which
 * branches on the view id.
 */
package com.cylerel.molinks.ui.changemobile;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerel.molinks.R;
import com.cylerel.molinks.widget.TimeText;

public class ChangeMobileActivity_ViewBinding<T extends ChangeMobileActivity> implements Unbinder {
  
  protected T target;

  private View view2131230806;
  
  private View view2131230811;
  
  private View view2131230800;
  
  public ChangeMobileActivity_ViewBinding(final T target, View source) {
    this.target = target;
    
    View view;
    target.etInputPassword = Utils.findRequiredViewAsType(source, R.id.et_input_password, "field 'etInputPassword'", EditText.class);
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'etPhoneNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_verify_code, "field 'btnGetVerifyCode' and method 'onClick'");
    // This view serves as both a field and a click source, so it is cast to TimeText; a layout
    // that gives this id another view type fails here.
    target.btnGetVerifyCode = Utils.castView(view, R.id.btn_get_verify_code, "field 'btnGetVerifyCode'", TimeText.class);
    view2131230806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etAuthCode = Utils.findRequiredViewAsType(source, R.id.et_auth_code, "field 'etAuthCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_post, "field 'btnPost' and method 'onClick'");
    // btnPost is kept as a plain View because the activity only toggles its clickability.
    target.btnPost = view;
    view2131230811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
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
    // Calling unbind twice throws, since target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.etInputPassword = null;
    target.etPhoneNumber = null;
    target.btnGetVerifyCode = null;
    target.etAuthCode = null;
    target.btnPost = null;
    
    // Detaching the listeners drops the anonymous classes' references to the activity.
    view2131230806.setOnClickListener(null);
    view2131230806 = null;
    view2131230811.setOnClickListener(null);
    view2131230811 = null;
    view2131230800.setOnClickListener(null);
    view2131230800 = null;
    
    this.target = null;
  }
}
