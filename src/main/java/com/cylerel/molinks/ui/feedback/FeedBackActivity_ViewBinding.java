/*
 * Connects a FeedBackActivity to its layout. The constructor finds the problem text field and the
 * post button and stores them in the activity's fields. It also routes taps on the post and back
 * buttons to the activity's onClick through debouncing listeners. unbind undoes all of this
 * exactly once.
 */
package com.cylerel.molinks.ui.feedback;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerel.molinks.R;

public class FeedBackActivity_ViewBinding<T extends FeedBackActivity> implements Unbinder {
  protected T target;

  private View view2131230811;

  private View view2131230800;

  public FeedBackActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.etProblemsInput = Utils.findRequiredViewAsType(source, R.id.et_problems_input, "field 'etProblemsInput'", EditText.class);
    // The post button is both kept in a field and given a click listener, so the same view is also
    // saved in view2131230811 so that unbind can detach it.
    view = Utils.findRequiredView(source, R.id.btn_post, "field 'postBtn' and method 'onClick'");
    target.postBtn = view;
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
    // A second call finds target already null and throws, so the bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etProblemsInput = null;
    target.postBtn = null;

    // Detaching the listeners stops these views from calling onClick on an activity whose fields
    // were just cleared.
    view2131230811.setOnClickListener(null);
    view2131230811 = null;
    view2131230800.setOnClickListener(null);
    view2131230800 = null;
  }
}
