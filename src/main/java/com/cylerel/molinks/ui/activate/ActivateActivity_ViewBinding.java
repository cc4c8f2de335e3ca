/*
 * Wires ActivateActivity's layout to its field and click handler. The constructor looks up the
 * three buttons, stores the activate button in activateBtn, and routes clicks on all three to
 * onClick through debouncing listeners. unbind reverses this and may run only once.
 */
package com.cylerel.molinks.ui.activate;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerel.molinks.R;

public class ActivateActivity_ViewBinding<T extends ActivateActivity> implements Unbinder {
  protected T target;

  private View btnActivateView;

  private View btnBackView;

  private View btnUnbindView;

  public ActivateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView fails when the id is missing from source, and the string names the field
    // and method for that error.
    View btnActivate = Utils.findRequiredView(source, R.id.btn_activate, "field 'activateBtn' and method 'onClick'");
    target.activateBtn = btnActivate;
    btnActivateView = btnActivate;
    btnActivate.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View btnBack = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = btnBack;
    btnBack.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    View btnUnbind = Utils.findRequiredView(source, R.id.btn_unbind, "method 'onClick'");
    btnUnbindView = btnUnbind;
    btnUnbind.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.activateBtn = null;

    // Clearing the listeners stops the buttons from holding the binding, and through it the
    // activity.
    btnActivateView.setOnClickListener(null);
    btnActivateView = null;
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    btnUnbindView.setOnClickListener(null);
    btnUnbindView = null;

    this.target = null;
  }
}
