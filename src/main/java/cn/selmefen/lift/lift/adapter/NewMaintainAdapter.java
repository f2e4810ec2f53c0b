/*
 * Binds a paged list of lift maintenance schedules into a RecyclerView and adds one footer row for
 * loading more. onCreateViewHolder chooses between a schedule row and the footer. For each row,
 * onBindViewHolder fills in the info texts and then shows only the action controls that fit the
 * current role in ConfigValue.roleCode and the item's status. Those controls open the lift detail,
 * start-maintenance or completion screens, or confirm and post an urge request. The refreshData
 * and displayAddedData methods set the shared noMoreData flag against ConfigValue.page_limit.
 */
package cn.selmefen.lift.lift.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.act.worker.MaintainCompleted;
import cn.selmefen.lift.act.worker.MaintainStartAct;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.LiftDailySchedue;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.Utils;

import com.squareup.okhttp.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewMaintainAdapter extends CommonAdapter<NewMaintainAdapter.ViewHolder> {
	private String type;
	/**
	 * When true, a row shows only its info and every action control stays hidden, because the role
	 * branch in onBindViewHolder is skipped.
	 */
	private boolean liftDetailFlag;

	public void setType(String type) {
		this.type = type;
	}

	public void setLiftDetailFlag(boolean liftDetailFlag) {
		this.liftDetailFlag = liftDetailFlag;
	}

	public NewMaintainAdapter(Activity activity, List items, CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
		super(activity, items, onRecyclerviewItemClickListener);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 0 为底部加载更多
		if (viewType == TYPE_FOOT) {
			// The footer row gets no click listener, so the tag-based onClick never runs for it.
			return new FootViewHolder(inflater.inflate(R.layout.layout_new_loadmore, parent, false));
		} else {
			View view = inflater.inflate(R.layout.item_daily_maintain_layout, parent, false);
			// The adapter itself handles row clicks; onClick reads the position that
			// onBindViewHolder stores in the item tag.
			view.setOnClickListener(this);
			return new ViewHolder(view);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		// Position dataList.size() is the footer slot, as set by getItemViewType, so it is skipped
		// here and not cast to a schedule.
		if (position < dataList.size()) {
			final LiftDailySchedue work = (LiftDailySchedue) dataList.get(position);
			ViewHolder vh = (ViewHolder) viewHolder;
			// 设置图片
			vh.ivDemandTime.setImageResource(R.mipmap.ico_list_05);
			vh.ivInstallPosition.setImageResource(R.mipmap.ico_list_06);
			vh.ivMaintenerDeviceNo.setImageResource(R.mipmap.ico_list_01);
			vh.ivMaintenCategoryName.setImageResource(R.mipmap.ico_list_08);
			vh.ivMaintenerOrgName.setImageResource(R.mipmap.ico_list_02);
			vh.ivMaintenerName.setImageResource(R.mipmap.ico_list_04);
			vh.ivMaintenerMobile.setImageResource(R.mipmap.ico_list_03);
			// 设置内容
			vh.installPosition.setText(Html.fromHtml("<font color=#757575>电梯位置：</font>" + work.getInstallPosition()));
			vh.maintenerDeviceNo.setText(Html.fromHtml("<font color=#757575>电梯编号：</font>" + work.getDeviceNo()));
			vh.maintenCategoryName.setText(Html.fromHtml("<font color=#757575>维保类型：</font>" + work.getMaintenCategoryName()));
			vh.maintenerOrgName.setText(Html.fromHtml("<font color=#757575>维保单位：</font>" + work.getMaintenOrgName()));
			vh.maintenerName.setText(Html.fromHtml("<font color=#757575>维保人员：</font>" + work.getMaintenerName()));
			vh.demandTime.setText(Html.fromHtml("<font color=#757575>计划维保时间：</font>" + work.getDemandTime()));
			// setText replaces any number appended by an earlier bind of this recycled holder, so
			// the phone span is never appended twice.
			vh.maintenerMobile.setText(Html.fromHtml("<font color=#757575>联系电话：</font>"));
			// A null or empty mobile leaves only the label, with no clickable number.
			if (work.getMaintenerMobile() == null || work.getMaintenerMobile().equals("")) {
			} else {
				// 添加clickspan实现拨打电话动作
				SpannableString ss = new SpannableString(work.getMaintenerMobile());
				ClickableSpan clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						telPhone(work.getMaintenerMobile());// 点击时调用的方法
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// The span keeps the default link underline from the superclass but
						// replaces the link color with the app's body color.
						ds.setColor(activity.getResources().getColor(R.color.body));// 设置字体颜色
					}
				};
				ss.setSpan(clickableSpan, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 联系电话可以拨打电话
				vh.maintenerMobile.append(ss);
				// Without LinkMovementMethod the TextView does not pass touches to the
				// ClickableSpan, and tapping the number would do nothing.
				vh.maintenerMobile.setMovementMethod(LinkMovementMethod.getInstance());
			}
			// Holders are recycled, so every action control is hidden and the detail button restyled
			// first, then re-shown only for the role and status of this item.
			vh.startMaintain.setVisibility(View.GONE);
			vh.addSpv.setVisibility(View.GONE);
			vh.maintainDetail.setVisibility(View.GONE);
			vh.liftDetail.setVisibility(View.GONE);
			vh.maintainDetail.setBackgroundResource(R.drawable.selector_btn_azure);
			vh.maintainDetail.setText("维保详情");
			// 点击事件

			vh.liftDetail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity, LiftDetailAct.class);
					intent.putExtra("id", work.getDeviceId());
					activity.startActivity(intent);
				}
			});
			// liftDetailFlag 为 true 时不显示任务的操作控件
			if (!liftDetailFlag) {
				vh.liftDetail.setVisibility(View.VISIBLE);
				if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
					// For a safer, statuses 0 and 11 may get the urge button; every other status
					// shows the detail button.
					if (work.getStatus() == 0 || work.getStatus() == 11) {
						// 判断当前日期于计划日期的关系,未到计划日期前不显示催办按钮
						Calendar now = Calendar.getInstance();
						Calendar then = Calendar.getInstance();
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
						Date date = null;
						try {
							// A date in any other format throws ParseException, leaves date null
							// and keeps the urge button hidden.
							date = format.parse(work.getDemandTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// The parsed date has no time part, so then is midnight at the start of
						// the demand day.
						if (date != null) then.setTime(date);
						// 计划的时间小于等于当前的时间,可进行操作
						if (date != null && !now.before(then)) {
							vh.addSpv.setVisibility(View.VISIBLE);
							vh.addSpv.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showDialog(work.getId(), work.getDeviceId());
								}
							});
						}
					} else {
						vh.maintainDetail.setVisibility(View.VISIBLE);
					}
					if (work.getStatus() == 1) {
						// Status 1 already fell into the else branch above; this step only turns
						// the detail button into a red button labelled for confirming the
						// maintenance.
						vh.maintainDetail.setVisibility(View.VISIBLE);
						// 任务为待确认显示为红色
						vh.maintainDetail.setBackgroundResource(R.drawable.selector_red_btn);
						vh.maintainDetail.setText("确认维保");

					}
				} else if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
					if (work.getStatus() == 0 || work.getStatus() == 11) {
						vh.startMaintain.setVisibility(View.VISIBLE);
						vh.startMaintain.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(activity, MaintainStartAct.class);
								// The whole schedule object goes in as an extra, so
								// LiftDailySchedue must be Serializable or Parcelable for this
								// putExtra overload to compile.
								intent.putExtra("work", work);
								activity.startActivity(intent);
							}
						});
					} else {

						vh.maintainDetail.setVisibility(View.VISIBLE);
					}
				} else if (ConfigValue.roleCode.equals(ConfigValue.type_mainten_org_manager)) {
					// A maintenance org manager sees the detail button only for status 10 and no
					// other action.
					if (work.getStatus() == 10) {
						vh.maintainDetail.setVisibility(View.VISIBLE);
					}
				}

				// Set for every role. The button only works where a branch above made it visible,
				// and the target screen gets the status as "type" to choose its mode.
				vh.maintainDetail.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(activity, MaintainCompleted.class);
						intent.putExtra("type", work.getStatus());
						intent.putExtra("work", work);
						intent.putExtra("work_id", work.getId());
						intent.putExtra("maintain_type_id", work.getMaintenCategoryId());
						activity.startActivity(intent);
					}
				});
			}
			// The position stored here is what onClick hands to the item click listener.
			vh.itemView.setTag(position);
		}
	}

	@Override
	public void displayAddedData(List list) {
		// No items are added to dataList here. The method only marks the end when the page is null
		// or shorter than page_limit (for example, 7 items with a limit of 10), and then redraws.
		if (list == null || list.size() < ConfigValue.page_limit) noMoreData = true;
		notifyDataSetChanged();
	}

	@Override
	public void refreshData(List items) {
		// List.hashCode depends on the content, so an equal hash is taken to mean the same data
		// and the current list is kept. A null list always clears the data.
		if (items == null || dataList.hashCode() != items.hashCode()) {
			this.dataList.clear();
			if (items != null && items.size() > 0)
				this.dataList.addAll(items);
		}
		// With a page_limit of 10, a refresh of 10 items leaves loading open, while 9 items, an
		// empty list or null marks that there is no more data.
		noMoreData = items == null || items.size() < ConfigValue.page_limit;
		notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// 回调接口方法
		onRecyclerviewItemClickListener.onItemClickListener(v, (Integer) v.getTag());
	}

	@Override
	public int getItemViewType(int position) {
		// Every position past the data, which in practice is only index dataList.size(), is
		// treated as the footer.
		if (position < dataList.size()) return TYPE_NORMAL;
		else return TYPE_FOOT;
	}

	class ViewHolder extends RecyclerView.ViewHolder {
		// 操作控件
		TextView startMaintain;// 开始维保
		TextView addSpv;// 发起催办
		TextView maintainDetail;// 维保详情
		TextView liftDetail;// 查看电梯详情
		// 信息控件
		ImageView ivDemandTime;// 计划维保时间图标
		ImageView ivInstallPosition;// 电梯位置图标
		ImageView ivMaintenerDeviceNo;// 电梯编号图标
		ImageView ivMaintenerOrgName;// 维保单位图标
		ImageView ivMaintenCategoryName;// 维保类型图标
		ImageView ivMaintenerName;// 维保人员图标
		ImageView ivMaintenerMobile;// 联系电话图标
		// 信息内容
		TextView demandTime;// 计划维保时间内容
		TextView installPosition;// 电梯位置内容
		TextView maintenerDeviceNo;// 电梯编号内容
		TextView maintenerOrgName;// 维保单位内容
		TextView maintenCategoryName;// 维保类型内容
		TextView maintenerName;// 维保人员内容
		TextView maintenerMobile;// 联系电话内容

		/**
		 * Each info row is an included layout whose children share the ids iv_workelement_img and
		 * iv_workelement_content. The lookup therefore finds the row container first and then
		 * searches only inside it.
		 */
		public ViewHolder(View item) {
			super(item);
			// 图标
			ivDemandTime = (ImageView) item.findViewById(R.id.layout_maintain_demandTime).findViewById(R.id.iv_workelement_img);
			ivInstallPosition = (ImageView) item.findViewById(R.id.layout_maintain_installposition).findViewById(R.id.iv_workelement_img);
			ivMaintenerDeviceNo = (ImageView) item.findViewById(R.id.layout_maintain_deviceNo).findViewById(R.id.iv_workelement_img);
			ivMaintenerOrgName = (ImageView) item.findViewById(R.id.layout_maintain_maintainorg).findViewById(R.id.iv_workelement_img);
			ivMaintenCategoryName = (ImageView) item.findViewById(R.id.layout_maintain_categoryname).findViewById(R.id.iv_workelement_img);
			ivMaintenerName = (ImageView) item.findViewById(R.id.layout_maintain_maintenerName).findViewById(R.id.iv_workelement_img);
			ivMaintenerMobile = (ImageView) item.findViewById(R.id.layout_maintain_maintenerMobile).findViewById(R.id.iv_workelement_img);
			// 内容
			demandTime = (TextView) item.findViewById(R.id.layout_maintain_demandTime).findViewById(R.id.iv_workelement_content);
			installPosition = (TextView) item.findViewById(R.id.layout_maintain_installposition).findViewById(R.id.iv_workelement_content);
			maintenerDeviceNo = (TextView) item.findViewById(R.id.layout_maintain_deviceNo).findViewById(R.id.iv_workelement_content);
			maintenerOrgName = (TextView) item.findViewById(R.id.layout_maintain_maintainorg).findViewById(R.id.iv_workelement_content);
			maintenCategoryName = (TextView) item.findViewById(R.id.layout_maintain_categoryname).findViewById(R.id.iv_workelement_content);
			maintenerName = (TextView) item.findViewById(R.id.layout_maintain_maintenerName).findViewById(R.id.iv_workelement_content);
			maintenerMobile = (TextView) item.findViewById(R.id.layout_maintain_maintenerMobile).findViewById(R.id.iv_workelement_content);

			// 操作控件
			startMaintain = (TextView) item.findViewById(R.id.tv_maintaindetailelement_maintain);
			addSpv = (TextView) item.findViewById(R.id.tv_maintaindetailelement_spv);
			maintainDetail = (TextView) item.findViewById(R.id.tv_maintaindetailelement_maintaindetail);
			liftDetail = (TextView) item.findViewById(R.id.tv_maintaindetailelement_liftdetail);
		}
	}

	class FootViewHolder extends RecyclerView.ViewHolder {
		public FootViewHolder(View itemView) {
			super(itemView);
		}
	}

	private void showDialog(final String workId, final String deviceId) {
		// 创建一个AlertDialog.Builder对象
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The positive button posts the urge request. The negative button has an empty handler, so
		// choosing it only closes the dialog.
		builder.setMessage("确认发起催办？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				addWorkSpv(workId, deviceId);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// 在AlertDialog.Builder对象上调用create()方法，以创建一个AlertDialog对象。
		AlertDialog alertDialog = builder.create();
		// 调用AlertDialog对象的show()方法来显示对话框
		alertDialog.show();
	}

	/**
	 * 添加催办
	 */
	private void addWorkSpv(String workId, String deviceId) {
		// The query carries the current member, the work and device ids and a fixed workType of 0,
		// and the request is sent as a POST.
		String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=addWorkSpv" + "&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&memberId=" + ConfigValue.memberId + "&workId=" + workId + "&workType=0&deviceId=" + deviceId;
		OkHttpClientManager.postAsyn(activity, url, null, new BaseDelegate.ResultCallback<SuperModel>() {

			@Override
			public void onError(Request request, Object requestType, Exception e) {
				// On a network or parse failure, ExceptionHelper turns the error into a message
				// for the user.
				Utils.showToast(activity, ExceptionHelper.getMessage(e, activity));
			}

			@Override
			public void onResponse(SuperModel result, Object requestType) {
				// A successful urge gives no feedback. The server's text is shown only when the
				// result flag is false.
				if (!result.isResult()) {
					Toast.makeText(activity, result.getText(), Toast.LENGTH_SHORT).show();
				}
			}
		}, true);
	}

	/**
	 * 拨打电话
	 *
	 */
	private void telPhone(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in and places no call, so the
		// CALL_PHONE permission is not needed.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
