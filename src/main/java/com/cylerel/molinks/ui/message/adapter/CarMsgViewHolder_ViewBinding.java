/*
 * Fills CarMsgViewHolder's three text views by looking each one up by id in the source view, and
 * fails if any view is absent or is not a TextView. unbind sets those fields and the target to
 * null, and a second call throws.
 */
package com.cylerel.molinks.ui.message.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylerel.molinks.R;

public class CarMsgViewHolder_ViewBinding<T extends CarMsgViewHolder> implements Unbinder {
  protected T target;

  public CarMsgViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.content = null;
    target.name = null;
    target.time = null;

    this.target = null;
  }
}
