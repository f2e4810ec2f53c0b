/*
 * Lists SuperviseBean records in a paged RecyclerView, with a footer row while noMoreData is
 * false. onBindViewHolder fills each row with labelled time, sender and receiver lines and the
 * record title. It also wires buttons by the current ConfigValue.roleCode: any role can open the
 * lift detail screen, while the worker and safer roles also get a detail button and, for status
 * "0", an action button. For safer users that action hands the record id to the onCheckedChanged
 * listener, which must be set through setOnCheckedChanged before the button is tapped. Paging
 * follows the same page_limit rule as the sibling adapters, with the caller adding pages to the
 * shared list.
 */
package cn.selmefen.lift.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.SuperviseDetailActivity;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.models.SuperviseBean;

import java.util.List;

public class SpvAdapter extends CommonAdapter<SpvAdapter.ViewHolder> {
	/**
	 * Receives the record id from the safer role's action button; only setOnCheckedChanged assigns
	 * it.
	 */
	private onCheckedChanged listener;
	public SpvAdapter(Activity activity, List<SuperviseBean> dataList,
			OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
		super(activity, dataList, onRecyclerviewItemClickListener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// view type 0 is the load-more footer
		if (viewType == TYPE_FOOT) {
			// The footer gets its own empty holder, so the cast to ViewHolder in onBindViewHolder
			// must run only for item positions, which the size check there ensures.
			return new FootViewHolder(inflater.inflate(
					R.layout.layout_new_loadmore, parent, false));
		} else {
			View ElemetnView = inflater.inflate(
					R.layout.item_repair_supervise_w_layout, parent, false);
			// Row clicks go to onClick; the inner buttons get their own listeners during binding.
			ElemetnView.setOnClickListener(this);
			return new ViewHolder(ElemetnView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Positions past the list belong to the footer and are left unbound.
		if (position < dataList.size()) {
			final SuperviseBean spvModel = (SuperviseBean) dataList
					.get(position);
			ViewHolder vh = (ViewHolder) holder;
			// The three icon views come from the same child id inside three containers, so each
			// gets its icon set here.
			vh.ivTime.setImageResource(R.mipmap.ico_list_05);
			vh.ivSenderName.setImageResource(R.mipmap.ico_list_04);
			vh.ivMaintainerName.setImageResource(R.mipmap.ico_list_04);
			// Html.fromHtml greys only the label inside the font tag, and the value after it keeps
			// the default text color.
			vh.tvTime.setText(Html
					.fromHtml("<font color=#757575>催办时间："
							+ "</font>"
							+ spvModel.getCreateTime()));
			vh.tvName.setText(Html.fromHtml("<font color=#757575>发  送  人："
					+ "</font>" + spvModel.getSenderName()));
			vh.tvMaintainer.setText(Html
					.fromHtml("<font color=#757575>接  收  人："
							+ "</font>" + spvModel.getReceiverName()));
			vh.tvContent.setText(spvModel.getTitle());
			// The listener captures spvModel, so each bind replaces it with one that opens the
			// current record's device.
			vh.liftDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(activity, LiftDetailAct.class);
					it.putExtra("id", spvModel.getDeviceId());
					activity.startActivity(it);
				}
			});
			// 维修工函数查看权
			if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
				// Only the worker and safer roles set this button's visibility; for other roles it
				// keeps whatever the layout or a previous bind left.
				vh.spvDetail.setVisibility(View.VISIBLE);
				vh.spvDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(activity,
								SuperviseDetailActivity.class);
						it.putExtra("SuperviseBean", spvModel);
						activity.startActivity(it);
					}
				});

				// 显示待维保
				if (spvModel.getStatus().equals("0")) {
					vh.daiweibao_quxiao.setVisibility(View.VISIBLE);
					// 根据工单类型显示不同按钮
					if (spvModel.getWorkType().equals("0")) {
						// Work type "0" labels the button for handling maintenance, and any other
						// type for finishing an urgent repair.
						vh.daiweibao_quxiao.setText("办理维保");
					} else {
						vh.daiweibao_quxiao.setText("完成急修");
					}
				} else {
					vh.daiweibao_quxiao.setVisibility(View.GONE);
				}
			}else if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
				vh.spvDetail.setVisibility(View.VISIBLE);
				vh.spvDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(activity,
								SuperviseDetailActivity.class);
						it.putExtra("SuperviseBean", spvModel);
						activity.startActivity(it);
					}
				});

				// 显示待维保
				if (spvModel.getStatus().equals("0")) {
					vh.daiweibao_quxiao.setVisibility(View.VISIBLE);
					
					// Only the safer branch attaches a tap action to this button; it passes the
					// record id, not the position.
					vh.daiweibao_quxiao.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.getChoiceData(spvModel.getId());
						}
					});
				} else {
					vh.daiweibao_quxiao.setVisibility(View.GONE);
				}
			}
			// onClick reads this position back; it is set for every item row regardless of role.
			holder.itemView.setTag(position);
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
		// The new list is kept by reference; a full page lets paging go on again.
		this.dataList = null;
		this.dataList = dataList;
		noMoreData = dataList == null || dataList.size() < ConfigValue.page_limit;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only item rows carry this listener, and each bind sets their position tag.
		onRecyclerviewItemClickListener.onItemClickListener(v,
				(Integer) v.getTag());
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		ImageView ivTime;
		ImageView ivSenderName;
		ImageView ivMaintainerName;
		TextView tvTime;
		TextView tvName;
		TextView tvMaintainer;
		TextView tvContent;
		TextView daiweibao_quxiao;
		TextView liftDetail;
		TextView spvDetail;
		public ViewHolder(View itemView) {
			super(itemView);
			// Each labelled line is a container holding the same icon and text ids, so the
			// container is looked up first and then the child inside it.
			ivTime = (ImageView) itemView.findViewById(
					R.id.layout_supervise_submittime).findViewById(
					R.id.iv_workelement_img);
			ivSenderName = (ImageView) itemView.findViewById(
					R.id.layout_supervise_sender).findViewById(
					R.id.iv_workelement_img);
			ivMaintainerName = (ImageView) itemView.findViewById(
					R.id.layout_supervise_maintainer).findViewById(
					R.id.iv_workelement_img);
			tvTime = (TextView) itemView.findViewById(
					R.id.layout_supervise_submittime).findViewById(
					R.id.iv_workelement_content);
			tvName = (TextView) itemView.findViewById(
					R.id.layout_supervise_sender).findViewById(
					R.id.iv_workelement_content);
			tvMaintainer = (TextView) itemView.findViewById(
					R.id.layout_supervise_maintainer).findViewById(
					R.id.iv_workelement_content);

			tvContent = (TextView) itemView.findViewById(R.id.tv_supervise_content);
			daiweibao_quxiao = (TextView) itemView.findViewById(R.id.daiweibao_quxiao);
			
			
			liftDetail = (TextView) itemView.findViewById(R.id.tv_spvlement_liftdetail);
			spvDetail = (TextView) itemView.findViewById(R.id.spv_detail);
						
		}
	}

	/**
	 * Empty holder for the footer; nothing binds it.
	 */
	class FootViewHolder extends RecyclerView.ViewHolder {

		public FootViewHolder(View itemView) {
			super(itemView);

		}
	}

	public void setOnCheckedChanged(onCheckedChanged listener) {
		this.listener = listener;
	}

	/**
	 * Callback for the safer role's action button, called with the SuperviseBean id.
	 */
	public interface onCheckedChanged {
		void getChoiceData(String checkId);
	}

	private onYingChangCuiBan cuiban;

	public void setonYingChangCuiBan(onYingChangCuiBan cuiban) {
		this.cuiban = cuiban;
	}

	public interface onYingChangCuiBan {
		void getCuiBan(TextView cuiban_tex);
	}
}
