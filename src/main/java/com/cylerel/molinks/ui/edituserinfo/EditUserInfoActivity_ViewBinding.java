/*
 * Binds the edit screen's views by id into the activity's fields and sends clicks on the avatar,
 * post and back views to its onClick. Each click goes through a debouncing listener. Each view
 * that gets a listener is also kept here so unbind can detach it. unbind clears the fields and
 * listeners and may run only once; a second call throws.
 */
package com.cylerel.molinks.ui.edituserinfo;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylerel.molinks.R;

public class EditUserInfoActivity_ViewBinding<T extends EditUserInfoActivity> implements Unbinder {
  protected T target;

  private View view2131230926;

  private View view2131230811;

  private View view2131230800;

  public EditUserInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and the description names the
    // field and method that needed it.
    view = Utils.findRequiredView(source, R.id.img_user_head, "field 'imgUserHeader' and method 'onClick'");
    target.imgUserHeader = Utils.castView(view, R.id.img_user_head, "field 'imgUserHeader'", SimpleDraweeView.class);
    view2131230926 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etNickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNickname'", EditText.class);
    target.etRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'etRealName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_post, "field 'postBtn' and method 'onClick'");
    target.postBtn = view;
    view2131230811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back view has no field on the activity; only its listener is wired, so this class alone
    // keeps it for unbind.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.imgUserHeader = null;
    target.etNickname = null;
    target.etRealName = null;
    target.postBtn = null;

    // Listeners are removed as well as the fields, so the views no longer hold the target through
    // their click handlers.
    view2131230926.setOnClickListener(null);
    view2131230926 = null;
    view2131230811.setOnClickListener(null);
    view2131230811 = null;
    view2131230800.setOnClickListener(null);
    view2131230800 = null;

    this.target = null;
  }
}
