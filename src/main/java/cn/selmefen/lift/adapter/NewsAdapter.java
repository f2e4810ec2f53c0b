/*
 * Lists NewsBean rows with title, publish time and an optional thumbnail, plus a load-more footer
 * while the inherited noMoreData flag is false. getItemViewType marks any position at or beyond
 * the list size as the footer. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills only real rows. The caller either appends a page to the shared list and
 * then calls displayAddedData, or swaps the whole list through refreshData. Row clicks pass the
 * stored position on to the click listener.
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
import cn.selmefen.lift.models.NewsBean;
import cn.selmefen.lift.models.NewsModel;

import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends CommonAdapter<NewsAdapter.ViewHolder> {

	public NewsAdapter(Activity activity, List<NewsModel> dataList,
			OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
		super(activity, dataList, onRecyclerviewItemClickListener);
	}

	@Override
	public void displayAddedData(List list) {
		// A page shorter than page_limit is the last one, so the footer is dropped. Nothing here
		// sets noMoreData back to false. The caller has already added the page to the shared list.
		if (list == null || list.size() < ConfigValue.page_limit) {
			noMoreData = true;
		}
		notifyDataSetChanged();
	}

	@Override
	public void refreshData(List dataList) {
		this.dataList = null;
		this.dataList = dataList;
		// Example: if page_limit were 10, a refreshed list of 10 keeps the footer and one of 9
		// drops it; unlike displayAddedData, this can turn paging back on.
		noMoreData = dataList == null || dataList.size() < ConfigValue.page_limit;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// view type 0 is the load-more footer
		if (viewType == TYPE_FOOT) {
			// The footer reuses ViewHolder, so its title, time and image lookups find nothing;
			// onBindViewHolder never touches them because it skips positions past the list.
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
		if (position < dataList.size()) {
			NewsBean newsBean = (NewsBean) dataList.get(position);
			ViewHolder vh = (ViewHolder) holder;
			vh.tvTitle.setText(newsBean.getTitle());
			vh.tvTime.setText(newsBean.getPublishTime());
			// Clearing first stops a recycled holder from showing the previous row's picture while
			// Picasso loads, or at all when this row has no picture.
			vh.img.setImageDrawable(null);
			// An empty picture path means no thumbnail, so Picasso is never asked to load it.
			if(!newsBean.getPicSmall().equals("")){
				Picasso.with(activity)
						.load(newsBean.getPicSmall())
						.error(R.drawable.img_error)
						.into(vh.img);
			}
			
			// onClick reads this position back; it is rewritten on every bind, so a recycled view
			// reports its current row.
			vh.itemView.setTag(position);
		}
		
	}

	@Override
	public int getItemViewType(int position) {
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
			img = (ImageView)itemView.findViewById(R.id.iv_home_more_news_img);
		}
	}

}
