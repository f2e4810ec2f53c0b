/*
 * Lists SuggestionBean items with title and creation time in a paged RecyclerView, plus a
 * load-more footer while noMoreData is false. It reuses layout_new_element and its view ids from
 * the news list but binds no picture. The caller either appends each page to the shared list and
 * then calls displayAddedData, or replaces everything through refreshData. refreshData resets the
 * paging flag from the new list's size. Clicks pass the row's stored position to the item click
 * listener.
 */
package cn.selmefen.lift.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.models.NewsModel;
import cn.selmefen.lift.models.SuggestionBean;

import java.util.List;

public class SuggestionAdapter extends CommonAdapter<SuggestionAdapter.ViewHolder> {

	public SuggestionAdapter(Activity activity, List<NewsModel> dataList,
			OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
		super(activity, dataList, onRecyclerviewItemClickListener);
	}

	@Override
	public void displayAddedData(List list) {
		// A page shorter than page_limit is the last one, so the footer is dropped. The caller has
		// already added the page to the shared list.
		if (list == null || list.size() < ConfigValue.page_limit) {
			noMoreData = true;
		}
		notifyDataSetChanged();
	}

	@Override
	public void refreshData(List dataList) {
		this.dataList = null;
		this.dataList = dataList;
		// Example: if page_limit were 10, a refresh with 4 items drops the footer and one with 10
		// brings it back.
		noMoreData = dataList == null || dataList.size() < ConfigValue.page_limit;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// view type 0 is the load-more footer
		if (viewType == TYPE_FOOT) {
			// The footer reuses ViewHolder, so its title and time lookups find nothing there;
			// binding skips footer positions.
			return new ViewHolder(inflater.inflate(R.layout.layout_new_loadmore,
					parent, false));
		} else {
			View ElemetnView = inflater.inflate(R.layout.layout_new_element,
					parent, false);
			// Only item rows get the click listener, so the footer never reports a click.
			ElemetnView.setOnClickListener(this);
			return new ViewHolder(ElemetnView);
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer positions fail this check and stay unbound.
		if (position < dataList.size()) {
			SuggestionBean suggestionBean = (SuggestionBean) dataList.get(position);
			ViewHolder vh = (ViewHolder) holder;
			vh.tvTitle.setText(suggestionBean.getTitle());
			vh.tvTime.setText(suggestionBean.getCreateTime());
			// onClick reads this position back; it is rewritten on each bind, so a recycled view
			// reports its current row.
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

	class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvTitle;
		TextView tvTime;
		ImageView img;

		public ViewHolder(View itemView) {
			super(itemView);
			tvTitle = (TextView) itemView
					.findViewById(R.id.tv_home_more_news_title);
			tvTime = (TextView) itemView
					.findViewById(R.id.tv_home_more_news_time);
		}
	}

}
