/*
 * Shows a confirm dialog whose title, content and two buttons come from the dialog_commom layout.
 * The title view is set only in onCreate and only when setTitle gave a non-null title, so setTitle
 * must be called before the dialog is first shown. Both buttons report to the same listener, with
 * confirm telling them apart.
 */
package cn.selmefen.lift.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.selmefen.lift.R;

/**
 * 带标题、内容、取消和确定按钮的提示框
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private String content;
    private String title;
    private OnCloseListener listener;

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.content = content;
        this.listener = listener;
    }

    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // A touch outside does not close it, but the back key can still cancel it, and in that
        // case the listener is never called.
        setCanceledOnTouchOutside(false);
        TextView titleView = findViewById(R.id.tv_commom_title);
        if (title != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        ((TextView) findViewById(R.id.tv_commom_content)).setText(content);
        findViewById(R.id.tv_commom_cancel).setOnClickListener(this);
        findViewById(R.id.tv_commom_confirm).setOnClickListener(this);
    }

    /**
     * 取消时自己关闭；确定时由listener决定
     */
    @Override
    public void onClick(View v) {
        // Any clicked view other than the confirm button counts as cancel.
        boolean confirm = v.getId() == R.id.tv_commom_confirm;
        if (!confirm) {
            dismiss();
        }
        if (listener != null) {
            listener.onClick(this, confirm);
        }
    }
}
