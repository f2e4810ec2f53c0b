/*
 * Shows a list of lifts, one row per LiftBean, followed by a load-more footer at any position past
 * the data. Each row shows grey labels with values rendered through Html.fromHtml, and a
 * maintainer phone number that opens the dialer when tapped. For the safer role, each row also has
 * buttons that open the lift detail or a new repair form for that lift. Row taps reach the
 * constructor's listener through the shared onClick, which reads the position tag set at bind
 * time. refreshData replaces the held list and displayAddedData only re-evaluates the end-of-data
 * flag, so appended pages must already be in that same list.
 */
package cn.selmefen.lift.lift.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.safer.AddRepairActivity;
import cn.selmefen.lift.act.worker.LiftDetailAct;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.models.LiftBean;

import java.util.List;

/**
 * 电梯列表适配器
 */
public class LiftDeviceAdapter extends CommonAdapter<RecyclerView.ViewHolder> {

    /**
     * The inherited dataList, activity, inflater and item listener fields used below come from
     * CommonAdapter.
     */
    public LiftDeviceAdapter(Activity activity, List<LiftBean> dataList, CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
        super(activity, dataList, onRecyclerviewItemClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Footer rows get the load-more layout and no click listener, so they never reach onClick
        // and need no position tag.
        if (viewType == TYPE_FOOT) {
            return new FootViewHolder(inflater.inflate(R.layout.layout_new_loadmore, parent, false));
        }
        View view = inflater.inflate(R.layout.item_lift_device_layout, parent, false);
        // The adapter itself is the click listener; onClick turns the tap into a position using
        // the tag written at the end of onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }


    @Override
    public int getItemViewType(int position) {
        // Any position at or beyond the data size is the footer; with 10 lifts, positions 0 to 9
        // are rows and position 10 is the footer.
        if (position >= dataList.size()) {
            return TYPE_FOOT;
        }
        return TYPE_NORMAL;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer positions bind nothing, so the cast to ViewHolder below only runs for data rows.
        if (position >= dataList.size()) {
            return;
        }

        final LiftBean liftBean = (LiftBean) dataList.get(position);

        ViewHolder linearHolder = (ViewHolder) holder;

        // The icons are the same for every row and are set again on each bind.
        linearHolder.ivInstallPosition.setImageResource(R.mipmap.ico_list_06);
        linearHolder.ivDeviceNo.setImageResource(R.mipmap.ico_list_01);
        linearHolder.ivMaintainOrgName.setImageResource(R.mipmap.ico_list_02);
        linearHolder.ivMaintainerName.setImageResource(R.mipmap.ico_list_04);
        linearHolder.ivMaintainerMobile.setImageResource(R.mipmap.ico_list_03);

        // The label sits inside a grey font tag and the value is appended after the closing tag,
        // so only the label is grey; the value text goes into the HTML as it is.
        linearHolder.installPosition.setText(Html.fromHtml(
                "<font color=" + "#757575>" + "安装位置：" + "</font>" + liftBean.getInstallPosition())
        );
        linearHolder.deviceNo.setText(Html.fromHtml(
                "<font color=" + "#757575>" + "电梯编号：" + "</font>" + liftBean.getDeviceNo())
        );
        linearHolder.maintenerName.setText(Html.fromHtml(
                "<font color=" + "#757575>" + "维保人员：" + "</font>" + liftBean.getMaintenerName())
        );
        linearHolder.maintainOrgName.setText(Html.fromHtml(
                "<font color=" + "#757575>" + "维保单位：" + "</font>" + liftBean.getMaintenOrgName())
        );
        // Only the label is set here; the number is appended below so it can carry its own
        // clickable span.
        linearHolder.maintainerMobile.setText(Html.fromHtml(
                "<font color=" + "#757575>" + "联系电话：" + "</font>")
        );

        // A null or empty number leaves just the label, with no span and no dialer action.
        if (liftBean.getMaintenerMobile() != null && !liftBean.getMaintenerMobile().equals("")) {
            SpannableString spannableString = new SpannableString(liftBean.getMaintenerMobile());
            //设置文本的可点击区域
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The listener captures the final liftBean, so the tap dials the number of the
                    // lift bound when the span was made.
                    telPhone(liftBean.getMaintenerMobile());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // super applies the default link drawing, and the color is then overridden
                    // with R.color.body.
                    super.updateDrawState(ds);
                    ds.setColor(activity.getResources().getColor(R.color.body));
                }
            }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // append keeps the label already set and adds the number with a span over all of its
            // characters; the span only receives taps because LinkMovementMethod is set next.
            linearHolder.maintainerMobile.append(spannableString);

            //设置文本可以被点击
            linearHolder.maintainerMobile.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // 安全委员可查看电梯详情并添加报修
        if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
            linearHolder.liftDetail.setVisibility(View.VISIBLE);
            linearHolder.liftDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The detail screen gets the lift id under "id" plus repairFlag true, while
                    // the repair form below receives the same id under "deviceId".
                    Intent intent = new Intent(activity, LiftDetailAct.class);
                    intent.putExtra("id", liftBean.getId());
                    intent.putExtra("repairFlag", true);
                    activity.startActivity(intent);
                }
            });

            linearHolder.addRepair.setVisibility(View.VISIBLE);
            linearHolder.addRepair.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, AddRepairActivity.class);
                    intent.putExtra("deviceId", liftBean.getId());
                    activity.startActivity(intent);
                }
            });
        }

        // The tag holds the bound adapter position; onClick casts it back to Integer for the item
        // listener.
        linearHolder.itemView.setTag(position);
    }

    @Override
    public void displayAddedData(List dataList) {
        // A null page, or one shorter than page_limit, marks the end of data. The caller has
        // already added the page to the shared list.
        if (dataList == null || dataList.size() < ConfigValue.page_limit) {
            // For example, if page_limit were 10, a page of 10 leaves the flag alone and a page of
            // 3 or a null page sets it; nothing here sets it back to false, only refreshData can.
            noMoreData = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public void refreshData(List dataList) {
        // The adapter now holds the caller's list object itself, so later appends by the caller
        // show up after a notify.
        this.dataList = null;
        this.dataList = dataList;
        // A full first page may be followed by more, even after an earlier load reached the end.
        noMoreData = this.dataList == null || this.dataList.size() < ConfigValue.page_limit;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag was set when this data row was bound, so the cast yields the position of the
        // tapped row.
        onRecyclerviewItemClickListener.onItemClickListener(v, (Integer) v.getTag());
    }

    /**
     * 打开拨号界面
     */
    private void telPhone(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; placing the call is left to the
        // user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * Each info line in the row layout is a container with its own id, and all of them share the
     * child ids iv_workelement_img and iv_workelement_content, so each lookup first finds the
     * container and then the child inside it.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivInstallPosition;
        ImageView ivDeviceNo;
        ImageView ivMaintainOrgName;
        ImageView ivMaintainerName;

        ImageView ivMaintainerMobile;

        TextView installPosition;
        TextView deviceNo;
        TextView maintenerName;
        TextView maintainOrgName;
        TextView maintainerMobile;
        TextView addRepair;
        TextView liftDetail;

        public ViewHolder(View itemView) {
            super(itemView);
            ivInstallPosition = (ImageView) itemView.findViewById(R.id.installPosition).findViewById(R.id.iv_workelement_img);
            ivDeviceNo = (ImageView) itemView.findViewById(R.id.deviceNo).findViewById(R.id.iv_workelement_img);
            ivMaintainOrgName = (ImageView) itemView.findViewById(R.id.maintainOrgName).findViewById(R.id.iv_workelement_img);
            ivMaintainerName = (ImageView) itemView.findViewById(R.id.maintainerName).findViewById(R.id.iv_workelement_img);
            ivMaintainerMobile = (ImageView) itemView.findViewById(R.id.maintainerMobile).findViewById(R.id.iv_workelement_img);

            installPosition = (TextView) itemView.findViewById(R.id.installPosition).findViewById(R.id.iv_workelement_content);
            deviceNo = (TextView) itemView.findViewById(R.id.deviceNo).findViewById(R.id.iv_workelement_content);
            maintenerName = (TextView) itemView.findViewById(R.id.maintainerName).findViewById(R.id.iv_workelement_content);
            maintainOrgName = (TextView) itemView.findViewById(R.id.maintainOrgName).findViewById(R.id.iv_workelement_content);
            maintainerMobile = (TextView) itemView.findViewById(R.id.maintainerMobile).findViewById(R.id.iv_workelement_content);

            addRepair = (TextView) itemView.findViewById(R.id.btn_liftlistelement_addrepair);
            liftDetail = (TextView) itemView.findViewById(R.id.tv_liftlistelement_liftdetail);
        }
    }

    /**
     * Holds the load-more layout; nothing in it is bound by this adapter.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View view) {
            super(view);
        }
    }
}
