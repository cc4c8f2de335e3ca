/*
 * Connects ChangePasswordActivity to its layout. The constructor looks up the three password
 * fields and the submit button by id and stores them in the activity's fields. It also attaches
 * debouncing click listeners to the submit and back buttons, and both forward to the activity's
 * onClick. unbind reverses this by clearing the activity's fields and the listeners, and it may
 * run only once.
 */
package com.cylerel.molinks.ui.changepassword;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylerel.molinks.R;

public class ChangePasswordActivity_ViewBinding<T extends ChangePasswordActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the listeners; the back button has no field on the activity.
     */
    private View postBtnView;
    private View backBtnView;

    public ChangePasswordActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // A failed lookup throws, and the quoted description names the binding in that error.
        target.etOldPassword = Utils.findRequiredViewAsType(source, R.id.et_old_password, "field 'etOldPassword'", EditText.class);
        target.etNewPassword1 = Utils.findRequiredViewAsType(source, R.id.et_new_password, "field 'etNewPassword1'", EditText.class);
        target.etNewPassword2 = Utils.findRequiredViewAsType(source, R.id.et_re_new_password, "field 'etNewPassword2'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_post, "field 'postBtn' and method 'onClick'");
        target.postBtn = view;
        postBtnView = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap does not reach
        // onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
        backBtnView = view;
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
        // target is cleared at the end of unbind, so a second call finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etOldPassword = null;
        target.etNewPassword1 = null;
        target.etNewPassword2 = null;
        target.postBtn = null;

        // Detaching the listeners drops their references to target.
        postBtnView.setOnClickListener(null);
        postBtnView = null;
        backBtnView.setOnClickListener(null);
        backBtnView = null;

        this.target = null;
    }
}
