/*
 * Links SettingActivity's switch field and its onClick handler to a layout. The constructor finds
 * the switch by id and puts a debouncing listener on the back, change-password, logout and
 * change-mobile views, each forwarding to target.onClick. unbind clears the field, removes those
 * four listeners and drops target, so a second unbind throws.
 */
package com.cylerel.molinks.ui.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerel.molinks.R;
import com.suke.widget.SwitchButton;

public class SettingActivity_ViewBinding<T extends SettingActivity> implements Unbinder {
  protected T target;

  /**
   * These views have no field on the target; they are held only so that unbind can detach their
   * listeners.
   */
  private View backClickView;

  private View changePassClickView;

  private View logoutClickView;

  private View changeMobileClickView;

  public SettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup fails if the id is missing from the layout or the view is not a SwitchButton.
    target.switchButton = Utils.findRequiredViewAsType(source, R.id.switch_button, "field 'switchButton'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    backClickView = view;
    // The debouncing listener drops a click that comes hard on the heels of another before
    // forwarding it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_pass, "method 'onClick'");
    changePassClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_logout, "method 'onClick'");
    logoutClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_mobile, "method 'onClick'");
    changeMobileClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the field stops the activity from holding a view after unbinding.
    target.switchButton = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
    changePassClickView.setOnClickListener(null);
    changePassClickView = null;
    logoutClickView.setOnClickListener(null);
    logoutClickView = null;
    changeMobileClickView.setOnClickListener(null);
    changeMobileClickView = null;

    // A null target is the marker that makes a later unbind throw.
    this.target = null;
  }
}
