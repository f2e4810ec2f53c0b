/*
 * Lets the user search for organizations by name and pick one to apply to. The activity is the
 * view side of MaintainOrgPresenter: the presenter calls showLoading, hideLoading,
 * displayCompanyList and displayNoData, and the activity hands it URL-encoded search terms. A
 * pull-to-refresh and the keyboard search action both clear the presenter's list and reload it
 * with the current text. Tapping a row opens OrgApplyActivity with that organization's id.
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
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.adapter.NewCommonAdapter;
import cn.selmefen.lift.interfaces.MaintainOrgInterface;
import cn.selmefen.lift.models.Orginization;
import cn.selmefen.lift.presenter.MaintainOrgPresenter;
import cn.selmefen.lift.utils.SimpleDividerItemDecoration;

import com.githang.statusbar.StatusBarCompat;

import java.net.URLEncoder;

public class FindOrgActivity extends AppCompatActivity implements MaintainOrgInterface.IMaintainOrgView {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private EditText etSearch;
    private MaintainOrgPresenter maintainOrgPresenter;
    private String name;
    private TextView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This list layout supplies the search field, refresh container and no-data notice this
        // screen uses.
        setContentView(R.layout.activity_more_news);
        initToolbar();
        init();
    }

    private void init() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_morenews);
        etSearch = (EditText) findViewById(R.id.et_list_serch);
        recyclerView = (RecyclerView) findViewById(R.id.rv_morenews);
        noDataView = (TextView) findViewById(R.id.tv_news_notice);
        //下拉刷新
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The trimmed text is URL-encoded before it reaches the presenter; for example, "A
                // B" becomes "A+B". The list is cleared first so the results replace the old rows
                // rather than join them.
                name = URLEncoder.encode(etSearch.getText().toString().trim());
                maintainOrgPresenter.clearDataList();
                maintainOrgPresenter.loadOrgDataList(FindOrgActivity.this,name);
            }
        });
        //搜索
        etSearch.setVisibility(View.VISIBLE);
        etSearch.setHint("请输入公司名称");
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a load. showLoading is called here because,
                // unlike a pull, the keyboard does not start the spinner, and returning false
                // leaves the event unconsumed.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    name = URLEncoder.encode(v.getText().toString().trim());
                    maintainOrgPresenter.showLoading();
                    maintainOrgPresenter.clearDataList();
                    maintainOrgPresenter.loadOrgDataList(FindOrgActivity.this,name);
                }
                return false;
            }
        });

        // The second divider in the layout is hidden on this screen.
        findViewById(R.id.layout_divider2).setVisibility(View.GONE);

        // The presenter is created after the listeners that use it; they only run after init has
        // returned, so the field is set by then.
        maintainOrgPresenter = new MaintainOrgPresenter(this);
        name = "";

    }

    @Override
    public void showLoading() {
        // Skips the call when a pull gesture has already started the spinner.
        if (!swipeRefreshLayout.isRefreshing()){
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void displayCompanyList(NewCommonAdapter adapter) {
        // The cast needs the presenter to hand over a MaintainOrgAdapter, and any other adapter
        // type throws ClassCastException. Showing the list also hides the no-data notice, the
        // reverse of displayNoData.
        recyclerView.setAdapter(adapter);
        ((MaintainOrgPresenter.MaintainOrgAdapter)adapter).setOnRecyclerviewOrgItemClickListener(onRecyclerviewOrgItemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * RecyclerView每一个组织的点击事件
     */

    private NewCommonAdapter.OnRecyclerviewOrgItemClickListener onRecyclerviewOrgItemClickListener = new NewCommonAdapter.OnRecyclerviewOrgItemClickListener() {
        @Override
        public void onItemClickListener(View view, Orginization data) {
            // Opens the application screen for the tapped organization, passing its id as the "id"
            // extra.
            Intent orgApply = new Intent(FindOrgActivity.this, OrgApplyActivity.class);
            orgApply.putExtra("id",data.getId());
            startActivity(orgApply);
        }
    };

    @Override
    public void displayNoData() {
        // Swaps the list for the empty-state notice; displayCompanyList swaps them back.
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    private void initToolbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView text = (TextView) findViewById(R.id.tv_toolbar_text);
        text.setText("加入团队");
        // The status bar here is white, so the title text and the back arrow are both tinted with
        // the primary text color to stay readable.
        text.setTextColor(getResources().getColor(R.color.primary_text));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.back_icon);
        drawable.setColorFilter(getResources().getColor(R.color.primary_text), PorterDuff.Mode.SRC_IN);

        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回键
        int color = getResources().getColor(R.color.white);
        StatusBarCompat.setStatusBarColor(this,color,true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home acts as back, and super still handles the item afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
