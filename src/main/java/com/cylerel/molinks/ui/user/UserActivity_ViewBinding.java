/*
 * Wires a UserActivity to its layout: it looks up four required views and stores them in the
 * activity's fields, and it gives six clickable views a debouncing listener that forwards to
 * target.onClick. Each clickable view is kept in its own field so unbind can detach its listener.
 * unbind clears everything once, and the instance cannot be reused afterwards.
 */
package com.cylerel.molinks.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cylerel.molinks.R;

public class UserActivity_ViewBinding <T extends UserActivity> implements Unbinder {
    protected T target;

    private View view2131230800;
    private View view2131231021;
    private View view2131231014;
    private View view2131231024;
    private View view2131230995;
    private View view2131231162;

    public UserActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // One local is reused for all six click views, while the per-view field keeps the
        // reference for unbind.
        View view;
        // Each lookup fails with an exception naming the field or method from the description
        // string if the id is missing or, for typed lookups, if the view has another type.
        target.imgUserHeader = Utils.findRequiredViewAsType(source, R.id.img_user_head, "field 'imgUserHeader'", SimpleDraweeView.class);
        target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txt_username, "field 'txtUsername'", TextView.class);
        target.molinkBikeName = Utils.findRequiredViewAsType(source, R.id.molink_bike_name, "field 'molinkBikeName'", TextView.class);
        target.bikeTag = Utils.findRequiredViewAsType(source, R.id.tag_bike, "field 'bikeTag'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        view2131230800 = view;
        // DebouncingOnClickListener ignores further clicks on any debounced view until the main
        // looper re-enables it, so a quick double tap does not start two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_molink_bike, "method 'onClick'");
        view2131231021 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_feedback, "method 'onClick'");
        view2131231014 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_setting, "method 'onClick'");
        view2131231024 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative_about, "method 'onClick'");
        view2131230995 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_info, "method 'onClick'");
        view2131231162 = view;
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
        // A second unbind call lands here because target is cleared at the end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields stops the activity from touching views after unbinding.
        target.imgUserHeader = null;
        target.txtUsername = null;
        target.molinkBikeName = null;
        target.bikeTag = null;

        // Each listener captures target, so removing it breaks the link from the view back to the
        // activity.
        view2131230800.setOnClickListener(null);
        view2131230800 = null;
        view2131231021.setOnClickListener(null);
        view2131231021 = null;
        view2131231014.setOnClickListener(null);
        view2131231014 = null;
        view2131231024.setOnClickListener(null);
        view2131231024 = null;
        view2131230995.setOnClickListener(null);
        view2131230995 = null;
        view2131231162.setOnClickListener(null);
        view2131231162 = null;

        // Cleared last so the guard above catches any later call.
        this.target = null;
    }
}
