/*
 * Displays one message passed in by the caller: it reads a serialized Msg from the intent extra
 * "msg" and shows its creation time, title and content. The time and title are prefixed with grey
 * labels rendered through Html.fromHtml. The toolbar shows a fixed heading and a tinted up arrow
 * that acts as the back button.
 */
package cn.selmefen.lift.act.common;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.models.Msg;

import com.githang.statusbar.StatusBarCompat;

/**
 * 消息的详情页面
 */
public class MsgDetailActivity extends AppCompatActivity {

    private TextView tvMsgTime;
    private TextView tvMsgTitle;
    private TextView tvMsgContent;
    private Msg msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        initToolbar();
        init();
    }


    // 初始化数据
    private void init() {
        // The caller must supply a Msg under "msg"; the getters below are called on it without a
        // null check.
        msg = (Msg) getIntent().getSerializableExtra("msg");
        tvMsgTime = (TextView) findViewById(R.id.tv_msgdetail_time);
        tvMsgTitle = (TextView) findViewById(R.id.tv_msgdetail_title);
        tvMsgContent = (TextView) findViewById(R.id.tv_msgdetail_content);
        tvMsgTime.setText(Html.fromHtml("<font color=#757575>发送时间：</font>" + msg.getCreateTime()));
        tvMsgTitle.setText(Html.fromHtml("<font color=#757575>消息类型：</font>" + msg.getTitle()));
        tvMsgContent.setText(msg.getContent());
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv = (TextView) findViewById(R.id.tv_toolbar_text);
        tv.setText("消息详情");
        setSupportActionBar(toolbar);
        // The action bar title is blanked because the heading is drawn in tv_toolbar_text instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //状态栏
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        //返回键
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // SRC_IN recolors the icon's opaque pixels with the primary_text color while keeping its
        // shape.
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow is handled like the system back key, returning to the
            // previous screen.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
