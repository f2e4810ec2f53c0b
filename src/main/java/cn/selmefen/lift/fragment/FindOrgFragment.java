/*
 * Searches for organizations by the name typed into a search box, lists the matches and opens an
 * apply screen for the one tapped. Both a pull-to-refresh and the keyboard's search key read the
 * box into the shared name field, URL-encode it and ask MaintainOrgPresenter to clear its list and
 * load again. The presenter then calls back into the view methods here: showLoading and
 * hideLoading drive the refresh spinner, and displayCompanyList or displayNoData choose between
 * the list and the empty notice.
 */
package cn.selmefen.lift.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.OrgApplyActivity;
import cn.selmefen.lift.adapter.NewCommonAdapter;
import cn.selmefen.lift.interfaces.MaintainOrgInterface;
import cn.selmefen.lift.models.Orginization;
import cn.selmefen.lift.presenter.MaintainOrgPresenter;
import cn.selmefen.lift.utils.SimpleDividerItemDecoration;

import java.net.URLEncoder;

/**
 * 介绍：显示搜索的单位，查找团队
 */
public class FindOrgFragment extends BaseFragment implements MaintainOrgInterface.IMaintainOrgView {
    /**
     * Kept across view recreation so onCreateView can hand back the same inflated layout instead
     * of inflating again.
     */
    private View rootView;
    private String name;    //搜索的名称
    private MaintainOrgPresenter maintainOrgPresenter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EditText etSearch;
    private RecyclerView recyclerView;
    private TextView noDataView;   //没有数据时的提示

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_more_news, container, false);
        } else {
            // A view can have only one parent, so a reused rootView is detached from its old
            // container first; returning it while still attached would make the new attach throw
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    protected void initView() {
        initToolbar();
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_morenews);
        etSearch = (EditText) rootView.findViewById(R.id.et_list_serch);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_morenews);
        noDataView = (TextView) rootView.findViewById(R.id.tv_news_notice);
        //设置下拉组件
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        //设置下拉组件刷新监听
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Trimmed and encoded with URLEncoder using the platform default charset, so "ab
                // cd " becomes "ab+cd" before it reaches the presenter.
                name = etSearch.getText().toString().trim();
                name = URLEncoder.encode(name);
                maintainOrgPresenter.clearDataList();
                maintainOrgPresenter.loadOrgDataList(context, name);
            }
        });
        etSearch.setVisibility(View.VISIBLE);
        etSearch.setHint("请输入公司名称");
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                /*判断是否是搜索键*/
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Same steps as a refresh, plus an explicit showLoading, since pressing the
                    // search key does not start the swipe spinner by itself.
                    name = v.getText().toString().trim();
                    name = URLEncoder.encode(name);
                    maintainOrgPresenter.showLoading();
                    maintainOrgPresenter.clearDataList();
                    maintainOrgPresenter.loadOrgDataList(context, name);
                }
                // Returning false leaves the action unhandled, so the editor's default handling
                // still runs after the search.
                return false;
            }
        });
        // Created after both listeners are set; they only read maintainOrgPresenter when they
        // fire, by which point this line has run.
        maintainOrgPresenter = new MaintainOrgPresenter(this);

        name = "";
    }

    @Override
    public void showLoading() {
        // Only turns the spinner on if it is not already running, as during a pull-to-refresh.
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.setRefreshing(false);
    }

    private NewCommonAdapter.OnRecyclerviewOrgItemClickListener onRecyclerviewOrgItemClickListener = new NewCommonAdapter.OnRecyclerviewOrgItemClickListener() {
        @Override
        public void onItemClickListener(View view, Orginization orginization) {
            // Passes the tapped organization's id under the "id" extra for the apply screen.
            Intent intent = new Intent(context, OrgApplyActivity.class);
            intent.putExtra("id", orginization.getId());
            context.startActivity(intent);
        }
    };

    //设置列表部分内容
    @Override
    public void displayCompanyList(NewCommonAdapter adapter) {
        // The cast below needs the presenter to pass a MaintainOrgAdapter; any other
        // NewCommonAdapter throws ClassCastException.
        recyclerView.setAdapter(adapter);
        ((MaintainOrgPresenter.MaintainOrgAdapter) adapter).
                setOnRecyclerviewOrgItemClickListener(onRecyclerviewOrgItemClickListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        recyclerView.setVisibility(View.VISIBLE);
        // Showing the list and hiding the notice here, with the reverse in displayNoData, keeps
        // exactly one of the two visible.
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public void displayNoData() {
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // Removes the back arrow from the toolbar.
        toolbar.setNavigationIcon(null);
        TextView tvToolbar = (TextView) toolbar.findViewById(R.id.tv_toolbar_text);
        tvToolbar.setText("加入团队");
    }
}
