/*
 * Shows user suggestions, with any admin reply, in a paged RecyclerView with a load-more footer
 * while noMoreData is false. Unlike the other adapters here, displayAddedData appends the new page
 * to the list itself before redrawing, so callers pass only the new page. refreshData swaps in the
 * whole list by reference and resets the paging flag from its size. Every row shows the
 * suggestion; rows whose status is not "0" also reveal the reply block. Clicks pass the stored
 * position to the item click listener.
 */
package cn.selmefen.lift.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.models.ReplyBean;

import java.util.List;

public class ReplyAdapter extends CommonAdapter<ReplyAdapter.ViewHolder> {
	public ReplyAdapter(Activity activity,
			List<ReplyBean> dataList,
			OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
		super(activity, dataList, onRecyclerviewItemClickListener);
	}

	@Override
	public void displayAddedData(List list) {
		// A short or null page ends paging; a null page adds nothing but still triggers a redraw.
		if(list==null||list.size()<ConfigValue.page_limit){
			noMoreData =true;
		}
		if (list != null) {
			// Appends to the list object currently held, which after refreshData is the caller's
			// own list, so the caller sees these items too.
			dataList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public void refreshData(List dataList) {
		this.dataList =null;
		this.dataList = dataList;
		// Example: if page_limit were 10, refreshing with 10 items brings the footer back even
		// after an earlier short page had set noMoreData.
		noMoreData = dataList == null || dataList.size() < ConfigValue.page_limit;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// view type 0 is the load-more footer
		if (viewType == TYPE_FOOT) {
			return new ViewHolder(inflater.inflate(
					R.layout.layout_new_loadmore, parent, false));
		} else {
			View ElemetnView = inflater.inflate(
					R.layout.layout_item_yijianhuifu, parent, false);
			ElemetnView.setOnClickListener(this);
			return new ViewHolder(ElemetnView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (position < dataList.size()) {
			ReplyBean replyBean = (ReplyBean) dataList.get(position);
			ViewHolder vh = (ViewHolder) holder;
			// The heading label is set on every bind, whatever the status.
			vh.weihuifu_yijian.setText("用户建议");
			// Both branches set date and content, so a recycled holder never keeps old suggestion
			// text; only the reply block differs.
			if(replyBean.getStatus().equals("0")){
				Log.d("Hao","未回复");
				vh.guanliyuan_linear.setVisibility(View.GONE);
				vh.date_yijian.setText(replyBean.getCreateTime());
				vh.content_yijian.setText(replyBean.getContent());
			}else{
				Log.d("Hao","已回复");
				//管理员建议
				vh.guanliyuan_linear.setVisibility(View.VISIBLE);		
				vh.date_yijian.setText(replyBean.getCreateTime());
				vh.content_yijian.setText(replyBean.getContent());
				vh.guanliyuan_yijian.setText(replyBean.getReplyUserName());
				vh.guanliyuan_date_yijian.setText(replyBean.getReplyTime());
				vh.guanliyuan_content_yijian.setText(replyBean.getReplyContent());
			}	
			
			// onClick reads this position back; footer rows get neither a tag nor a listener.
			vh.itemView.setTag(position);
		}

	}

	@Override
	public int getItemViewType(int position) {
		// Any position at or past the list size is the footer.
		if (position >= dataList.size()) {
			return TYPE_FOOT;
		}
		return TYPE_NORMAL;
	}

	@Override
	public void onClick(View v) {
		onRecyclerviewItemClickListener.onItemClickListener(v,
				(Integer) v.getTag());
	}

	/**
	 * Used for both the item and footer layouts; on the footer the lookups find nothing, and
	 * binding skips those positions.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {
		TextView content_yijian;
		TextView date_yijian;
		TextView guanliyuan_yijian;
		TextView guanliyuan_date_yijian;
		TextView guanliyuan_content_yijian;
		LinearLayout guanliyuan_linear;
		TextView weihuifu_yijian;

		public ViewHolder(View itemView) {
			super(itemView);
		    content_yijian = (TextView)itemView.findViewById(R.id.content_yijian);
		     date_yijian = (TextView)itemView.findViewById(R.id.date_yijian);
		     guanliyuan_yijian = (TextView)itemView.findViewById(R.id.guanliyuan_yijian);
		     guanliyuan_date_yijian = (TextView)itemView.findViewById(R.id.guanliyuan_date_yijian);
		     guanliyuan_content_yijian = (TextView)itemView.findViewById(R.id.guanliyuan_content_yijian);
		     guanliyuan_linear = (LinearLayout)itemView.findViewById(R.id.guanliyuan_linear);
		     weihuifu_yijian = (TextView)itemView.findViewById(R.id.weihuifu_yijian);


		}
	}
}
