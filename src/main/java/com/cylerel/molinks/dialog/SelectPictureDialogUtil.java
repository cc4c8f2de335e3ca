/*
 * Process-wide singleton that shows at most one SelectPictureDialog at a time. show reuses the
 * dialog while it is visible and builds a new one otherwise; onDialogDismiss, called by the
 * dialog, drops the reference.
 */
package com.cylerel.molinks.dialog;

import android.content.Context;
import android.view.View;

import com.cylerel.molinks.R;

/**
 * 
 * @Description: Dialog工具类
 */
public class SelectPictureDialogUtil implements DialogDismissListener {
	
	private static SelectPictureDialogUtil instance;
	private SelectPictureDialog mDialog;
	
	public static SelectPictureDialogUtil getInstance() {
		if(instance == null) {
			synchronized (SelectPictureDialogUtil.class) {
				if(instance == null) {
					instance = new SelectPictureDialogUtil();
				}
			}
		}
		
		return instance;
	}
	
	public void show(Context context, View.OnClickListener btnListener) {
		// A dialog that is still showing keeps its original context, and only its button listener
		// is replaced.
		if(mDialog == null || !mDialog.isShowing()) {
			mDialog = new SelectPictureDialog(context, R.style.dialog_untran);
		}
		
		mDialog.withBtnOnClickListener(btnListener)
				.withDialogDismissListener(this)
				.show();
		
		mDialog.setCanceledOnTouchOutside(true);
	}
	
	public void dismiss() {
		if(mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onDialogDismiss() {
		
		mDialog = null;
		
	}
	
}
