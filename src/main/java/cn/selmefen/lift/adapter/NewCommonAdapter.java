/*
 * Base for paged RecyclerView adapters that show a data list plus one footer row while more pages
 * may come. The constructors judge the first page: a null list, or one shorter than
 * ConfigValue.page_limit, sets noMoreData. getItemCount reads that flag to decide whether the
 * footer row is counted. Callers can change the flag later through setNoMoreData. The class
 * declares View.OnClickListener without defining onClick, so each subclass must supply it along
 * with view creation and binding.
 */
package cn.selmefen.lift.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.models.Company;
import cn.selmefen.lift.models.Orginization;

import java.util.List;

public abstract class NewCommonAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements View.OnClickListener {
	protected List dataList;
	protected LayoutInflater inflater;
	/**
	 * View types that subclasses return from getItemViewType; 0 marks the footer row after the
	 * last item.
	 */
	protected static final int TYPE_FOOT = 0;
	protected static final int TYPE_NORMAL = 1;
	/**
	 * True once the last page is known; while it is false, getItemCount adds one footer row.
	 */
	private boolean noMoreData =false;
	public OnRecyclerviewItemClickListener onRecyclerviewItemClickListener;

	public NewCommonAdapter(List dataList) {
		this.dataList = dataList;
		// Example: if page_limit were 10, a first page of 7 items sets the flag (7 rows, no
		// footer), while 10 items leave it false (11 rows).
		if(dataList==null||dataList.size()<ConfigValue.page_limit){
			noMoreData =true;
		}
	}

	public NewCommonAdapter(List dataList,
			OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
		this.dataList = dataList;
		this.onRecyclerviewItemClickListener = onRecyclerviewItemClickListener;
		// Same rule as the one-argument constructor; storing the listener first does not affect
		// the decision.
		if(dataList==null||dataList.size()<ConfigValue.page_limit){
			noMoreData =true;
		}
	}

	public boolean isNoMoreData() {
		return noMoreData;
	}

	public void setNoMoreData(boolean noMoreData) {
		this.noMoreData = noMoreData;
	}

	@Override
	public int getItemCount() {
		// A null or empty list shows no rows at all, not even the footer.
		if (dataList != null && dataList.size() > 0) {
			// The extra row is the footer, at index dataList.size(), one past the last item.
			return noMoreData ? dataList.size() : dataList.size() + 1;
		}
		return 0;
	}

	/**
	 * @param onRecyclerviewItemClickListener
	 *            the onRecyclerviewItemClickListener to set
	 */
	public void setOnRecyclerviewItemClickListener(
			OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
		this.onRecyclerviewItemClickListener = onRecyclerviewItemClickListener;
	}

	@Override
	public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

	@Override
	public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType);

	/**
	 * Click callback that hands over the clicked view and a Company.
	 */
	public interface OnRecyclerviewItemClickListener {
		public void onItemClickListener(View view, Company obj);
	}

	/**
	 * Separate callback type for Orginization rows; this class neither stores nor calls one.
	 */
	public interface OnRecyclerviewOrgItemClickListener {
		public void onItemClickListener(View view, Orginization obj);
	}
}
