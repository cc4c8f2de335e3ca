/*
 * Connects ActivityMessage's view fields and click handling to its inflated layout, and can undo
 * that. The constructor finds six required views by id and writes them into the target's fields,
 * then attaches debouncing click listeners to the two tabs and the back button that all forward to
 * target.onClick, keeping those three views so unbind can detach them. unbind clears the fields
 * and listeners and drops the target; calling it a second time throws IllegalStateException.
 */
package com.cylerel.molinks.ui.message;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.cylerel.molinks.R;

public class ActivityMessage_ViewBinding<T extends ActivityMessage> implements Unbinder {
  protected T target;

  /**
   * Holds the tab1 view only so unbind can remove its listener.
   */
  private View view2131231088;

  private View view2131231091;

  private View view2131230800;

  public ActivityMessage_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or has the wrong type; the quoted text names the
    // field in that error message.
    target.tab1Name = Utils.findRequiredViewAsType(source, R.id.tab1_name, "field 'tab1Name'", TextView.class);
    target.tab2Name = Utils.findRequiredViewAsType(source, R.id.tab2_name, "field 'tab2Name'", TextView.class);
    target.tab1D = Utils.findRequiredView(source, R.id.tab1_d, "field 'tab1D'");
    target.tab2D = Utils.findRequiredView(source, R.id.tab2_d, "field 'tab2D'");
    target.carList = Utils.findRequiredViewAsType(source, R.id.car_list, "field 'carList'", XRecyclerView.class);
    target.activityList = Utils.findRequiredViewAsType(source, R.id.activity_list, "field 'activityList'", XRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tab1, "method 'onClick'");
    view2131231088 = view;
    // The debouncing listener drops a rapid second click, so a double tap on a tab or the back
    // button runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab2, "method 'onClick'");
    view2131231091 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131230800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks bindings that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tab1Name = null;
    target.tab2Name = null;
    target.tab1D = null;
    target.tab2D = null;
    target.carList = null;
    target.activityList = null;

    // Removing the listeners releases the anonymous classes' hold on the target activity.
    view2131231088.setOnClickListener(null);
    view2131231088 = null;
    view2131231091.setOnClickListener(null);
    view2131231091 = null;
    view2131230800.setOnClickListener(null);
    view2131230800 = null;

    this.target = null;
  }
}
