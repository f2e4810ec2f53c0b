/*
 * Shows a ranked list of companies with a colored count column, as a paged list built on
 * CommonAdapter. The row's number column depends on two settings fixed at construction: action
 * picks which group of counts is read from the Company, and loadFlag picks which count, or all of
 * them, is shown. Paging follows the same footer and no-more-data rules as the other CommonAdapter
 * subclasses here. A tap on a data row reports its position through the item click listener.
 */
package cn.selmefen.lift.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.models.Company;

import java.util.List;

public class MaintainCompanyAdapter extends CommonAdapter<MaintainCompanyAdapter.ViewHolder> {
    private int loadFlag;
    /**
     * Defaults to 1, so the four-argument constructor gets the urgent, overdue and normal counts
     * rather than the device counts.
     */
    private int action = 1;

    public MaintainCompanyAdapter(Activity activity, List list, OnRecyclerviewItemClickListener onRecyclerviewItemClickListener, int loadFlag) {
        super(activity, list, onRecyclerviewItemClickListener);
        this.loadFlag = loadFlag;
    }

    public MaintainCompanyAdapter(Activity activity, List list, OnRecyclerviewItemClickListener onRecyclerviewItemClickListener, int action, int loadFlag) {
        super(activity, list, onRecyclerviewItemClickListener);
        this.loadFlag = loadFlag;
        this.action = action;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            // The footer reuses this ViewHolder but is never bound, since onBindViewHolder skips
            // positions at or past the end of the list.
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
            Company item = (Company) dataList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            // Ranks start at 1. Position 0 shows "1" with the first background, positions 1 and 2
            // share the second, and all later rows use the third.
            viewHolder.tvCompanyIndex.setText(position + 1 + "");
            if (position == 0) {
                viewHolder.tvCompanyIndex.setBackgroundResource(R.drawable.shape_company_index_bg_1);
            } else if (position < 3) {
                viewHolder.tvCompanyIndex.setBackgroundResource(R.drawable.shape_company_index_bg_2);
            } else {
                viewHolder.tvCompanyIndex.setBackgroundResource(R.drawable.shape_company_index_bg_3);
            }
            viewHolder.tvCompanyName.setText(item.getName());
            // action 0 reads the device counts, and any other action reads the urgent, overdue and
            // normal counts.
            if (action == 0) {
                switch (loadFlag) {
                    // -1 shows four numbers split by slashes, so urgent 2, overdue 5, normal 10
                    // and total 17 give "2/5/10/17", with each of the first three in its own
                    // color. A loadFlag outside -1 to 2 leaves the text as the view last had it.
                    case -1:
                        viewHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#f56259>" + item.getUrgent() + "</font>" + "/" + "<font color=#f8b10c>" + item.getOverdue() + "</font>" + "/" + "<font color=#3ca127>" + item.getNormal() + "</font>" + "/" + item.getTotalCnt()));
                        break;
                    case 0:
                        viewHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#3ca127>" + item.getDeviceNoDanger() + "</font>"));
                        break;
                    case 1:
                        viewHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#f8b10c>" + item.getDeviceDanger() + "</font>"));
                        break;
                    case 2:
                        viewHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#f56259>" + item.getDeviceVeryDanger() + "</font>"));
                        break;
                }
            } else {
                // Each single-count case uses the same color that its count has in the -1 summary.
                switch (loadFlag) {
                    case -1:
                        viewHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#f56259>" + item.getUrgent() + "</font>" + "/" + "<font color=#f8b10c>" + item.getOverdue() + "</font>" + "/" + "<font color=#3ca127>" + item.getNormal() + "</font>" + "/" + item.getTotalCnt()));
                        break;
                    case 0:
                        viewHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#3ca127>" + item.getNormal() + "</font>"));
                        break;
                    case 1:
                        viewHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#f8b10c>" + item.getOverdue() + "</font>"));
                        break;
                    case 2:
                        viewHolder.tvCompanyNumber.setText(Html.fromHtml("<font color=#f56259>" + item.getUrgent() + "</font>"));
                        break;
                }
            }
            viewHolder.itemView.setTag(position);
        }
    }

    @Override
    public void displayAddedData(List list) {
        // A page that is null or shorter than page_limit ends paging. The flag is never cleared
        // here, so only refreshData can bring the footer back.
        if (list == null || list.size() < ConfigValue.page_limit) {
            noMoreData = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public void refreshData(List list) {
        // The caller's list is kept by reference, and the flag is recomputed both ways.
        dataList = null;
        dataList = list;
        noMoreData = list == null || list.size() < ConfigValue.page_limit;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        onRecyclerviewItemClickListener.onItemClickListener(v, (Integer) v.getTag());
    }

    @Override
    public int getItemViewType(int position) {
        // Position dataList.size() is the footer slot, which getItemCount includes only while
        // noMoreData is false.
        return (position < dataList.size()) ? TYPE_NORMAL : TYPE_FOOT;
    }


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
