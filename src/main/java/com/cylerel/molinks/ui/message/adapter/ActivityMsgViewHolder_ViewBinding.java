/*
 * Performs the view lookups for ActivityMsgViewHolder. The constructor finds each view by id in
 * the source view and assigns it to the matching field on the target, failing if a view is absent
 * or has another type. unbind sets those fields to null and drops the target reference.
 */
package com.cylerel.molinks.ui.message.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylerel.molinks.R;

public class ActivityMsgViewHolder_ViewBinding<T extends ActivityMsgViewHolder> implements Unbinder {
  protected T target;

  public ActivityMsgViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", SimpleDraweeView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // The first unbind clears target, so a second call throws here instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.img = null;
    target.title = null;
    target.content = null;

    this.target = null;
  }
}
