/*
 * Shows complaint records in a RecyclerView, one card per record, followed by a single footer row
 * for loading the next page. The footer appears only when the list holds at least one record, and
 * it sits at the position equal to the list size. refreshData replaces the records and
 * displayAddedData appends a page. Each of these first updates the inherited noMoreData flag,
 * which sets the footer's text and spinner. In each card, which buttons show depends on the
 * record's status, the user's role, login state and device uuid. Row taps go to the item click
 * listener, and a cancel tap goes to the AdapterBtnAction callback.
 */
package cn.selmefen.lift.lift.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.LiftSosComplainDetailActivity;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.models.LiftComplain;
import cn.selmefen.lift.utils.Utils;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 投诉列表适配器
 */
public class LiftComplainAdapter extends CommonAdapter<RecyclerView.ViewHolder> {
    /**
     * 按钮动作事件
     */
    public AdapterBtnAction adapterBtnAction;

    /**
     * Hands the activity, the shared record list and the row click listener to CommonAdapter,
     * which holds them in the fields used below.
     */
    public LiftComplainAdapter(Activity activity, List<LiftComplain> dataList, OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
        super(activity, dataList, onRecyclerviewItemClickListener);
    }

    /**
     * Footer rows get no click listener; card rows use this adapter as their listener, and onClick
     * reads the position tag set during binding.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 0：底部加载更多
        if (viewType == TYPE_FOOT) {
            return new FootViewHolder(inflater.inflate(R.layout.layout_new_loadmore, parent, false));
        }

        View view = inflater.inflate(R.layout.item_lift_complain_layout, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    /**
     * Any position at or past the record count is the footer; with getItemCount this can only be
     * the position equal to the size.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= dataList.size()) {
            return TYPE_FOOT;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Card and footer branches are separate checks because the card branch casts the holder to
     * ViewHolder, which would fail for the footer.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < dataList.size()) {
            ViewHolder itemHolder = (ViewHolder) holder;
            final LiftComplain bean = (LiftComplain) dataList.get(position);
            //投诉时间
            itemHolder.complainTime.setText(Html.fromHtml("<font color=#757575>投诉时间：</font>" + bean.getComplainTime()));
            //投 诉 人
            itemHolder.complainManName.setText(Html.fromHtml("<font color=#757575>投&nbsp; &nbsp;诉&nbsp;人：</font>" + bean.getComplainManName()));
            //注册代码
            itemHolder.regCode.setText(Html.fromHtml("<font color=#757575>注册代码：</font>" + bean.getRegCode()));
            //电梯位置
            itemHolder.installPosition.setText(Html.fromHtml("<font color=#757575>电梯位置："
                    + "</font>" + bean.getInstallPosition()));
            //添加电话超链接
            final String linkPhone = bean.getComplainLinkPhone();
            //联系电话
            itemHolder.complainLinkPhone.setText(Html.fromHtml("<font color=#757575>联系电话：</font>"));
            //投诉内容
            itemHolder.complainContent.setText(bean.getComplainContent());
            // setText above has already reset the phone line to its label, so the number is
            // appended only once per bind even when the holder is recycled.
            if (StringUtils.isNotEmpty(linkPhone)) {
                SpannableString tempSpanStr = new SpannableString(linkPhone);
                // The span dials the number captured for this record, so a recycled row never
                // opens the previous record's number.
                ClickableSpan span = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // 跳转拨号界面
                        telPhone(linkPhone);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // The base class applies link colour and underline; the colour is then
                        // replaced with the body colour, so only the underline marks the number as
                        // tappable.
                        super.updateDrawState(ds);
                        ds.setColor(activity.getResources().getColor(R.color.body));
                    }
                };
                // The span covers the whole number, from 0 to its length, and exclusive bounds
                // keep it from spreading to text added at either edge.
                tempSpanStr.setSpan(span, 0, tempSpanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                itemHolder.complainLinkPhone.append(tempSpanStr);
                //响应点击事件的时候必须加这行
                itemHolder.complainLinkPhone.setMovementMethod(LinkMovementMethod.getInstance());
            }

            //查看详情
            itemHolder.btnDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入投诉详情页面
                    LiftSosComplainDetailActivity.startLiftSosComplainDetailActivity(activity, bean.getId(), 1, -1);
                }
            });

            //是否已经回复
            boolean isHaveReply = 1 == bean.getStatus() ? true : false;
            //未登录
            boolean isNoLogin = StringUtils.isEmpty(ConfigValue.memberId);
            // Holders are recycled, so every optional view is hidden first and shown again only by
            // the branches below; otherwise a button or reply block from an earlier record could
            // stay visible. The score button and rating bar are never shown again here.
            itemHolder.btnDetail.setVisibility(View.GONE);
            itemHolder.btnReply.setVisibility(View.GONE);
            itemHolder.btnCancel.setVisibility(View.GONE);
            itemHolder.btnScore.setVisibility(View.GONE);
            //回复时间
            itemHolder.replyTimeLayout.setVisibility(View.GONE);

            //回复内容
            itemHolder.replyContentLayout.setVisibility(View.GONE);

            itemHolder.reply_layout_divider.setVisibility(View.GONE);

            itemHolder.scoreRatingBar.setVisibility(View.GONE);
            // Status 1 counts as replied. Only then are the reply time, content, divider and
            // detail button shown, and the detail listener set here replaces the one set earlier.
            if (isHaveReply) {
                //回复时间
                itemHolder.replyTimeLayout.setVisibility(View.VISIBLE);
                itemHolder.replyContentLayout.setVisibility(View.VISIBLE);
                //回复分割线
                itemHolder.reply_layout_divider.setVisibility(View.VISIBLE);
                //回复时间
                itemHolder.replyTime.setText(Html.fromHtml("<font color=#757575>回复时间："
                        + "</font>" + bean.getReplyTime()));
                itemHolder.replyContent.setText(bean.getReplyContent());
                itemHolder.btnDetail.setVisibility(View.VISIBLE);

                itemHolder.btnDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入投诉详情页面
                        LiftSosComplainDetailActivity.startLiftSosComplainDetailActivity(activity, bean.getId(), 1, -1);
                    }
                });
            }
            //未回复
            if (!isHaveReply) {
                // An unreplied complaint gets a reply button only for the safety-officer role; it
                // opens the same detail screen with 0 in place of -1 as the last argument.
                if (ConfigValue.roleCode.equals(ConfigValue.type_safer)) {
                    itemHolder.btnReply.setVisibility(View.VISIBLE);
                    itemHolder.btnReply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 回复投诉
                            LiftSosComplainDetailActivity.startLiftSosComplainDetailActivity(activity, bean.getId(),
                                    1, 0);
                        }
                    });
                }
                //只有相同的uuid并且未登录的时候才显示取消
                if (Utils.getUuid(activity.getApplicationContext()).equals(bean.getUuid()) && isNoLogin) {
                    //取消按钮
                    itemHolder.btnCancel.setVisibility(View.VISIBLE);
                    // Shown only when this device's uuid matches the record's and no member id is
                    // stored, so an anonymous submitter can cancel only their own unreplied
                    // complaint.
                    itemHolder.btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the record id to the callback given through
                            // setAdapterBtnAction, so that setter has to be called before a cancel
                            // button can be tapped.
                            adapterBtnAction.btnAction(AdapterBtnAction.ACTION_CANCLE, bean.getId());
                        }
                    });
                }
            }
            // onClick reads this tag back as an Integer, so it must be set on every card bind to
            // stay in step with recycled rows.
            itemHolder.itemView.setTag(position);
        }
        if (holder instanceof FootViewHolder) {
            FootViewHolder footHolder = (FootViewHolder) holder;
            // noMoreData is set by updateMoreLoadStatus in the last refreshData or
            // displayAddedData call.
            if (noMoreData) {
                footHolder.moreLoadMsg.setText("没有更多数据了");
                footHolder.progressBar.setVisibility(View.GONE);
            } else {
                footHolder.moreLoadMsg.setText("上拉获取更多...");
                footHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Decides from the page just received, not from the whole list. For example, with a page limit
     * of 10, a page of 7 records sets noMoreData to true, while a page of exactly 10 sets it to
     * false even if no later page exists.
     */
    private void updateMoreLoadStatus(List dataList) {
        // 判断是否还有下一页数据
        if (null == dataList || dataList.size() == 0) {
            noMoreData = true;
        } else {
            if (dataList.size() < ConfigValue.page_limit) {
                noMoreData = true;
            } else {
                noMoreData = false;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer; an empty list returns 0, so there is no footer and no
        // load-more prompt. For example, 5 records give 6 rows, with the footer at position 5.
        return dataList.size() > 0 ? dataList.size() + 1 : 0;
    }

    /**
     * Appends a fetched page after the existing records. Its size is read directly, so data must
     * not be null here.
     */
    @Override
    public void displayAddedData(List data) {
        updateMoreLoadStatus(data);
        // An empty page adds nothing but still refreshes the view, so the footer switches to its
        // no-more-data text.
        if (data.size() > 0) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void refreshData(List data) {
        // Clearing before the add means an empty page leaves the list empty, and getItemCount then
        // hides the footer as well.
        dataList.clear();
        updateMoreLoadStatus(data);
        if (data.size() > 0) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Reports the position stored in the row's tag, not the holder's adapter position.
        onRecyclerviewItemClickListener.onItemClickListener(v, (Integer) v.getTag());
    }


    /**
     * Most fields sit inside included layouts that reuse the ids iv_workelement_img and
     * iv_workelement_content, so each view is found through its container id first.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgComplainManName;
        ImageView imgComplainLinkPhone;
        ImageView imgComplainTime;
        ImageView imgReplyTime;
        TextView complainManName;
        TextView complainLinkPhone;
        TextView complainTime;
        TextView complainContent;
        //投诉电梯注册编号
        TextView regCode;
        //电梯位置
        TextView installPosition;
        LinearLayout replyTimeLayout;
        LinearLayout replyContentLayout;
        TextView replyTime;
        TextView replyContent;
        RatingBar scoreRatingBar;
        TextView btnDetail;
        TextView btnReply;
        TextView btnCancel;
        TextView btnScore;
        View reply_layout_divider;

        public ViewHolder(View itemView) {
            super(itemView);
            //投诉人
            imgComplainManName = (ImageView)
                    itemView.findViewById(R.id.complainManName).findViewById(R.id.iv_workelement_img);
            //联系电话
            imgComplainLinkPhone = (ImageView)
                    itemView.findViewById(R.id.complainLinkPhone).findViewById(R.id.iv_workelement_img);
            //投诉时间
            imgComplainTime = (ImageView)
                    itemView.findViewById(R.id.complainTime).findViewById(R.id.iv_workelement_img);
            //注册代码
            ((ImageView) itemView.findViewById(R.id.regCode).findViewById(R.id.iv_workelement_img)).setImageResource(R.mipmap.ico_list_01);
            //电梯位置
            ((ImageView) itemView.findViewById(R.id.installPosition).findViewById(R.id.iv_workelement_img)).setImageResource(R.mipmap.ico_list_06);
            //回复时间
            replyTimeLayout = (LinearLayout) itemView.findViewById(R.id.replyTime);
            // The reply time row reuses the same included layout, so its icon and text are found
            // under replyTimeLayout.
            imgReplyTime = (ImageView)
                    replyTimeLayout.findViewById(R.id.iv_workelement_img);
            // Icons are set once here rather than in onBindViewHolder because they never change
            // between records. The regCode and installPosition icons are set above and not kept as
            // fields.
            imgComplainManName.setImageResource(R.mipmap.ico_list_04);
            imgComplainLinkPhone.setImageResource(R.mipmap.ico_list_03);
            imgComplainTime.setImageResource(R.mipmap.ico_list_05);
            imgReplyTime.setImageResource(R.mipmap.ico_list_05);

            complainManName = (TextView)
                    itemView.findViewById(R.id.complainManName).findViewById(R.id.iv_workelement_content);
            complainLinkPhone = (TextView)
                    itemView.findViewById(R.id.complainLinkPhone).findViewById(R.id.iv_workelement_content);
            complainTime = (TextView)
                    itemView.findViewById(R.id.complainTime).findViewById(R.id.iv_workelement_content);
            complainContent = (TextView)
                    itemView.findViewById(R.id.complainContent).findViewById(R.id.iv_workelement_content);
            //注册代码
            regCode = (TextView)
                    itemView.findViewById(R.id.regCode).findViewById(R.id.iv_workelement_content);
            //电梯位置
            installPosition = (TextView)
                    itemView.findViewById(R.id.installPosition).findViewById(R.id.iv_workelement_content);
            //回复分隔符
            reply_layout_divider = itemView.findViewById(R.id.reply_layout_divider);
            replyTime = (TextView)
                    replyTimeLayout.findViewById(R.id.iv_workelement_content);
            // Reply content is looked up inside its own layout by its own id, unlike the label
            // rows above.
            replyContentLayout = (LinearLayout) itemView.findViewById(R.id.replyContentLayout);

            replyContent = (TextView)
                    replyContentLayout.findViewById(R.id.replyContent);
            // The rating bar and the score button are looked up here but stay hidden in every
            // bind.
            scoreRatingBar = (RatingBar) itemView.findViewById(R.id.scoreRatingBar);
            btnDetail = (TextView) itemView.findViewById(R.id.btn_complain_liftdetail);
            btnReply = (TextView) itemView.findViewById(R.id.btn_complain_reply);
            btnCancel = (TextView) itemView.findViewById(R.id.btn_complain_cancel);
            btnScore = (TextView) itemView.findViewById(R.id.btn_complain_write_score);
        }
    }

    /**
     * Holds the footer's message and spinner, which onBindViewHolder switches according to
     * noMoreData.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        public TextView moreLoadMsg;
        public ProgressBar progressBar;

        public FootViewHolder(View view) {
            super(view);
            moreLoadMsg = (TextView) view.findViewById(R.id.tv_list_more_load);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_list_more_load);
        }
    }

    /**
     * 跳转拨号界面
     *
     * @param phoneNum 电话号码
     */
    private void telPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        activity.startActivity(call);
    }

    /**
     * 设置按钮动作事件
     *
     * @param adapterBtnAction
     */
    public void setAdapterBtnAction(AdapterBtnAction adapterBtnAction) {
        // Needed before any cancel button is tapped, because the cancel listener calls this
        // callback directly.
        this.adapterBtnAction = adapterBtnAction;
    }

    /**
     * 按钮动作事件
     */
    public interface AdapterBtnAction {
        //点击取消按钮
        static final int ACTION_CANCLE = 0;

        /**
         * Receives an action constant, currently only ACTION_CANCLE, together with the id of the
         * complaint the button belongs to.
         */
        void btnAction(int action, String id);
    }
}
