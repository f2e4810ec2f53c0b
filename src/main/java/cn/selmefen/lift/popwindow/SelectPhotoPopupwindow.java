/*
 * Builds a full-width popup from the photo_window_view layout with two action buttons and a cancel
 * button, all set up in the constructor. The caller's listener goes on both action buttons, while
 * cancel and a tap above the panel dismiss the popup. The popup also gets focus, an animation and
 * a tinted background. Callers construct it, show it, and can adjust the two action buttons
 * through the getters.
 */
package cn.selmefen.lift.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.selmefen.lift.R;

public class SelectPhotoPopupwindow extends PopupWindow {
	/**
	 * Cancel has no getter, so only the constructor's dismiss handler acts on it.
	 */
	private Button btn_pick_photo, btn_select_photo,btn_cancel;
	private View mMenuView;

	/**
	 * Covers the deprecated LayoutParams.FILL_PARENT used for the width.
	 */
	@SuppressWarnings("deprecation")
	public SelectPhotoPopupwindow(Context context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.photo_window_view, null);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_select_photo = (Button) mMenuView
				.findViewById(R.id.btn_select_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		// 取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		btn_pick_photo.setOnClickListener(itemsOnClick);
		// Both buttons share one listener, which must tell them apart by the View it receives,
		// such as its id; the popup does not dismiss itself on these clicks.
		btn_select_photo.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popupAnimation);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xaa000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// getY() is relative to mMenuView. With the panel top at 400, an ACTION_UP at
				// y=250 dismisses and one at y=500 does nothing. Only touches that no child button
				// consumes reach this listener.
				int panelTop = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < panelTop) {
						dismiss();
					}
				}
				// Returning true on ACTION_DOWN is what makes the later ACTION_UP arrive here.
				return true;
			}
		});

	}
	
	/**
	 * Exposes the action buttons so callers can change them after construction.
	 */
	public Button getBtn_pick_photo() {
		return btn_pick_photo;
	}

	public Button getBtn_select_photo() {
		return btn_select_photo;
	}


}
