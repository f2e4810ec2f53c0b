/*
 * Shows one maintenance job as two tabs, a project record and an advice page, both filled from one
 * getDailyWork reply. The reply is fetched again on every onResume and passed unchanged to both
 * fragments. When the user's roleCode equals ConfigValue.type_safer and the job's status is 1, a
 * confirm button appears. Confirming requires a star rating above zero, then posts status 10 with
 * the fragment's note and the score, and closes the screen if the server accepts it.
 */
package cn.selmefen.lift.act.worker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.adapter.WorkRecordAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.fragment.MaintainAdviseFragment;
import cn.selmefen.lift.fragment.MaintainProjectRecordFragment;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.DailyWorkModel;
import cn.selmefen.lift.models.LiftDailySchedue;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaintainCompleted extends AppCompatActivity {
    private TabLayout tab;
    private ViewPager viewpager;
    /**
     * Titles in the same order as the fragments built in initviews(): index 0 is the record tab,
     * index 1 is the advice tab.
     */
    public ArrayList<String> tabTitle = new ArrayList<>();
    private WorkRecordAdapter adapter;
    MaintainProjectRecordFragment maintainProjectRecordFragment;
    MaintainAdviseFragment maintainAdviseFragment;
    private Button btnMaintainConfirm;
    private Context context;
    /**
     * Passed on to the record fragment. It is 0 when the intent has no "type" extra.
     */
    private int type;
    private String work_id;//作业id
    /**
     * Taken from the intent. initviews() calls getStatus() on it and the confirm button uses
     * getId(), so the extra must be present.
     */
    private LiftDailySchedue work;
    private String maintain_type_id;//维保类型id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_record_layout);
        work_id = getIntent().getStringExtra("work_id");//当前维保作业id
        maintain_type_id = getIntent().getStringExtra("maintain_type_id");//当前维保类型作业id
        work = (LiftDailySchedue) getIntent().getSerializableExtra("work");
        type = getIntent().getIntExtra("type", 0);
        tabTitle = new ArrayList<>();
        context = this;
        tabTitle.add("维保项目记录");
        tabTitle.add("维保建议");
        initviews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so both tabs are refilled from the server each
        // time. Posted to the pager so the tab fragments have their views when the reply lands.
        viewpager.post(new Runnable() {
            @Override
            public void run() {
                getDailyWork();//根据工作id，获取维保项目
            }
        });
    }

    private void initviews() {
        initToolbar();
        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<>();
        // Both fragments are kept in fields so getDailyWork() can push server data into them
        // directly.
        maintainProjectRecordFragment = MaintainProjectRecordFragment.newInstance(work_id, maintain_type_id, type);
        fragments.add(maintainProjectRecordFragment);
        maintainAdviseFragment = MaintainAdviseFragment.newInstance(work_id, work);
        fragments.add(maintainAdviseFragment);
        adapter = new WorkRecordAdapter(getSupportFragmentManager(), fragments, tabTitle);
        viewpager.setAdapter(adapter);
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(TabLayout.MODE_FIXED);
        btnMaintainConfirm = (Button) findViewById(R.id.btn_maintain_confirm);
        //如果是检保员，工作状态为待确认
        if (ConfigValue.roleCode.equals(ConfigValue.type_safer) && work.getStatus() == 1) {
            btnMaintainConfirm.setVisibility(View.VISIBLE);
            btnMaintainConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(work.getId());
                }
            });
        }
    }

    /**
     * The job id goes in the query string and no form fields are sent. A refused reply shows the
     * server's text and leaves both tabs as they were.
     */
    private void getDailyWork() {
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getDailyWork&appId=APP_ID&appSecret=APP_SECRET&id=" + work_id;
        OkHttpClientManager.postAsyn(context, url, null, new BaseDelegate.ResultCallback<DailyWorkModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(DailyWorkModel response, Object tag) {
                if (response.isResult()) {
                    maintainProjectRecordFragment.setDatas(response);//维保项目记录
                    maintainAdviseFragment.setDatas(response);//维保建议
                } else {
                    Toast.makeText(context, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    private void showDialog(final String workId) {
        getEvalScore();
        // A rating of 0 stops confirmation and points the user to the advice tab for scoring.
        if (getEvalScore() <= 0) {
            Toast.makeText(context, "请在维保建议页对此次维保进行评分！", Toast.LENGTH_LONG).show();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否确认维保？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                updateDailyWork(workId);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Reads the RatingBar fresh on each call and truncates it to a whole number. 3.5 stars gives
     * 3, and 0.5 stars gives 0, which showDialog treats as not rated.
     */
    private int getEvalScore() {
        RatingBar scoreRatingBar = (RatingBar) findViewById(R.id.scoreRatingBar);
        int eval = 0;
        if (scoreRatingBar.getRating() > 0)
            eval = (int) scoreRatingBar.getRating();
        return eval;
    }

    /**
     * Posts status "10" with the advice fragment's note and the current score. The server's text
     * is shown either way, and the screen closes only when the result is true.
     */
    private void updateDailyWork(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);//维保id
        params.put("status", "10");//维保状态
        params.put("memberId", ConfigValue.memberId);//维保员工id
        params.put("saferNote", maintainAdviseFragment.getSaferNote());//整改意见
        // The score is read again here, so a rating changed while the dialog was open is the one
        // sent.
        params.put("evalScore", String.valueOf(getEvalScore()));//评分
        OkHttpClientManager.postAsyn(context, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=updateDailyWork&appId=APP_ID&appSecret=APP_SECRET", params, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {
                Utils.showToast(context, response.getText());
                if (response.isResult()) {
                    finish();
                }
            }
        }, true);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView toolbar_text = (TextView) findViewById(R.id.tv_toolbar_text);
        toolbar_text.setText("维保详情");
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        Drawable backImg = ContextCompat.getDrawable(this, R.drawable.back_icon);
        backImg.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(backImg);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow behaves like the back key.
        if (id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
