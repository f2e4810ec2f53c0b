/*
 * Loads lists of maintenance companies and member organizations from the server and shows them
 * through the RecyclerView adapters defined here. Each load method stores its filter in fields and
 * posts an asynchronous request. In the callback, the first page creates the model and adapter;
 * later pages are appended to the model the presenter already holds. The company adapter reads the
 * shared loadFlag and its own action to choose which count to print and in which color, and the
 * sort helpers order companies by that same count, highest first. clearDataList empties the held
 * models, so the next company load builds a fresh adapter.
 */
package cn.selmefen.lift.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.LiftStatusMapActivity;
import cn.selmefen.lift.adapter.NewCommonAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.interfaces.MaintainOrgInterface;
import cn.selmefen.lift.models.Company;
import cn.selmefen.lift.models.CompanyModel;
import cn.selmefen.lift.models.Orginization;
import cn.selmefen.lift.models.OrgnizationsModel;
import cn.selmefen.lift.utils.Utils;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MaintainOrgPresenter {
    private MaintainOrgInterface.IOrgModel iOrgModel;
    private MaintainOrgInterface.IMaintainOrgView iMaintainOrgView;
    private MaintainOrgInterface.IMaintainOrgModel iMaintainOrgModel;
    private MaintainOrgAdapter maintainOrgAdapter;
    private MaintainCompanyAdapter maintainCompanyAdapter;
    /**
     * Status filter of the latest company load. Adapter binding and the one-argument sort read it
     * later, so each load sets it before posting its request.
     */
    private String loadFlag;
    private String name;

    public MaintainOrgPresenter(MaintainOrgInterface.IMaintainOrgView iMaintainOrgView) {
        this.iMaintainOrgView = iMaintainOrgView;
    }

    /**
     * Loads companies for the status map's action and flag. A status of "-1" shows the full
     * response unchanged. Any other status passes the list through
     * LiftStatusMapActivity.getCompanyList and then sorts it by the count that action and flag
     * select.
     */
    public void loadDataList(final Context context, String name, final int action, final int flag, final String status) {
        this.name = name;
        this.loadFlag = status;
        // The name is percent-encoded so spaces or non-ASCII search text survive in the query
        // string, and the member id from ConfigValue is sent with it.
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getMaintenOrgList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + ConfigValue.memberId + "&name=" + Uri.encode(name);
        OkHttpClientManager.postAsyn(context, url, null, new BaseDelegate.ResultCallback<CompanyModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                // On any failure the view shows the mapped message, switches to its empty state
                // and stops the loading indicator.
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                iMaintainOrgView.displayNoData();
                iMaintainOrgView.hideLoading();
            }

            @Override
            public void onResponse(CompanyModel companyModel, Object tag) {
                if (companyModel.isResult()) {
                    List<Company> companies = companyModel.getDataList();
                    // A null model, or one emptied by clearDataList, marks a first page, so the
                    // response becomes the model and a new adapter is built and handed to the
                    // view.
                    if (iMaintainOrgModel == null || iMaintainOrgModel.getDataList().size() == 0) {
                        iMaintainOrgModel = companyModel;
                        if (loadFlag.equals("-1")) {
                            maintainCompanyAdapter = new MaintainCompanyAdapter(iMaintainOrgModel.getDataList());
                        } else {
                            // The adapter shows this filtered, sorted list, while
                            // iMaintainOrgModel still holds the whole response.
                            companies = LiftStatusMapActivity.getCompanyList(companies, action, flag);
                            maintainCompanyAdapter = new MaintainCompanyAdapter(companySort(companies, action, flag), action);
                        }
                        iMaintainOrgView.displayCompanyList(maintainCompanyAdapter);
                        // The adapter is told that no further pages follow.
                        maintainCompanyAdapter.setNoMoreData(true);
                    } else {
                        // A later page goes into the held model, and the existing adapter is
                        // redrawn.
                        iMaintainOrgModel.addData(companies);
                        maintainCompanyAdapter.notifyDataSetChanged();
                    }
                    // For "-1" the adapter is handed to the view a second time, after either
                    // branch.
                    if ("-1".equals(loadFlag)) {
                        iMaintainOrgView.displayCompanyList(maintainCompanyAdapter);
                    }
                } else {
                    // The server answered but reported failure, so its own text is shown.
                    Toast.makeText(context, companyModel.getText(), Toast.LENGTH_SHORT).show();
                }
                // The indicator is hidden on both result branches.
                iMaintainOrgView.hideLoading();

            }
        }, true);
    }
    /**
     * Status-only variant that filters locally instead of through getCompanyList. For example,
     * status "2,4" keeps companies with getOverdue() > 0. With "-1" no branch matches, so
     * companyListNeed stays empty and the full list is shown instead.
     */
    public void loadDataList(final Context context, String name, final String status) {
        this.name = name;
        this.loadFlag = status;
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getMaintenOrgList&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + ConfigValue.memberId + "&name=" + Uri.encode(name);
        OkHttpClientManager.postAsyn(context, url, null, new BaseDelegate.ResultCallback<CompanyModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                iMaintainOrgView.displayNoData();
                iMaintainOrgView.hideLoading();
            }

            @Override
            public void onResponse(CompanyModel companyModel, Object tag) {
                if (companyModel.isResult()) {
                    List<Company> companies = companyModel.getDataList();
                    if (iMaintainOrgModel == null || iMaintainOrgModel.getDataList().size() == 0) {
                        //满足条件添加
                        List<Company> companyListNeed = new ArrayList<Company>();
                        // Only the first page is filtered; pages appended later go into the model
                        // unfiltered.
                        for (Company company : companies) {
                            if ("1".equals(status)) {
                                if (company.getNormal() > 0) {
                                    companyListNeed.add(company);
                                }
                            } else if ("2,4".equals(status)) {
                                if (company.getOverdue() > 0) {
                                    companyListNeed.add(company);
                                }
                            } else if ("3".equals(status)) {
                                if (company.getUrgent() > 0) {
                                    companyListNeed.add(company);
                                }
                            }
                        }
                        // The model keeps every company in the response, even when the adapter
                        // gets only the filtered subset.
                        iMaintainOrgModel = companyModel;
                        if (status.equals("-1")) {
                            maintainCompanyAdapter = new MaintainCompanyAdapter(iMaintainOrgModel.getDataList());
                        } else {
                            // The one-argument sort keys on loadFlag, which was set from status at
                            // the start of this call.
                            maintainCompanyAdapter = new MaintainCompanyAdapter(companySort(companyListNeed));
                        }
                        iMaintainOrgView.displayCompanyList(maintainCompanyAdapter);
                        maintainCompanyAdapter.setNoMoreData(true);
                    } else {
                        iMaintainOrgModel.addData(companies);
                        maintainCompanyAdapter.notifyDataSetChanged();
                    }
                    if ("-1".equals(status)) {
                        iMaintainOrgView.displayCompanyList(maintainCompanyAdapter);
                    }
                } else {
                    Toast.makeText(context, companyModel.getText(), Toast.LENGTH_SHORT).show();
                }
                iMaintainOrgView.hideLoading();

            }
        }, true);
    }

    /**
     * Loads member organizations of category lift_mainten matching the encoded name. Unlike the
     * company path, a null or empty list is treated like a server failure and shows the server
     * text.
     */
    public void loadOrgDataList(Context context, String name) {
        String url = ConfigValue.IP + "/mam/api/common/interface.jsp?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=getMemberOrgList&categoryCode=lift_mainten&name=" + Uri.encode(name);
        OkHttpClientManager.postAsyn(context, url, null, new BaseDelegate.ResultCallback<OrgnizationsModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {
                Utils.showToast(context, ExceptionHelper.getMessage(e, context));
                iMaintainOrgView.displayNoData();
                iMaintainOrgView.hideLoading();
            }

            @Override
            public void onResponse(OrgnizationsModel orgnizationModel, Object tag) {
                if (orgnizationModel.isResult() && orgnizationModel.getDataList() != null && orgnizationModel.getDataList().size() > 0) {
                    List<Orginization> orginizations = orgnizationModel.getDataList();
                    // Only null is checked here, so after clearDataList a later response is
                    // appended to the emptied model and the old adapter is refreshed.
                    if (iOrgModel == null) {
                        iOrgModel = orgnizationModel;
                        maintainOrgAdapter = new MaintainOrgAdapter(iOrgModel.getDataList());
                        iMaintainOrgView.displayCompanyList(maintainOrgAdapter);
                        maintainOrgAdapter.setNoMoreData(true);
                    } else {
                        iOrgModel.addData(orginizations);
                        maintainOrgAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(context, orgnizationModel.getText(), Toast.LENGTH_SHORT).show();
                }
                iMaintainOrgView.hideLoading();
            }
        }, true);
    }

    /**
     * Starts the view's indicator; every load callback ends by calling hideLoading.
     */
    public void showLoading() {
        iMaintainOrgView.showLoading();
    }

    /**
     * Empties both models but keeps the objects. The null checks cover loads that have not yet
     * run.
     */
    public void clearDataList() {
        if (iMaintainOrgModel != null) {
            iMaintainOrgModel.clearData();
        }

        if (iOrgModel != null) {
            iOrgModel.clearData();
        }
    }

    /**
     * Returns the company list, which requires a completed company load; before that
     * iMaintainOrgModel is null.
     */
    public List<Company> getOrgDataList() {
        return iMaintainOrgModel.getDataList();
    }

    /**
     * Adapter for organization names. Positions at or beyond the data size use the load-more
     * layout (view type 0); the rest use organization rows.
     */
    public class MaintainOrgAdapter extends NewCommonAdapter<OrgViewHolder> {
        private NewCommonAdapter.OnRecyclerviewOrgItemClickListener onRecyclerviewOrgItemClickListener;

        public MaintainOrgAdapter(List datas) {
            super(datas);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The inflater is created lazily from the parent's context, which must be an Activity
            // for this cast.
            if (inflater == null) {
                inflater = ((Activity) parent.getContext()).getLayoutInflater();
            }
            if (viewType == 0) {
                return new OrgViewHolder(inflater.inflate(R.layout.layout_new_loadmore, parent, false));
            } else {
                View view = inflater.inflate(R.layout.layout_org_element, parent, false);
                // The adapter is each row's click listener; onBindViewHolder stores the row's
                // position in its tag.
                view.setOnClickListener(this);
                return new OrgViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Positions past the data are footers and get no binding.
            if (position < dataList.size()) {
                Orginization organization = (Orginization) dataList.get(position);
                OrgViewHolder organizationViewHolder = (OrgViewHolder) holder;
                organizationViewHolder.tvCompanyName.setText(organization.getName());
                organizationViewHolder.itemView.setTag(position);
            }
        }

        @Override
        public void onClick(View v) {
            // The position is read back from the tag. The listener must be set through
            // setOnRecyclerviewOrgItemClickListener before the first click.
            onRecyclerviewOrgItemClickListener.onItemClickListener(v, (Orginization) dataList.get((int) v.getTag()));
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= dataList.size()) {
                return 0;
            } else {
                return 1;
            }
        }

        public void setOnRecyclerviewOrgItemClickListener(OnRecyclerviewOrgItemClickListener onRecyclerviewOrgItemClickListener) {
            this.onRecyclerviewOrgItemClickListener = onRecyclerviewOrgItemClickListener;
        }
    }

    /**
     * Adapter for ranked company rows, each showing a 1-based rank badge, the name and a colored
     * count that depends on action and loadFlag.
     */
    public class MaintainCompanyAdapter extends NewCommonAdapter<ViewHolder> {
        /**
         * The one-argument constructor keeps ACTION_TOTAL, so the status-only load and the "-1"
         * case use the non-danger branch in binding.
         */
        private int action = LiftStatusMapActivity.ACTION_TOTAL;

        public MaintainCompanyAdapter(List datas) {
            super(datas);
        }

        public MaintainCompanyAdapter(List datas, int action) {
            super(datas);
            this.action = action;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (inflater == null) {
                inflater = ((Activity) parent.getContext()).getLayoutInflater();
            }

            if (viewType == 0) {
                return new ViewHolder(inflater.inflate(R.layout.layout_new_loadmore, parent, false));
            } else {
                View view = inflater.inflate(R.layout.layout_company_element, parent, false);
                view.setOnClickListener(this);
                return new ViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position < dataList.size()) {
                Company company = (Company) dataList.get(position);
                ViewHolder companyHolder = (ViewHolder) holder;
                // The rank is the 1-based position, for example position 2 shows "3".
                companyHolder.tvCompanyIndex.setText((position + 1) + "");
                //标记 编号的背景
                if (position == 0) {
                    // Position 0 gets bg_1, positions 1 and 2 get bg_2, and every later row gets
                    // bg_3.
                    companyHolder.tvCompanyIndex.setBackgroundResource(R.drawable.shape_company_index_bg_1);
                } else if (position < 3) {
                    companyHolder.tvCompanyIndex.setBackgroundResource(R.drawable.shape_company_index_bg_2);
                } else {
                    companyHolder.tvCompanyIndex.setBackgroundResource(R.drawable.shape_company_index_bg_3);
                }
                companyHolder.tvCompanyName.setText(company.getName());

                //加载全部
                if (loadFlag.equals("-1")) {
                    // Combined text of urgent/overdue/normal/total, each of the first three in its
                    // own color. For example, urgent 1, overdue 2, normal 5 and total 8 shows
                    // "1/2/5/8".
                    companyHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#f56259>" + company.getUrgent() + "</font>" + "/" + "<font color=#f8b10c>" + company.getOverdue() + "</font>" + "/" + "<font color=#3ca127>" + company.getNormal() + "</font>" + "/" + company.getTotalCnt()));
                }
                //标记 显示的文字内容 结合条件显示特殊颜色
                if (action == LiftStatusMapActivity.ACTION_DANGER) {
                    // In danger mode loadFlag is compared with the string form of each flag
                    // constant, and a match shows that single danger count.
                    if (String.valueOf(LiftStatusMapActivity.NO_DANGER_FLAG).equals(loadFlag)) {
                        companyHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#3ca127>" + company.getDeviceNoDanger() + "</font>"));
                    } else if (String.valueOf(LiftStatusMapActivity.DANGER_FLAG).equals(loadFlag)) {
                        companyHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#f8b10c>" + company.getDeviceDanger() + "</font>"));
                    } else if (String.valueOf(LiftStatusMapActivity.VERY_DANGER_FLAG).equals(loadFlag)) {
                        companyHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#f56259>" + company.getDeviceVeryDanger() + "</font>"));
                    }
                } else {
                    // Otherwise "1", "2,4" and "3" pick the normal, overdue and urgent counts.
                    // With "-1" none match, so the combined text set above remains.
                    if (loadFlag.equals("1")) {
                        companyHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#3ca127>" + company.getNormal() + "</font>"));
                    } else if (loadFlag.equals("2,4")) {
                        companyHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#f8b10c>" + company.getOverdue() + "</font>"));
                    } else if (loadFlag.equals("3")) {
                        companyHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#f56259>" + company.getUrgent() + "</font>"));
                    }
                }
                companyHolder.itemView.setTag(position);
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the item listener inherited from NewCommonAdapter, which must be set before
            // rows are clicked.
            onRecyclerviewItemClickListener.onItemClickListener(v, (Company) dataList.get((int) v.getTag()));
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= dataList.size()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * 按所选状态的数量降序排序
     */
    private List<Company> companySort(List<Company> companies, final int action, final int flag) {
        // Sorts the given list in place and returns the same list, highest count first. If no flag
        // case matches, the comparator returns 0, and Collections.sort, which is stable, keeps the
        // incoming order.
        Collections.sort(companies, new Comparator<Company>() {
            @Override
            public int compare(Company lhs, Company rhs) {
                if (action == LiftStatusMapActivity.ACTION_DANGER) {
                    switch (flag) {
                        case LiftStatusMapActivity.NO_DANGER_FLAG:
                            // rhs minus lhs gives descending order: for lhs 2 and rhs 7 the result
                            // is 5, so lhs is placed after rhs.
                            return rhs.getDeviceNoDanger() - lhs.getDeviceNoDanger();
                        case LiftStatusMapActivity.DANGER_FLAG:
                            return rhs.getDeviceDanger() - lhs.getDeviceDanger();
                        case LiftStatusMapActivity.VERY_DANGER_FLAG:
                            return rhs.getDeviceVeryDanger() - lhs.getDeviceVeryDanger();
                    }
                } else {
                    switch (flag) {
                        case LiftStatusMapActivity.NORMAL_FLAG:
                            return rhs.getNormal() - lhs.getNormal();
                        case LiftStatusMapActivity.OVERDUW_FLAG:
                            return rhs.getOverdue() - lhs.getOverdue();
                        case LiftStatusMapActivity.URGENT_FLAG:
                            return rhs.getUrgent() - lhs.getUrgent();
                    }
                }
                return 0;
            }
        });
        return companies;
    }

    /**
     * Keys on the loadFlag field rather than on a parameter, so the caller must set loadFlag
     * first. An unmatched flag, such as "-1", leaves the order unchanged.
     */
    private List<Company> companySort(List<Company> companies) {
        Collections.sort(companies, new Comparator<Company>() {
            @Override
            public int compare(Company lhs, Company rhs) {
                if ("1".equals(loadFlag)) {
                    return rhs.getNormal() - lhs.getNormal();
                } else if ("2,4".equals(loadFlag)) {
                    return rhs.getOverdue() - lhs.getOverdue();
                } else if ("3".equals(loadFlag)) {
                    return rhs.getUrgent() - lhs.getUrgent();
                }
                return 0;
            }
        });
        return companies;
    }

    /**
     * Holds the views of an organization row, which are looked up once per inflated row.
     */
    class OrgViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCompanyLogo;
        TextView tvCompanyName;

        public OrgViewHolder(View itemView) {
            super(itemView);
            ivCompanyLogo = (ImageView) itemView.findViewById(R.id.iv_company_logo);
            tvCompanyName = (TextView) itemView.findViewById(R.id.tv_company_name);
        }
    }

    /**
     * Holds the rank, name and count views of a company row; footer rows are created with this
     * type as well.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvCompanyIndex;
        TextView tvCompanyName;
        TextView tvCompanyNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            tvCompanyIndex = (TextView) itemView.findViewById(R.id.tv_company_index);
            tvCompanyName = (TextView) itemView.findViewById(R.id.tv_company_name);
            tvCompanyNumber = (TextView) itemView.findViewById(R.id.tv_company_numbers);
        }
    }
}
