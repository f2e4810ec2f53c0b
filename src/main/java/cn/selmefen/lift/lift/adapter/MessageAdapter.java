/*
 * Shows a list of messages with a footer for any position past the data. Each row gets an icon
 * chosen by the numeric message type, a title styled by read status, and its content and time. Row
 * taps go through onClick to the item listener, using the position tag written at bind time.
 * refreshData replaces the held list, and displayAddedData only updates the end-of-data flag, so
 * the caller must add new pages to that same list.
 */
package cn.selmefen.lift.lift.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.adapter.CommonAdapter;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.models.Msg;

import java.util.List;

/**
 * 消息列表适配器
 */
public class MessageAdapter extends CommonAdapter<MessageAdapter.ViewHolder> {


    public MessageAdapter(Activity activity, List dataList, CommonAdapter.OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
        super(activity, dataList, onRecyclerviewItemClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOT) {
            // The footer layout is wrapped in the same ViewHolder class; binding returns before
            // touching its fields, so its view lookups are never used.
            return new ViewHolder(inflater.inflate(R.layout.layout_new_loadmore, parent, false));
        }
        View view = inflater.inflate(R.layout.item_message_element, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast happens before the footer check and holds because every holder created here is
        // this ViewHolder.
        ViewHolder holder = (ViewHolder) viewHolder;
        if (position >= dataList.size()) {
            return;
        }

        Msg msg = (Msg) dataList.get(position);

        // 按消息类型设置图标，未列出的类型不改图标
        int type = msg.getType();
        // Several codes share one icon: for example, 1106 and 1108 show the same icon as 1101, and
        // 2001 to 2003 show the same icon as 1109.
        switch (type) {
            case 1101:
            case 1106:
            case 1108:
                holder.iv_msg_icon.setImageResource(R.mipmap.ico_msg_1101);
                break;
            case 1102:
            case 1103:
            case 1104:
            case 1105:
            case 1107:
                holder.iv_msg_icon.setImageResource(R.mipmap.ico_msg_1102);
                break;
            case 1121:
                holder.iv_msg_icon.setImageResource(R.mipmap.ico_msg_1121);
                break;
            case 1122:
                holder.iv_msg_icon.setImageResource(R.mipmap.ico_msg_1122);
                break;
            case 1109:
            case 1110:
            case 1111:
            case 2001:
            case 2002:
            case 2003:
                holder.iv_msg_icon.setImageResource(R.mipmap.ico_msg_1111);
                break;
        }

        // Status 1 draws the title in the secondary color without bold; any other status draws it
        // bold in the primary color.
        if (1 == msg.getStatus()) {
            holder.tv_msg_title.setTextColor(holder.tv_msg_title.getResources().getColor(R.color.secondary_text));
            holder.tv_msg_title.getPaint().setFakeBoldText(false);
        } else {
            holder.tv_msg_title.setTextColor(holder.tv_msg_title.getResources().getColor(R.color.primary_text));
            holder.tv_msg_title.getPaint().setFakeBoldText(true);
        }
        // A full-width colon is appended so the title reads as a label in front of the content.
        holder.tv_msg_title.setText(msg.getTitle() + "：");

        holder.tv_msg_content.setText(msg.getContent());
        holder.tv_msg_time.setText(msg.getCreateTime());
        holder.itemView.setTag(position);
    }

    @Override
    public void displayAddedData(List dataList) {
        // For example, with page_limit 10, a page of 6 or a null page sets the flag; only
        // refreshData can clear it again.
        if (dataList == null || dataList.size() < ConfigValue.page_limit) {
            noMoreData = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public void refreshData(List dataList) {
        this.dataList = null;
        this.dataList = dataList;
        // Uses the same page-size rule as displayAddedData, but can also clear the flag when the
        // new first page is full.
        noMoreData = dataList == null || dataList.size() < ConfigValue.page_limit;
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Reads back the position tagged at bind time and passes it to the item listener.
        onRecyclerviewItemClickListener.onItemClickListener(v, (Integer) v.getTag());
    }

    @Override
    public int getItemViewType(int position) {
        // With 8 messages, position 8 is the footer.
        if (position >= dataList.size()) {
            return TYPE_FOOT;
        }
        return TYPE_NORMAL;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_msg_content;
        TextView tv_msg_time;
        TextView tv_msg_title;
        ImageView iv_msg_icon;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_msg_content = (TextView) itemView.findViewById(R.id.tv_msg_content);
            tv_msg_time = (TextView) itemView.findViewById(R.id.tv_msg_time);
            tv_msg_title = (TextView) itemView.findViewById(R.id.tv_msg_title);
            iv_msg_icon = (ImageView) itemView.findViewById(R.id.iv_msg_icon);
        }
    }
}
