/*
 * Shows a suggestion screen in one of two modes, picked by whether the launching Intent carries a
 * "suggestionBean" extra. With the extra, the screen shows that suggestion's content and, when its
 * status is not "0", the reply author, time and text. Without it, the screen shows a text field
 * and a send button. In both modes it loads the board message list for the current uuid into a
 * RecyclerView through ReplyAdapter, and pull-to-refresh reloads it. onCreate fixes uuid and
 * suggestionBean before init() runs, because init reads both and starts the list request. A
 * successful submit hands the same uuid to CommonPageActivity and closes this screen.
 */
package cn.selmefen.lift.act.common;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.adapter.ReplyAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.ReplyBean;
import cn.selmefen.lift.models.SuggestionBean;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.Utils;

import com.githang.statusbar.StatusBarCompat;
import com.squareup.okhttp.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class SuggestionActivity extends AppCompatActivity {
    private EditText etSuggestionContent;
    private TextView tv_suggestionContent;
    private SuggestionBean suggestionBean;
    private RecyclerView recyclerView;
    private ReplyAdapter adapter;
    private List<ReplyBean> list;
    private SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新
    /**
     * Passed to every new ReplyAdapter; a tap on a row only logs its position.
     */
    private CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener = new CommonAdapter.OnRecyclerviewItemClickListener() {
        @Override
        public void onItemClickListener(View view, int pos) {
            Log.d("Hao", "==" + "进入页面" + "====" + pos);
        }
    };
    /**
     * Set once in onCreate and sent unchanged by both submit() and the list query, so both
     * requests refer to the same identity.
     */
    private String uuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        Intent intent = getIntent();
        // Four roles (worker, safer, maintenance org manager, supervising org safer) are
        // identified by ConfigValue.memberId; every other role uses Utils.getUuid(this).
        // ConfigValue.roleCode must be non-null here, since equals is called on it.
        if (ConfigValue.roleCode.equals(ConfigValue.type_worker) || ConfigValue.roleCode.equals(ConfigValue.type_safer) || ConfigValue.roleCode.equals(ConfigValue.type_mainten_org_manager) || ConfigValue.roleCode.equals(ConfigValue.type_supervise_org_safer)) {
            uuid = ConfigValue.memberId;
        } else {
            uuid = Utils.getUuid(this);
        }
        // Without this extra, suggestionBean stays null and init() builds the entry form instead
        // of the detail view.
        if (intent.hasExtra("suggestionBean")) {
            suggestionBean = (SuggestionBean) intent.getSerializableExtra("suggestionBean");
        }
        // Both calls follow setContentView, because they look up views in the inflated layout.
        initToolbar();
        init();
    }

    private void init() {
        initRefresh();
        tv_suggestionContent = (TextView) findViewById(R.id.tv_suggestion_content);//建议内容标题
        recyclerView = (RecyclerView) findViewById(R.id.suggestion_Recy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        // Detail mode: the text view holds the suggestion itself, and the send button keeps its
        // layout visibility with no listener.
        if (suggestionBean != null) {//带过来的bean不为空
            tv_suggestionContent.setText(suggestionBean.getContent());
            // Status "0" leaves the reply block as the layout defines it; any other value reveals
            // it and fills its user name, time and content.
            if (!suggestionBean.getStatus().equals("0")) {
                findViewById(R.id.ll_suggestion_reply).setVisibility(View.VISIBLE);
                TextView replyUserName = (TextView) findViewById(R.id.tv_suggestion_replyUserName);
                TextView replyTime = (TextView) findViewById(R.id.tv_suggestion_replyTime);
                TextView replyContent = (TextView) findViewById(R.id.tv_suggestion_replyContent);

                replyUserName.setText(suggestionBean.getReplyUserName() + "：");
                replyTime.setText(suggestionBean.getReplyTime());
                replyContent.setText(suggestionBean.getReplyContent());
            }

        } else {
            // etSuggestionContent is assigned only in this branch, which is also the only place
            // its button listener is attached.
            etSuggestionContent = (EditText) findViewById(R.id.et_suggestion_content);
            tv_suggestionContent.setText("建议内容：");
            Button button = (Button) findViewById(R.id.btn_suggestion_send);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              String content = etSuggestionContent.getText().toString();
                                              // Empty input shows a prompt and sends nothing; text
                                              // made only of spaces is not empty and is submitted.
                                              if (content != null && !content.equals("")) {
                                                  submit(content);
                                              } else {
                                                  Toast.makeText(SuggestionActivity.this, "请输入建议内容", Toast.LENGTH_SHORT).show();
                                              }
                                          }
                                      }
            );
        }
        // Runs in both modes with offset 0, so the first page is always requested on open.
        getHttpShuJu(0);
    }

    private void initRefresh() {
        // Called first in init() so the refresh listener exists before the first load begins.
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(
                R.id.suggestion_Swipe);

        // 设置下拉进度的颜色
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // 下拉刷新事件的监听
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull stops the spinner and loads the first page again; the response
                        // replaces the rows shown.
                        swipeRefreshLayout.setRefreshing(false);
                        getHttpShuJu(0);
                    }
                });
    }

    private void submit(String content) {
        // 建议内容作为查询参数需编码
        String encodedContent;
        try {
            // Encoding stops characters in the text from breaking the query string; for example
            // "a&b c" becomes "a%26b+c". If encoding fails, the raw text is sent.
            encodedContent = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedContent = content;
        }

        // Action addBoardMessage carries the uuid and the encoded content as query parameters; the
        // post itself has no body parameters.
        String url = ConfigValue.IP + "/mam/api"
                + "/common/interface.jsp?appId=YOUR_APP_ID"
                + "&appSecret=YOUR_APP_SECRET"
                + "&action=addBoardMessage"
                + "&uuid=" + uuid
                + "&content=" + encodedContent;
        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(SuggestionActivity.this, ExceptionHelper.getMessage(e, SuggestionActivity.this));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {
                // The server's message is shown whatever the outcome; navigation happens only when
                // isResult() is true.
                Toast.makeText(SuggestionActivity.this, response.getText(), Toast.LENGTH_SHORT).show();
                if (response.isResult()) {
                    // finish() after startActivity removes the form from the back stack, so Back
                    // from the feedback list does not return to it.
                    Intent intent = new Intent(SuggestionActivity.this, CommonPageActivity.class);
                    intent.putExtra("activityFlag", CommonPageActivity.FLAG_SUGGESTION);
                    intent.putExtra("titleStr", "意见反馈");
                    intent.putExtra("uuid", uuid);
                    startActivity(intent);
                    finish();
                }

            }
        }, true);
    }

    /**
     * The action bar title is blanked so that only the toolbar's own text view shows the heading.
     */
    private void initToolbar() {
        Toolbar toolbar;
        TextView toolbar_text;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_text = (TextView) findViewById(R.id.tv_toolbar_text);
        toolbar_text.setText("意见详情");

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // 设置状态栏颜色
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.dark_primary_color), true);

        // 修改回退图片的颜色
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.back_icon);

        // SRC_IN keeps the arrow's shape and replaces its pixels with the primary_text colour.
        upArrow.setColorFilter(this.getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow acts like Back; the event is still passed to super.
        if (id == android.R.id.home) {

            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * start is the row offset and ConfigValue.page_limit is the page size. The list is queried by
     * the same uuid that submit() sends.
     */
    private void getHttpShuJu(int start) {
        // Example: with start 0 the URL ends in "&start=0&limit=" followed by
        // ConfigValue.page_limit.
        String url = ConfigValue.IP + "/mam/api"
                + "/common/interface.jsp?appId=YOUR_APP_ID"
                + "&appSecret=YOUR_APP_SECRET"
                + "&action=getBoardMessageList"
                + "&uuid=" + uuid
                + "&start=" + start
                + "&limit=" + ConfigValue.page_limit;
        Log.d("Hao", "getHttpShuJu()===" + url);

        OkHttpClientManager.postAsyn(this, url, null, new BaseDelegate.ResultCallback<ReplyBean>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(SuggestionActivity.this, ExceptionHelper.getMessage(e, SuggestionActivity.this));
            }

            @Override
            public void onResponse(ReplyBean response, Object tag) {
                // Each response replaces the list and builds a new adapter, so a refresh swaps out
                // the rows instead of appending to them.
                list = response.getDatalist();
                adapter = new ReplyAdapter(SuggestionActivity.this, list, onRecyclerviewItemClickListener);
                recyclerView.setAdapter(adapter);
                recyclerView.setNestedScrollingEnabled(false);
            }
        }, true);
    }
}
