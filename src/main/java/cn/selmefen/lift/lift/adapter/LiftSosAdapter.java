/*
 * Shows SOS help requests as a list, with a footer row that reports whether more pages can load.
 * Binding first hides every optional row and button, then decides what to show. Dealt requests get
 * the deal time, handler and remark rows with a detail button. Pending ones get a reply button for
 * the worker role, and a cancel button when no member is logged in and the request's uuid matches
 * this device. Detail and reply open LiftSosComplainDetailActivity, while cancel goes to the
 * AdapterBtnAction given through setAdapterBtnAction. Unlike the other list adapters here, this
 * one copies each page into its own list and derives the end-of-data flag from the page size.
 */
package cn.selmefen.lift.lift.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.common.LiftSosComplainDetailActivity;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.models.Sos;
import cn.selmefen.lift.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 电梯Sos的适配器
 */
public class LiftSosAdapter extends CommonAdapter<RecyclerView.ViewHolder> {

    /**
     * Receives cancel taps with the request id; it stays null until setAdapterBtnAction is called.
     */
    private AdapterBtnAction adapterBtnAction;

    public LiftSosAdapter(Activity activity, List<Sos> dataList, CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
        super(activity, dataList, onRecyclerviewItemClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer gets its own holder with the message text and progress bar; only data rows
        // get the click listener.
        if (viewType == TYPE_FOOT) {
            return new FootViewHolder(inflater.inflate(R.layout.layout_new_loadmore, parent, false));
        }
        View view = inflater.inflate(R.layout.item_lift_sos_layout, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders take the else branch, and a data holder at a position past the list size
        // binds nothing.
        if (holder instanceof ViewHolder) {
            if (dataList.size() <= position) {
                return;
            }
            final Sos sos = (Sos) dataList.get(position);
            ViewHolder itemViewHolder = (ViewHolder) holder;

            // Values are shown as received, without labels; the labels were already set once when
            // the holder was built.
            itemViewHolder.time.setText(sos.getCreateTime());
            itemViewHolder.username.setText(sos.getSosManName());
            itemViewHolder.phoneNumber.setText(sos.getSosLinkPhone());
            itemViewHolder.installPosition.setText(sos.getInstallPosition());

            //隐藏处理时间，处理人，处理意见，处理按钮，按钮下的线，销毁自己按钮
            setVisibility(new View[]{
                    itemViewHolder.dealTimeLayOut,
                    itemViewHolder.dealUsernameLayOut,
                    itemViewHolder.dealRemarkLayOut,
                    itemViewHolder.btnCancle,
                    itemViewHolder.btnReply,
                    itemViewHolder.btnDetail,
                    itemViewHolder.replyDivider,
                    itemViewHolder.functionDivider
            }, View.GONE);

            // Everything optional was hidden just above because holders are recycled; without that
            // reset, a row reused from a dealt request would keep its deal rows and buttons.
            // Status 1 counts as dealt, and any other value is treated as pending.
            boolean isDealt = 1 == sos.getStatus();
            // StringUtils.isEmpty treats a null and an empty memberId the same, both meaning no
            // member is logged in.
            boolean noMember = StringUtils.isEmpty(ConfigValue.memberId);

            //已处理
            if (isDealt) {
                //显示处理时间，处理人，处理意见，按钮下的线
                setVisibility(new View[]{
                        itemViewHolder.dealTimeLayOut,
                        itemViewHolder.dealUsernameLayOut,
                        itemViewHolder.dealRemarkLayOut,
                        itemViewHolder.replyDivider,
                }, View.VISIBLE);

                // The deal fields are written only for dealt requests; for pending ones they stay
                // hidden, so any old text left in them is not seen.
                itemViewHolder.dealTime.setText(sos.getDealTime());
                itemViewHolder.dealUsername.setText(sos.getDealUserName());
                itemViewHolder.dealRemark.setText(sos.getDealRemark());

                // The detail button opens the detail screen for this request with the arguments 0
                // and -1, while the worker's reply button below passes 0 and 0.
                itemViewHolder.btnDetail.setVisibility(View.VISIBLE);
                itemViewHolder.btnDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LiftSosComplainDetailActivity.startLiftSosComplainDetailActivity(activity, sos.getId(),0,-1);
                    }
                });
            }

            //未处理
            if (!isDealt) {
                // Only the worker role gets a reply button; other roles see no action on a pending
                // request unless the cancel rule below applies.
                if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
                    itemViewHolder.btnReply.setVisibility(View.VISIBLE);
                    itemViewHolder.btnReply.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            LiftSosComplainDetailActivity.startLiftSosComplainDetailActivity(activity, sos.getId(),0,0);
                        }
                    });
                }

                //未登录会员并且是本机发布的
                if (noMember && Utils.getUuid(activity.getApplicationContext()).equals(sos.getUuid())) {
                    itemViewHolder.btnCancle.setVisibility(View.VISIBLE);
                    itemViewHolder.btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The request id is handed to the callback with ACTION_CANCLE; the
                            // adapter itself does not remove the row.
                            adapterBtnAction.btnAction(AdapterBtnAction.ACTION_CANCLE, sos.getId());
                        }
                    });
                }
            }
            // The tag is set for every data row whatever its status, so a tap on the whole row
            // reaches the item listener with this position.
            itemViewHolder.itemView.setTag(position);
        }else {
            FootViewHolder footerViewHolder = (FootViewHolder) holder;
            // noMoreData comes from updateMoreLoadStatus on the last load; when it is set, the
            // spinner is hidden and the end text shows, otherwise the spinner stays visible with
            // the pull-up hint.
            if (noMoreData) {
                footerViewHolder.moreLoadMsg.setText("没有更多数据了");
                footerViewHolder.progressBar.setVisibility(View.GONE);
            } else {
                footerViewHolder.moreLoadMsg.setText("上拉获取更多...");
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The footer row is added only when there is data: 5 requests give 6 rows with the footer
        // at position 5, and an empty list gives 0 rows, so no footer appears.
        if (dataList.size() > 0) {
            return dataList.size() + 1;
        }
        return 0;
    }

    @Override
    public void displayAddedData(List dataList) {
        // The flag is computed from the incoming page before it is merged, so it reflects this
        // page's size and not the total.
        updateMoreLoadStatus(dataList);
        // Items are copied into the adapter's own list, so the caller's list object is not kept.
        if (dataList.size() > 0) this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public void refreshData(List dataList) {
        // The adapter's list is emptied in place rather than replaced, so the same list object
        // carries the new first page.
        this.dataList.clear();
        updateMoreLoadStatus(dataList);
        if (dataList.size() > 0) this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        onRecyclerviewItemClickListener.onItemClickListener(v, (Integer) v.getTag());
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 requests, position 5 is the footer, matching the extra row counted by
        // getItemCount.
        if (position >= dataList.size()) {
            return TYPE_FOOT;
        }
        return TYPE_NORMAL;
    }

    /**
     * Needs to be called before a cancel button can be tapped, otherwise adapterBtnAction is still
     * null when the tap arrives.
     */
    public void setAdapterBtnAction(AdapterBtnAction adapterBtnAction) {
        this.adapterBtnAction = adapterBtnAction;
    }

    // 更新是否会有更多的情况
    private void updateMoreLoadStatus(List dataList) {
        // For example, with page_limit 10, a page of 10 or more allows further loads, while a page
        // of 9, an empty page or null ends them.
        if (dataList != null && dataList.size() != 0 && dataList.size() >= ConfigValue.page_limit) noMoreData = false;
        else noMoreData = true;
    }


    /**
     * 批量设置view的可视情况
     */
    private void setVisibility(View[] views, int visibility) {
        // Applies one visibility value to each view in the array, in order.
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView time;
        public TextView username;
        public TextView phoneNumber;
        public TextView installPosition;
        public LinearLayout dealTimeLayOut;
        public LinearLayout dealUsernameLayOut;
        public LinearLayout dealRemarkLayOut;
        public View replyDivider;
        public View functionDivider;

        public TextView dealTime;
        public TextView dealUsername;
        public TextView dealRemark;

        public TextView btnCancle;
        public TextView btnReply;
        public TextView btnDetail;

        /**
         * Builds the fixed part of each row once per holder: the icon and label for all seven info
         * rows.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            // Each config pairs a row's container id with its icon and label; these never change
            // per item, so binding only writes the content text.
            List<ViewHolderConfig> configList = new ArrayList<>();
            configList.add(new ViewHolderConfig(R.id.time, R.mipmap.ico_list_05, "求助时间："));
            configList.add(new ViewHolderConfig(R.id.username, R.mipmap.ico_list_04, "求  助  人："));
            configList.add(new ViewHolderConfig(R.id.phoneNumber, R.mipmap.ico_list_03, "联系电话："));
            configList.add(new ViewHolderConfig(R.id.installPosition, R.mipmap.ico_list_06, "求助地址："));
            configList.add(new ViewHolderConfig(R.id.dealTime, R.mipmap.ico_list_05, "处理时间："));
            configList.add(new ViewHolderConfig(R.id.dealUsername, R.mipmap.ico_list_04, "处  理  人："));
            configList.add(new ViewHolderConfig(R.id.dealRemark, R.mipmap.ico_list_07, "处理内容："));
            initElments(itemView, configList);

            // The containers share the child id tv_element_content, so each lookup goes through
            // the container id first.
            time = (TextView) itemView.findViewById(R.id.time).findViewById(R.id.tv_element_content);
            username = (TextView) itemView.findViewById(R.id.username).findViewById(R.id.tv_element_content);
            phoneNumber = (TextView) itemView.findViewById(R.id.phoneNumber).findViewById(R.id.tv_element_content);
            installPosition = (TextView) itemView.findViewById(R.id.installPosition).findViewById(R.id.tv_element_content);

            // The deal rows are kept as whole containers, so binding can hide or show their icon,
            // label and content together.
            dealTimeLayOut = (LinearLayout) itemView.findViewById(R.id.dealTime);
            dealUsernameLayOut = (LinearLayout) itemView.findViewById(R.id.dealUsername);
            dealRemarkLayOut = (LinearLayout) itemView.findViewById(R.id.dealRemark);

            replyDivider = itemView.findViewById(R.id.reply_divider);
            functionDivider = itemView.findViewById(R.id.reply_divider);

            dealTime = (TextView) dealTimeLayOut.findViewById(R.id.tv_element_content);
            dealUsername = (TextView) dealUsernameLayOut.findViewById(R.id.tv_element_content);
            dealRemark = (TextView) dealRemarkLayOut.findViewById(R.id.tv_element_content);

            btnCancle = (TextView) itemView.findViewById(R.id.btn_sos_cancel);
            btnReply = (TextView) itemView.findViewById(R.id.btn_sos_reply);
            btnDetail = (TextView) itemView.findViewById(R.id.btn_sos_detail);

        }

        /**
         * 批量初始化View
         */
        private void initElments(View itemView, List<ViewHolderConfig> configList) {
            for (int i = 0; i < configList.size(); i++) {
                ViewHolderConfig viewHolderConfig = configList.get(i);
                // The container is looked up twice, once for the icon and once for the label, both
                // by the same config id.
                ImageView imageView = (ImageView) itemView.findViewById(viewHolderConfig.getId()).findViewById(R.id.iv_element_img);
                imageView.setImageResource(viewHolderConfig.getImageResourceId());
                TextView textView = (TextView) itemView.findViewById(viewHolderConfig.getId()).findViewById(R.id.tv_element_label);
                textView.setText(viewHolderConfig.getLabelName());
            }
        }
    }

    /**
     * moreLoadMsg and progressBar are switched by noMoreData during binding.
     */
    class FootViewHolder extends RecyclerView.ViewHolder {
        public TextView moreLoadMsg;
        public ProgressBar progressBar;

        public FootViewHolder(View itemView) {
            super(itemView);
            moreLoadMsg = (TextView) itemView.findViewById(R.id.tv_list_more_load);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pb_list_more_load);
        }
    }

    /**
     * Value holder for one info row: its container id, its icon and its label, read by initElments
     * when a holder is built.
     */
    class ViewHolderConfig {
        /**
         * 图标路径
         */
        private int imageResourceId;

        /**
         * 填充内容的ID
         */
        private int id;

        /**
         * 是标签的名字
         */
        private String labelName;

        /**
         * The arguments come in the order id, icon, label, which differs from the field order.
         */
        public ViewHolderConfig(int id, int imageResourceId, String labelName) {
            this.imageResourceId = imageResourceId;
            this.id = id;
            this.labelName = labelName;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public void setImageResourceId(int imageResourceId) {
            this.imageResourceId = imageResourceId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLabelName() {
            return labelName;
        }

        public void setLabelName(String labelName) {
            this.labelName = labelName;
        }
    }

    /**
     * Callback for row buttons the adapter does not handle itself; ACTION_CANCLE is the only
     * action sent here, with the request id as parms.
     */
    public interface AdapterBtnAction {
        /**
         * 点击取消的操作
         */
        int ACTION_CANCLE = 0;

        /**
         * 对随叫随到的操作
         *
         * @param action 实现命令
         * @param parms  参数
         */
        void btnAction(int action, String parms);
    }
}
