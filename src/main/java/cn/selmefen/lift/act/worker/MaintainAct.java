/*
 * Shows the checklist items of one maintenance category for a work and pre-fills any answers
 * already stored for that work. It then submits those stored answers to the server before opening
 * the advice screen. Database reads run on plain threads: the loader thread writes typeName and
 * items, then posts message 0 so the main-thread Handler puts them into the toolbar and the
 * adapter. Submitting also reads the database on a thread, then hands the JSON back to the UI
 * thread for the HTTP call, whose callbacks arrive on the main thread. When the advice screen
 * returns RESULT_OK, the work's local rows are deleted and this screen closes.
 */
package cn.selmefen.lift.act.worker;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.adapter.DailyItemAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.database.MaintainItem;
import cn.selmefen.lift.database.MaintainItemResult;
import cn.selmefen.lift.database.MaintainPic;
import cn.selmefen.lift.database.MaintainType;
import cn.selmefen.lift.database.MaintainWork;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.ProgressDlg;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 维保项目：the checklist of the work's category. Each answer is saved at once by DailyItemAdapter;
 * "下一步" submits the saved answers and opens MaintainAdviseAct for the note and photos.
 */
public class MaintainAct extends AppCompatActivity {

    /**
     * Matches MaintainAdviseAct's result in onActivityResult; the value only has to be the same in
     * both places.
     */
    private static final int REQUEST_ADVISE = 1;
    private String maintain_type_id;
    /**
     * Keys the stored answers, the submitted form's "id" field and the local rows deleted after
     * the advice step.
     */
    private String work_id;
    private DailyItemAdapter adapter;
    private TextView toolbar_text;
    private Handler mHandler;
    /**
     * Written by the loader thread before sendEmptyMessage(0) and read only in handleMessage, so
     * the message post orders the write before the read; stays null when no category row is found.
     */
    private String typeName;
    /**
     * Replaced as a whole by the loader thread, never edited in place, and read by the Handler
     * only after message 0.
     */
    private ArrayList<MaintainItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintain);
        maintain_type_id = getIntent().getStringExtra("maintain_type_id");
        work_id = getIntent().getStringExtra("work_id");
        initToolbar();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_maintain_items);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The "type" extra defaults to 0 when absent and is passed to the adapter unchanged.
        adapter = new DailyItemAdapter(this, work_id, getIntent().getIntExtra("type", 0));
        recyclerView.setAdapter(adapter);
        // what=0: the category and its items are loaded.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    // Without a category row the toolbar keeps its default title.
                    if (typeName != null) {
                        toolbar_text.setText(typeName);
                    }
                    adapter.setDatas(items);
                }
            }
        };
        initdatas();
    }

    private void initdatas() {
        // Loads the category name, its items and this work's stored results off the main thread,
        // merges them, then signals the Handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MaintainType maintainType = MaintainType.queryTypeWithTypeId(maintain_type_id);
                if (maintainType != null) {
                    typeName = maintainType.name;
                }
                ArrayList<MaintainItem> list = MaintainItem.queryItemsWithType(maintain_type_id);
                // Answers already saved for this work are shown again.
                ArrayList<MaintainItemResult> results = MaintainItemResult.queryResultWithWorkId(work_id);
                // Nested scan: each result sets the type of the first item with the same id, and
                // results whose item is not in this category are skipped. For example, items A and
                // B with stored results for B then A give both items their saved answer; if two
                // results name the same item, the later one wins.
                for (MaintainItemResult result : results) {
                    for (MaintainItem item : list) {
                        if (item.id.equals(result.maintain_item_id)) {
                            item.type = result.maintain_result;
                            break;
                        }
                    }
                }
                items = list;
                mHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * The saved answers of a work as submitDailyWorkItemList takes them:
     * [{"maintenCategoryItemId":…,"status":"1|2|3"}]. Reads the database, so call it off the main
     * thread.
     */
    public static String getItemListJson(String workId) {
        // Builds one object per stored result; a work with no stored results yields "[]".
        JsonArray array = new JsonArray();
        for (MaintainItemResult result : MaintainItemResult.queryResultWithWorkId(workId)) {
            JsonObject object = new JsonObject();
            object.addProperty("maintenCategoryItemId", result.maintain_item_id);
            object.addProperty("status", result.maintain_result);
            array.add(object);
        }
        return array.toString();
    }

    private void submitItems() {
        // The dialog opened here is closed only in the HTTP callbacks of submitItems(String).
        ProgressDlg.showDialog(this, "提交维保项目....");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read stays off the UI thread; postAsyn is then called from the UI
                // thread with the finished string.
                final String itemList = getItemListJson(work_id);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        submitItems(itemList);
                    }
                });
            }
        }).start();
    }

    private void submitItems(String itemList) {
        // The form carries the work id, the logged-in member from ConfigValue, and the answers as
        // one JSON array string.
        Map<String, String> params = new HashMap<>();
        params.put("id", work_id);
        params.put("memberId", ConfigValue.memberId);
        params.put("dailyWorkItemList", itemList);
        // The anonymous subclass fixes SuperModel as the reply type that deliver binds the JSON
        // to; both callbacks run on the main thread, so the dialog and toasts are touched
        // directly.
        OkHttpClientManager.postAsyn(this, ConfigValue.submitDailyWorkItemList, params, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                ProgressDlg.stopDialog();
                Utils.showToast(MaintainAct.this, ExceptionHelper.getMessage(e, MaintainAct.this));
            }

            @Override
            public void onResponse(SuperModel model, Object tag) {
                ProgressDlg.stopDialog();
                // A false result keeps the user on this screen with the server's text, so the
                // button can be pressed again.
                if (model.isResult()) {
                    Intent intent = new Intent(MaintainAct.this, MaintainAdviseAct.class);
                    intent.putExtra("work_id", work_id);
                    startActivityForResult(intent, REQUEST_ADVISE);
                } else {
                    Toast.makeText(MaintainAct.this, model.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The advice and photos were accepted too, so nothing of this work is left for
        // UploadService.
        if (requestCode == REQUEST_ADVISE && resultCode == RESULT_OK) {
            // finish() runs at once; the deletions go on in their own thread in the order work,
            // item results, pictures.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    MaintainWork.deleteWork(work_id);
                    MaintainItemResult.deleteItems(work_id);
                    MaintainPic.deleteItems(work_id);
                }
            }).start();
            finish();
        }
    }

    private void initToolbar() {
        // The custom title view starts with a default text that the loader later replaces with the
        // category name; the extra toolbar button starts the submission.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_text = (TextView) findViewById(R.id.tv_toolbar_text);
        toolbar_text.setText("日常维保");
        TextView toolbar_btn = (TextView) findViewById(R.id.tv_toolbar_btn);
        toolbar_btn.setVisibility(View.VISIBLE);
        toolbar_btn.setText("下一步");
        toolbar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitItems();
            }
        });
        setSupportActionBar(toolbar);
        // The built-in title is cleared because toolbar_text shows the title.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.dark_primary_color), true);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // SRC_IN paints the arrow's opaque pixels in the primary_text colour and keeps its shape.
        upArrow.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back; the superclass's return value is still returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
