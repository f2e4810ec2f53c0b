/*
 * Shows a non-cancelable loading dialog with a spinning image and a message, and hides it through
 * stopDialog. Both methods share one static dialog. showDialog inflates a fresh layout on each
 * call and sets it as the dialog's content.
 */
package cn.selmefen.lift.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selmefen.lift.R;

public class ProgressDlg {

	/**
	 * One dialog is shared across calls to the same activity. A call from another activity
	 * dismisses it and creates a new one for that activity.
	 */
	private static Dialog loadingDialog = null;

	public static void showDialog(Context context, String msg) {

		if (context == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = v.findViewById(R.id.dialog_view);
		// 加载动画
		ImageView loadingImage = v.findViewById(R.id.img);
		// 提示文字
		TextView tipTextView = v.findViewById(R.id.tipTextView);
		// 加载动画
		Animation loadingAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		loadingImage.startAnimation(loadingAnimation);
		tipTextView.setText(msg);// 设置加载信息
		if (loadingDialog != null && loadingDialog.getOwnerActivity() != context) {
			stopDialog();
		}
		if (loadingDialog == null) {

			loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
			// The cast requires context to be an Activity; any other Context throws
			// ClassCastException here.
			loadingDialog.setOwnerActivity((Activity) context);

		}

		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		// Each call replaces the content with the newly inflated layout, so the dialog always
		// shows the latest message.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		// 仅在Activity未结束时显示
		if (!((Activity) context).isFinishing()) {
			loadingDialog.show();
		}
	}

	/** 隐藏对话框 */
	public static void stopDialog() {
		if (loadingDialog != null) {

			loadingDialog.dismiss();
			// Clearing the field makes the next showDialog build a new dialog.
			loadingDialog = null;
		}
	}

}
