/*
 * Builds and shows a dialog from the exit_dialog layout, with an image, a message and two buttons.
 * OK hands the dialog to the listener as BUTTON_POSITIVE and leaves closing it to the listener;
 * Cancel only dismisses it.
 */
package com.tellefen.airepair.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellefen.airepair.R;

/**
 * 带图片的确认对话框(确定 / 取消)
 */
public class ExitDialog {

	/**
	 * 确定按钮回调 listener(dialog, BUTTON_POSITIVE), 由 listener 负责关闭; 取消按钮直接关闭
	 */
	public static void confirmDialog(Context context, String message, int imageResId,
			final DialogInterface.OnClickListener listener) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final Dialog dialog = new Dialog(context, R.style.exitDialog);
		// The layout is inflated without a parent and added as content with full width and wrapped
		// height.
		View layout = inflater.inflate(R.layout.exit_dialog, null);
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		((ImageView) layout.findViewById(R.id.iv_exit_dialog_img)).setImageResource(imageResId);
		((TextView) layout.findViewById(R.id.tv_exit_dialog_message)).setText(message);

		layout.findViewById(R.id.btn_exit_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open unless the listener dismisses it.
				listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			}
		});
		layout.findViewById(R.id.btn_exit_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
