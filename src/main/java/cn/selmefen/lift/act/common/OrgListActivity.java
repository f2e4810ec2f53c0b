/*
 * Lists maintenance companies, acting as the view for MaintainOrgPresenter. onCreate sets up the
 * toolbar and runs init, then shows the spinner and loads with an empty name and "-1". A
 * pull-to-refresh clears the name and reloads, and the keyboard's search action loads again with
 * the encoded typed name. The presenter calls back showLoading, hideLoading, displayCompanyList
 * and displayNoData, which switch between the list and an empty-state notice. The presenter is
 * created at the end of init, so the loading calls in onCreate and in both listeners depend on
 * init having run first.
 */
package cn.selmefen.lift.act.common;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.adapter.NewCommonAdapter;
import cn.selmefen.lift.interfaces.MaintainOrgInterface;
import cn.selmefen.lift.models.Company;
import cn.selmefen.lift.presenter.MaintainOrgPresenter;
import cn.selmefen.lift.utils.SimpleDividerItemDecoration;

import com.githang.statusbar.StatusBarCompat;

import java.net.URLEncoder;

public class OrgListActivity extends AppCompatActivity implements MaintainOrgInterface.IMaintainOrgView {

    private TextView tvNoDataNotice;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText et_search;
    /**
     * Created at the end of init; the refresh and search listeners use it only when they fire,
     * which is after init has completed.
     */
    private MaintainOrgPresenter maintainOrgPresenter;

    /**
     * Current search term, already URL-encoded; an empty string loads without a name filter, and
     * refresh resets it to empty.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_list);
        initToolbar();
        init();
        // The spinner is turned on here because the first load is not started by a swipe gesture.
        maintainOrgPresenter.showLoading();
        // Every load call in this class passes the same "-1" as its third argument; only the name
        // changes between calls.
        maintainOrgPresenter.loadDataList(this,"","-1");
    }

    private void init() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_morenews);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh drops any active search term so the unfiltered list comes back.
                name  = "";
                // In both refresh and search the presenter's list is cleared before the new load
                // is requested.
                maintainOrgPresenter.clearDataList();
                maintainOrgPresenter.loadDataList(OrgListActivity.this,name,"-1");
            }
        });
        et_search = (EditText) findViewById(R.id.et_liftdevicelist_serch);
        et_search.setHint("请输入公司名称");
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; returning false leaves the
                // event unconsumed, so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Trimmed and then URL-encoded, so for example a space in the typed name
                    // becomes "+".
                    name = URLEncoder.encode(v.getText().toString().trim());
                    maintainOrgPresenter.showLoading();
                    maintainOrgPresenter.clearDataList();
                    maintainOrgPresenter.loadDataList(OrgListActivity.this, name,"-1");
                }
                return false;
            }
        });
        TextView tvCompanyNumbers = (TextView) findViewById(R.id.tv_company_numbers);
        // Html.fromHtml renders a legend of three coloured labels followed by a plain total,
        // separated by slashes.
        tvCompanyNumbers.setText(Html.fromHtml("<font color=#f56259>急修</font>/<font color=#f8b10c>超期</font>/<font color=#3ca127>正常</font>/总数"));

        tvNoDataNotice = (TextView) findViewById(R.id.tv_news_notice);
        recyclerView = (RecyclerView) findViewById(R.id.rv_morenews);
        // Created after the views are found, because its callbacks drive swipeRefreshLayout,
        // recyclerView and tvNoDataNotice.
        maintainOrgPresenter = new MaintainOrgPresenter(this);

    }

    @Override
    public void showLoading() {
        // Changes the refresh state only when it differs, so a swipe that is already refreshing is
        // left alone.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing() == false) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing() == true) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void displayCompanyList(NewCommonAdapter adapter) {
        // The presenter supplies the ready adapter; this method attaches the click listener and
        // layout manager, then shows the list and hides the empty notice.
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerviewItemClickListener(onRecyclerviewItemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setVisibility(View.VISIBLE);
        tvNoDataNotice.setVisibility(View.GONE);
    }

    @Override
    public void displayNoData() {
        // Hides the list and shows the notice instead, the reverse of displayCompanyList.
        recyclerView.setVisibility(View.GONE);
        tvNoDataNotice.setVisibility(View.VISIBLE);
    }

    private void initToolbar(){
        //状态栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tv_toolbar_text = (TextView) findViewById(R.id.tv_toolbar_text);
        // The custom TextView carries the title, so the action bar title is blanked below.
        tv_toolbar_text.setText("维保公司");
        tv_toolbar_text.setTextColor(getResources().getColor(R.color.primary_text));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.white), true);
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.back_icon);
        // The back arrow is tinted with primary_text to match the title colour.
        backIcon.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the up arrow enabled in initToolbar; it is handled as a back press.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    //单位点击事件
    private NewCommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener = new NewCommonAdapter.OnRecyclerviewItemClickListener() {

        // Attached to each adapter in displayCompanyList and receives the tapped row's view
        // together with its Company.
        @Override
        public void onItemClickListener(View view, Company company) {
        }

    };
}
