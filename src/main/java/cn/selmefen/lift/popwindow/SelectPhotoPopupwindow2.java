/*
 * Builds the same focusable, animated, tinted, full-width photo popup as the first popup class,
 * but from the photo_window_view2 layout. The caller's listener handles both action buttons.
 * Cancel, or an ACTION_UP above the pop_layout panel, dismisses the popup.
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

public class SelectPhotoPopupwindow2 extends PopupWindow {
	/**
	 * There are no getters, so the buttons are reachable only through the listeners set here.
	 */
	private Button btn_pick_photo, btn_select_photo,btn_cancel;
	private View mMenuView;

	@SuppressWarnings("deprecation")
	public SelectPhotoPopupwindow2(Context context,View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout must contain btn_pick_photo, btn_select_photo, btn_cancel and pop_layout, or
		// the casts and setOnClickListener calls below fail.
		mMenuView = inflater.inflate(R.layout.photo_window_view2, null);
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
		// One shared listener for both buttons; it has to read the clicked View to tell which was
		// pressed, and it must dismiss the popup itself if needed.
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

				// Touches at y=100 above a panel top of 300 dismiss on release; touches inside the
				// panel that no button consumes are ignored.
				int panelTop = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < panelTop) {
						dismiss();
					}
				}
				// Consuming ACTION_DOWN is required for the ACTION_UP check above to ever run.
				return true;
			}
		});

	}

}
