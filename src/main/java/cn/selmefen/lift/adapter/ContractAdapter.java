/*
 * Shows contract rows in a paged RecyclerView list, using the footer and no-more-data rules set up
 * by CommonAdapter. Each data row is bound from a ContractBean and tagged with its position. A tap
 * reads that tag back and passes the view and position to the item click listener. The footer row
 * exists only while more pages may follow, and getItemViewType tells it apart by comparing the
 * position with the list size. refreshData swaps in a new list and recomputes the flag, while
 * displayAddedData only updates the flag and redraws.
 */
package cn.selmefen.lift.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.models.ContractBean;

import java.util.List;

public class ContractAdapter extends CommonAdapter<ContractAdapter.ViewHolder> {
    public ContractAdapter(Activity activity, List<ContractBean> list, OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
        super(activity, list, onRecyclerviewItemClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer holder is an anonymous ViewHolder with no fields, because onBindViewHolder
        // never touches positions at or past the end of the list.
        if (viewType == TYPE_FOOT) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_new_loadmore, parent, false)) {};
        } else {
            View view = inflater.inflate(R.layout.layout_contractelement, parent, false);
            // Only data rows get the adapter as click listener, so onClick can rely on the
            // position tag set in onBindViewHolder.
            view.setOnClickListener(this);
            return new ViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skips the footer position, which equals dataList.size() and has no ContractBean behind
        // it.
        if (position < dataList.size()) {
            ContractBean item = (ContractBean) dataList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.ivContractNo.setImageResource(R.mipmap.ico_list_01);
            viewHolder.ivContractUseOrgName.setImageResource(R.mipmap.ico_list_02);
            viewHolder.ivContractSpan.setImageResource(R.mipmap.ico_list_05);
            viewHolder.ivNumber.setImageResource(R.mipmap.ico_list_07);

            viewHolder.tvContractNo.setText(Html.fromHtml("<font color=#757575>合同编号：</font>" + item.getContractNo()));
            viewHolder.tvContractUseOrgName.setText(Html.fromHtml("<font color=#757575>甲方单位：</font>" + item.getUseOrgName()));
            // The period is the start and end time joined with a tilde, so start A and end B give
            // "A~B" after the label.
            viewHolder.tvContractSpan.setText(Html.fromHtml("<font color=#757575>合同起止时间：</font>" + item.getStartTime() + "~" + item.getEndTime()));
            viewHolder.tvNumber.setText(Html.fromHtml("<font color=#757575>维保台数：</font>" + item.getDeviceCount()));

            // Set on every bind, so a recycled view carries its current position when onClick
            // reads it.
            viewHolder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 20 items, positions 0 to 19 are normal rows and position 20, the footer, gets
        // TYPE_FOOT.
        return (position < dataList.size()) ? TYPE_NORMAL : TYPE_FOOT;
    }

    @Override
    public void displayAddedData(List list) {
        // A short or null page ends paging. Nothing in this method sets noMoreData back to false.
        // The caller has already added the page to the shared list.
        if (list == null || list.size() < ConfigValue.page_limit) {
            noMoreData = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public void refreshData(List list) {
        // Keeps the caller's list by reference rather than copying it. The flag is recomputed both
        // ways, so a full page of page_limit items shows the footer again.
        dataList = null;
        dataList = list;
        noMoreData = list == null || list.size() < ConfigValue.page_limit;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        onRecyclerviewItemClickListener.onItemClickListener(v, (Integer) v.getTag());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivContractNo;
        ImageView ivContractUseOrgName;
        ImageView ivContractSpan;
        ImageView ivNumber;
        TextView tvContractNo;
        TextView tvContractUseOrgName;
        TextView tvContractSpan;
        TextView tvNumber;


        /**
         * Each of the four sections is found by its own id first, and then the shared inner ids
         * pick out its icon and text, because the same inner ids repeat in every section.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ivContractNo = (ImageView) itemView.findViewById(R.id.tv_contractelement_contractNo).findViewById(R.id.iv_workelement_img);
            ivContractUseOrgName = (ImageView) itemView.findViewById(R.id.tv_contractelement_useOrgName).findViewById(R.id.iv_workelement_img);
            ivContractSpan = (ImageView) itemView.findViewById(R.id.tv_contractelement_span).findViewById(R.id.iv_workelement_img);
            ivNumber = (ImageView) itemView.findViewById(R.id.tv_contractelement_number).findViewById(R.id.iv_workelement_img);

            tvContractNo = (TextView) itemView.findViewById(R.id.tv_contractelement_contractNo).findViewById(R.id.iv_workelement_content);
            tvContractUseOrgName = (TextView) itemView.findViewById(R.id.tv_contractelement_useOrgName).findViewById(R.id.iv_workelement_content);
            tvContractSpan = (TextView) itemView.findViewById(R.id.tv_contractelement_span).findViewById(R.id.iv_workelement_content);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_contractelement_number).findViewById(R.id.iv_workelement_content);
        }
    }
}
