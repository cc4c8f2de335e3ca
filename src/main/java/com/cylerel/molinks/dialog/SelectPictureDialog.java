/*
 * Bottom-anchored dialog offering camera, photo and cancel choices. Every constructor inflates the
 * layout and sets it as content, and onCreate then stretches the window to full width, anchors it
 * at the bottom and sets its animation. Callers send camera and photo taps to their own listener
 * through withBtnOnClickListener, while cancel is handled here. Each dismiss reports to an
 * optional DialogDismissListener.
 */
package com.cylerel.molinks.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.cylerel.molinks.R;

/**
 * @Description: 自定义的Dialog类
 */

public class SelectPictureDialog extends Dialog implements View.OnClickListener {
	private View photoView;
	private View cameraView;
	private View cancelView;
	private View mDialogView;
	
	private static Context tmpContext;
	private DialogDismissListener dialogDismissListener;

	public SelectPictureDialog(Context context) {
		super(context);
		init(context);
	}

	public SelectPictureDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	protected SelectPictureDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	/**
	 * Runs from every constructor, so the three views exist before withBtnOnClickListener is
	 * called; Dialog allows setContentView before onCreate.
	 */
	private void init(Context context) {
		mDialogView = View.inflate(context, R.layout.dialog_select_picture_layout, null);
		
		cameraView = mDialogView.findViewById(R.id.from_camera);
		photoView = mDialogView.findViewById(R.id.from_photo);
		cancelView = mDialogView.findViewById(R.id.cancel_btn);
		
		setContentView(mDialogView);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs on the first show, so the width, height and gravity are set before the
		// dialog is first drawn.
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		getWindow().setAttributes(layoutParams);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		this.getWindow().setWindowAnimations(R.style.share_dialog_animation);
		
	}

	public SelectPictureDialog withBtnOnClickListener(View.OnClickListener btnOnclickListener) {

		cameraView.setOnClickListener(btnOnclickListener);
		photoView.setOnClickListener(btnOnclickListener);
		// Cancel goes to this dialog's own onClick, so it always closes the dialog whatever the
		// caller's listener does.
		cancelView.setOnClickListener(this);
		
		return this;
	}
	
	public SelectPictureDialog withDialogDismissListener(DialogDismissListener dialogDismissListener) {
		this.dialogDismissListener = dialogDismissListener;
		return this;
	}

	@Override
	public void dismiss() {
		// The listener runs after the window is gone; Dialog.cancel also ends in dismiss, so
		// closing by back press or outside touch notifies it too.
		super.dismiss();
		
		if(dialogDismissListener != null) {
			dialogDismissListener.onDialogDismiss();
		}
	}

	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.cancel_btn) {
			this.dismiss();
		}
		
	}


}
