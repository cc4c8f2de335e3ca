/*
 * Connects BindActivity's layout to its fields and its click handler. The constructor looks up the
 * three input fields and three clickable views, and unbind undoes every assignment. Clicks on the
 * back, submit and scan views all reach BindActivity.onClick, which tells them apart by view id.
 */
package com.cylerel.molinks.ui.bind;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerel.molinks.R;

public class BindActivity_ViewBinding<T extends BindActivity> implements Unbinder {
  
  protected T target;
  
  private View view2131230800;
  
  private View view2131230811;
  
  private View view2131231131;
  
  public BindActivity_ViewBinding(final T target, View source) {
    this.target = target;
    
    View view;
    // The findRequired calls throw if the layout lacks the id, so a renamed id fails at binding
    // time rather than at first use.
    target.etSnCode = Utils.findRequiredViewAsType(source, R.id.et_sn_code, "field 'etSnCode'", EditText.class);
    target.etRealName = Utils.findRequiredViewAsType(source, R.id.et_real_name, "field 'etRealName'", EditText.class);
    target.etNiceName = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'etNiceName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    view2131230800 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, which limits double submissions.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_post, "method 'onClick'");
    view2131230811 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_scan_code_input, "method 'onClick'");
    view2131231131 = view;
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
    // A second unbind throws instead of passing silently, because target is cleared at the end of
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.etSnCode = null;
    target.etRealName = null;
    target.etNiceName = null;
    
    // Listeners are removed so the views no longer hold a reference back to the activity.
    view2131230800.setOnClickListener(null);
    view2131230800 = null;
    view2131230811.setOnClickListener(null);
    view2131230811 = null;
    view2131231131.setOnClickListener(null);
    view2131231131 = null;
    
    this.target = null;
  }
}
