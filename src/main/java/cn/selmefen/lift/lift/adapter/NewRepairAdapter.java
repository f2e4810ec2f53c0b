/*
 * Binds repair-order LiftBean items into RecyclerView rows, with one load-more footer row after
 * the data rows. Each row shows location, organisation, device number and times. It also shows a
 * contact name and a tappable phone number, and which person these belong to depends on
 * ConfigValue.roleCode. Action buttons are hidden on every bind and then shown according to role
 * and bean status, unless liftDetailFlag is set. The buttons open LiftDetailAct or
 * RepairDetailAct, or post to the server through addWorkSpv or submit after a confirm dialog. A
 * successful submit casts the hosting activity to the list or page activity for the role, so the
 * adapter must be created with that activity type.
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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.CommonListActivity;
import cn.selmefen.lift.act.common.CommonPageActivity;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.act.worker.RepairDetailAct;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.LiftBean;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.Utils;

import com.squareup.okhttp.Request;

import java.util.List;

public class NewRepairAdapter extends CommonAdapter<NewRepairAdapter.ViewHolder> {
    /**
     * When true, onBindViewHolder skips every role and status branch, so all six action buttons
     * stay hidden and rows show only their text lines.
     */
    private boolean liftDetailFlag;
    /**
     * Passed unchanged as the "type" extra to RepairDetailAct for safer rows in status 10, and to
     * loadPageData after a worker's successful submit. It stays null until setType is called.
     */
    private String type;

    public NewRepairAdapter(Activity ctx, List<LiftBean> list, OnRecyclerviewItemClickListener listener) {
        super(ctx, list, listener);
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setLiftDetailFlag(boolean flag) {
        this.liftDetailFlag = flag;
    }
    /**
     * Handles taps on the whole row: the adapter position stored in the row's tag during binding
     * is passed to the listener. The cast needs that tag, which every bound data row gets.
     */
    @Override
    public void onClick(View v) {
        onRecyclerviewItemClickListener.onItemClickListener(v, (Integer) v.getTag());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer gets no click listener, so tapping it never reaches onClick, whose cast of a
        // missing tag would fail.
        if (viewType == TYPE_FOOT) { // 加载更多
            return new FootViewHolder(inflater.inflate(R.layout.layout_new_loadmore, parent, false));
        }
        View view = inflater.inflate(R.layout.item_repair_layout, parent, false);
        // The adapter itself handles row taps. The buttons inside the row get their own listeners
        // on each bind, because their targets depend on the bean.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions at or after dataList.size() are the footer, which has nothing to bind.
        if (position < dataList.size()) {
            final LiftBean bean = (LiftBean) dataList.get(position);
            ViewHolder vh = (ViewHolder) holder;

            // Icons are set again on every bind, even though they never change, so a recycled
            // holder shows them too.
            vh.ivInstallPosition.setImageResource(R.mipmap.ico_list_06);
            vh.ivCreateTime.setImageResource(R.mipmap.ico_list_05);
            vh.ivMaintenerName.setImageResource(R.mipmap.ico_list_04);
            vh.ivMaintenerMobile.setImageResource(R.mipmap.ico_list_03);
            vh.ivMaintenerOrg.setImageResource(R.mipmap.ico_list_02);
            vh.ivMaintenerdeviceCode.setImageResource(R.mipmap.ico_list_01);
            vh.ivRepairComplete.setImageResource(R.mipmap.ico_list_05);


            // Each line is a grey HTML label followed by the raw value. Java string concatenation
            // turns a null getter result into the text "null".
            vh.installPosition
                    .setText(Html.fromHtml("<font color=#757575>" + "电梯位置：" + "</font>" + bean.getInstallPosition()));
            vh.maintenerOrg
                    .setText(Html.fromHtml("<font color=#757575>" + "维保单位：" + "</font>" + bean.getMaintenOrgName()));
            vh.maintenerdeviceCode
                    .setText(Html.fromHtml("<font color=#757575>" + "电梯编号：" + "</font>" + bean.getDeviceNo()));

            // Setting only the label clears any number span appended when this holder was bound
            // earlier. Without it, recycled rows would keep appending numbers.
            vh.maintenerMobile.setText(Html.fromHtml("<font color=#757575>" + "联系电话：" + "</font>"));

            // Workers see the reporter's name and number, while safers and maintenance-org
            // managers see the maintainer's.
            if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
                vh.maintenerName.setText(Html.fromHtml("<font color=#757575>" + "报修人员：" + "</font>" + bean.getSaferName()));

                // The number is appended only when it is non-null and non-empty, so a row with no
                // number shows just the label.
                if (bean.getSaferMobile() != null && !bean.getSaferMobile().equals("")) {
                    // The span covers the whole number, from 0 to its length, so a tap anywhere on
                    // it calls telPhone with the same value.
                    SpannableString span = new SpannableString(bean.getSaferMobile());
                    span.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            //打电话
                            telPhone(bean.getSaferMobile());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // Keeps the default link styling from super, such as the underline,
                            // but replaces the link colour with R.color.body.
                            ds.setColor(activity.getResources().getColor(R.color.body));
                        }
                    }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vh.maintenerMobile.append(span);
                    // A ClickableSpan gets no taps unless the TextView has LinkMovementMethod.
                    vh.maintenerMobile.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else if (ConfigValue.roleCode.equals(ConfigValue.type_safer) || ConfigValue.roleCode.equals(ConfigValue.type_mainten_org_manager)) {
                // Same span and dialer setup as the worker branch, but it uses the maintainer's
                // number.
                vh.maintenerName.setText(Html.fromHtml("<font color=#757575>" + "维保人员：" + "</font>" + bean.getMaintenerName()));

                if (bean.getMaintenerMobile() != null && !bean.getMaintenerMobile().equals("")) {
                    SpannableString span = new SpannableString(bean.getMaintenerMobile());
                    span.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            //打电话
                            telPhone(bean.getMaintenerMobile());
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(activity.getResources().getColor(R.color.body));
                        }
                    }, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    vh.maintenerMobile.append(span);
                    vh.maintenerMobile.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }
            // Completion and report times are written for every row; the completion line is not
            // hidden when the time is empty.
            vh.tvRepairComplete.setText(Html.fromHtml("<font color=#757575>" + "完工时间：" + "</font>" + bean.getEndTime()));
            vh.createTime.setText(Html.fromHtml("<font color=#757575>" + "报修时间：" + "</font>" + bean.getCreateTime()));

            //初始全部隐藏
            vh.repair_detail.setVisibility(View.GONE);
            vh.repair_addspv.setVisibility(View.GONE);
            vh.repair_cancel.setVisibility(View.GONE);
            vh.repair_confirm.setVisibility(View.GONE);
            vh.repair_complete.setVisibility(View.GONE);
            vh.repair_liftDetail.setVisibility(View.GONE);

            // This listener is set on every row, but the button can only be pressed in branches
            // that make it visible. It opens the lift screen by device id, not by repair id.
            vh.repair_liftDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, LiftDetailAct.class);
                    intent.putExtra("id", bean.getDeviceId());
                    activity.startActivity(intent);
                }
            });
            // Buttons are chosen by role first, then by status. A role or status that matches no
            // branch leaves all buttons hidden from the reset above.
            if(!liftDetailFlag){
                if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
                    // For a safer, status 0 or 11 shows the detail, urge and cancel buttons. This
                    // is the only case where urge and cancel appear.
                    if(bean.getStatus()==0 || bean.getStatus()==11){
                        vh.repair_detail.setVisibility(View.VISIBLE);
                        vh.repair_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.d("RepairAdapter", "id==" + bean.getId());
                                Log.d("RepairAdapter", "type==" + type);
                                Intent intent = new Intent(activity, RepairDetailAct.class);
                                intent.putExtra("id", bean.getId());
                                activity.startActivity(intent);
                            }
                        });
                        vh.repair_addspv.setVisibility(View.VISIBLE);
                        vh.repair_cancel.setVisibility(View.VISIBLE);
                        vh.repair_addspv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog's negative button has an empty handler, so cancelling
                                // only closes the dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage("确认发起催办？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Sends an urge request for this repair, passing the
                                                // device id as well.
                                                addWorkSpv(bean.getId(), bean.getDeviceId());
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                // 创建AlertDialog 对象，并显示该对象

                                builder.create().show();
                            }
                        });
                        vh.repair_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage("确认取消急修？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Asks the server to set this repair to status 99.
                                                // On success, submit reloads the list through the
                                                // hosting activity.
                                                submit(bean.getId(), 99);

                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                // 创建AlertDialog 对象，并显示该对象

                                builder.create().show();

                            }
                        });
                    }else if(bean.getStatus()==1){
                        // For a safer, status 1 shows lift detail and confirm. Confirm opens
                        // RepairDetailAct with the id only.
                        vh.repair_liftDetail.setVisibility(View.VISIBLE);
                        vh.repair_confirm.setVisibility(View.VISIBLE);
                        vh.repair_confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, RepairDetailAct.class);
                                intent.putExtra("id", bean.getId());
                                activity.startActivity(intent);
                            }
                        });
                    }else if(bean.getStatus()==10){
                        // For a safer, status 10 shows lift detail and detail. This is the only
                        // detail button that also passes the type extra.
                        vh.repair_liftDetail.setVisibility(View.VISIBLE);
                        vh.repair_detail.setVisibility(View.VISIBLE);
                        vh.repair_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.d("RepairAdapter", "id==" + bean.getId());
                                Log.d("RepairAdapter", "type==" + type);
                                Intent intent = new Intent(activity, RepairDetailAct.class);
                                intent.putExtra("id", bean.getId());
                                intent.putExtra("type",type);
                                activity.startActivity(intent);
                            }
                        });
                    }
                } else if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
                    // For a worker, status 0 or 11 shows lift detail and complete. Complete opens
                    // RepairDetailAct with the repair id.
                    if(bean.getStatus()==0 || bean.getStatus()==11){
                        vh.repair_liftDetail.setVisibility(View.VISIBLE);
                        vh.repair_complete.setVisibility(View.VISIBLE);
                        vh.repair_complete.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(activity, RepairDetailAct.class);
                                intent.putExtra("id", bean.getId());
                                activity.startActivity(intent);
                            }
                        });
                    }else if(bean.getStatus()==1 || bean.getStatus()==10){
                        // For a worker, status 1 or 10 shows lift detail and detail; no other
                        // action is offered.
                        vh.repair_liftDetail.setVisibility(View.VISIBLE);
                        vh.repair_detail.setVisibility(View.VISIBLE);
                        vh.repair_detail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.d("RepairAdapter", "id==" + bean.getId());
                                Log.d("RepairAdapter", "type==" + type);
                                Intent intent = new Intent(activity, RepairDetailAct.class);
                                intent.putExtra("id", bean.getId());
                                activity.startActivity(intent);
                            }
                        });
                    }
                } else if (ConfigValue.roleCode.equals(ConfigValue.type_mainten_org_manager)) {


            // For a maintenance-org manager, the detail button is shown whatever the status.
            vh.repair_detail.setVisibility(View.VISIBLE);
            vh.repair_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("RepairAdapter", "id==" + bean.getId());
                    Log.d("RepairAdapter", "type==" + type);
                    Intent intent = new Intent(activity, RepairDetailAct.class);
                    intent.putExtra("id", bean.getId());
                    activity.startActivity(intent);
                }
            });
            if(bean.getStatus()==0 || bean.getStatus()==11){
            }else if(bean.getStatus()==1){
            }else if(bean.getStatus()==10){
            }
        }
            }

            // Stores the adapter position for onClick. It is set on every bind, so recycled rows
            // report their new position.
            vh.itemView.setTag(position);
        }

    }

    /**
     * Only sets the no-more-data state; the new items are not added here, and rows are drawn from
     * dataList. With page_limit 10, a page of 7 or a null page sets noMoreData, while a full page
     * of 10 leaves it unchanged.
     */
    @Override
    public void displayAddedData(List data) {
        if (data == null || data.size() < ConfigValue.page_limit) {
            noMoreData = true;
        }
        // Redraws all rows, including the footer, so it can react to noMoreData.
        notifyDataSetChanged();
    }

    /**
     * Replaces the whole list and works out noMoreData from scratch. With page_limit 10, 25 items
     * gives false, 4 items gives true, and null gives true.
     */
    @Override
    public void refreshData(List data) {
        dataList = null;
        dataList = data;
        noMoreData = dataList == null || dataList.size() < ConfigValue.page_limit;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the position equal to dataList.size(); every lower position is a normal
        // row. This needs dataList to be non-null.
        return (position >= dataList.size()) ? TYPE_FOOT : TYPE_NORMAL;
    }

    /**
     * Each info line is an included layout that reuses the ids iv_workelement_img and
     * iv_workelement_content. The views are therefore looked up inside each container, since a
     * lookup from the row alone would return only the first match.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        View completeView;
        ImageView ivInstallPosition, ivCreateTime, ivMaintenerName, ivMaintenerMobile,
                ivMaintenerOrg, ivMaintenerdeviceCode, ivRepairComplete;
        TextView installPosition, maintenerOrg, maintenerdeviceCode, maintenerName, maintenerMobile
                , createTime, tvRepairComplete,
                repair_detail,repair_liftDetail,repair_cancel,repair_confirm,repair_complete,repair_addspv;


        public ViewHolder(View itemView) {
            super(itemView);
            // The completion line is looked up once and kept, because both its icon and its text
            // are found inside it.
            completeView = itemView.findViewById(R.id.layout_repair_complete);

            ivInstallPosition = (ImageView) itemView.findViewById(R.id.layout_repair_installposition).findViewById(R.id.iv_workelement_img);
            ivCreateTime = (ImageView) itemView.findViewById(R.id.layout_repair_submittime).findViewById(R.id.iv_workelement_img);
            ivMaintenerName = (ImageView) itemView.findViewById(R.id.layout_repair_maintainerName).findViewById(R.id.iv_workelement_img);
            ivMaintenerMobile = (ImageView) itemView.findViewById(R.id.layout_repair_Mobile).findViewById(R.id.iv_workelement_img);
            ivMaintenerOrg = (ImageView) itemView.findViewById(R.id.layout_repair_maintainOrg).findViewById(R.id.iv_workelement_img);
            ivMaintenerdeviceCode = (ImageView) itemView.findViewById(R.id.layout_repair_deviceNo).findViewById(R.id.iv_workelement_img);
            ivRepairComplete = (ImageView) completeView.findViewById(R.id.iv_workelement_img);

            installPosition = (TextView) itemView.findViewById(R.id.layout_repair_installposition).findViewById(R.id.iv_workelement_content);
            createTime = (TextView) itemView.findViewById(R.id.layout_repair_submittime).findViewById(R.id.iv_workelement_content);
            maintenerName = (TextView) itemView.findViewById(R.id.layout_repair_maintainerName).findViewById(R.id.iv_workelement_content);
            maintenerMobile = (TextView) itemView.findViewById(R.id.layout_repair_Mobile).findViewById(R.id.iv_workelement_content);
            maintenerOrg = (TextView) itemView.findViewById(R.id.layout_repair_maintainOrg).findViewById(R.id.iv_workelement_content);
            maintenerdeviceCode = (TextView) itemView.findViewById(R.id.layout_repair_deviceNo).findViewById(R.id.iv_workelement_content);
            tvRepairComplete = (TextView) completeView.findViewById(R.id.iv_workelement_content);
            // The six action buttons have their own ids and are direct lookups. Binding sets their
            // visibility and click handlers.
            repair_detail = (TextView)itemView.findViewById(R.id.tv_repairdetailelement_repairdetail);
            repair_addspv = (TextView)itemView.findViewById(R.id.tv_repairdetailelement_sendSpv);
            repair_cancel = (TextView)itemView.findViewById(R.id.tv_repairdetailelement_repaircancel);

            repair_confirm = (TextView)itemView.findViewById(R.id.tv_repairdetailelement_repairconfirm);
            repair_complete = (TextView)itemView.findViewById(R.id.tv_repairdetailelement_repaircomplete);
            repair_liftDetail = (TextView)itemView.findViewById(R.id.tv_repairdetailelement_liftdetail);

        }
    }

    /**
     * Holds the load-more footer layout; it has no fields and binding never touches it.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 打电话
     */
    private void telPhone(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        activity.startActivity(intent);

    }

    /**
     * Builds the urge request with workType=1 and the current member id. deviceId is added to the
     * query only when workId is empty.
     */
    private void addWorkSpv(String workId,String deviceId) {
        String url = "";
                if(workId.equals("")){
                    url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=addWorkSpv&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET"
                            + "&memberId=" + ConfigValue.memberId + "&workId=" + workId+ "&deviceId=" + deviceId + "&workType=1";
                }else{
                    url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=addWorkSpv&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET"
                            + "&memberId=" + ConfigValue.memberId + "&workId=" + workId+ "&workType=1";
                }

        // Posts with no body; everything is in the query string. Network errors become a toast
        // through ExceptionHelper.
        OkHttpClientManager.postAsyn(activity, url, null, new BaseDelegate.ResultCallback<SuperModel>() {
            @Override
            public void onError(Request request, Object tag, Exception e) {

                Utils.showToast(activity, ExceptionHelper.getMessage(e, activity));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {
                // Success gives no feedback and does not reload the list; only a failed result
                // shows the server's text.
                if (!response.isResult()) {
                    Toast.makeText(activity, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }

    /**
     * Posts the new status for a repair. The caller in this class passes 99 from the safer cancel
     * dialog.
     */
    private void submit(String id, int status) {
        String url = ConfigValue.IP + "/mam/api/lift/interface.jsp?action=updateUrgentWork&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET"
                + "&id=" + id + "&status=" + status + "&memberId=" + ConfigValue.memberId;
        OkHttpClientManager.postAsyn(activity, url, null, new BaseDelegate.ResultCallback<SuperModel>() {

            @Override
            public void onError(Request request, Object tag, Exception e) {

                Utils.showToast(activity, ExceptionHelper.getMessage(e, activity));
            }

            @Override
            public void onResponse(SuperModel response, Object tag) {

                // On success, the list is reloaded by casting the hosting activity to the type for
                // the role: CommonListActivity for a safer, CommonPageActivity for a worker. Any
                // other role gets no reload.
                if (response.isResult()) {
                    if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
                        CommonListActivity act = (CommonListActivity) activity;
                        act.loadListData(0);
                    } else if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
                        CommonPageActivity act = (CommonPageActivity) activity;
                        // Reloads from 0 with the adapter's type, which is null unless setType was
                        // called.
                        act.loadPageData(0,type,1);
                    }

                } else {
                    // Failed results show the server's message text as a short toast.
                    Toast.makeText(activity, response.getText(), Toast.LENGTH_SHORT).show();
                }
            }
        }, true);
    }
}
