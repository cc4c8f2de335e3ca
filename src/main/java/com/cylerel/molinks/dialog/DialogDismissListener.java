/*
 * Callback that SelectPictureDialog calls after each dismiss; SelectPictureDialogUtil implements
 * it.
 */
package com.cylerel.molinks.dialog;

public interface DialogDismissListener {
	public void onDialogDismiss();
}
