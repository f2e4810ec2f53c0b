/*
 * Backs an expandable list of contact groups. Each ContactList is a group row showing its name,
 * and its member list supplies the child rows, which show a name and a mobile number. setData
 * swaps in a new group list and notifies the view. Row views are reused through convertView, and
 * the text is rewritten on every bind.
 */
package cn.selmefen.lift.act.maintenmanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.models.ContactBean;
import cn.selmefen.lift.models.ContactList;

import java.util.ArrayList;
import java.util.List;

public class ExpandAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater = null;

    /**
     * Starts empty so that the counts return 0 before setData is called.
     */
    private List<ContactList> mData = null;

    private Context mContext;

    public ExpandAdapter(Context context) {

        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mData = new ArrayList<>();
    }

    public void setData(List<ContactList> pList) {
        // Stores the caller's list itself rather than a copy, so the caller's later changes show
        // up after the next notify.
        mData = pList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mData.get(groupPosition).getMemberList().size();
    }

    @Override
    public List<ContactBean> getGroup(int groupPosition) {
        // The group object given to the list view is the member list, not the ContactList that
        // holds it.
        return mData.get(groupPosition).getMemberList();
    }

    @Override
    public ContactBean getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).getMemberList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions; because hasStableIds is false, the list view does not treat
        // them as stable across data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        // A view is inflated only when no recycled one is passed in. A recycled row has its text
        // overwritten below, so no stale name remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.team_group_item_layout, parent, false);
        }
        holder = new GroupViewHolder();
        holder.mGroupName = (TextView) convertView.findViewById(R.id.group_name);
        holder.mGroupName.setText(mData.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.team_child_item_layout, parent, false);
        }
        holder = new ChildViewHolder();
        holder.mChildName = (TextView) convertView.findViewById(R.id.item_name);
        // getChild and the direct lookup on the next lines reach the same member, so name and
        // phone always come from one contact.
        holder.mChildName.setText("姓名："+getChild(groupPosition,childPosition).getName());
        holder.mDetail = (TextView)convertView.findViewById(R.id.item_detail);
        holder.mDetail.setText("电话："+mData.get(groupPosition).getMemberList().get(childPosition).getMobile());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets clicks on a contact row reach the list's child-click listener.
        return true;
    }

    private class GroupViewHolder {

        TextView mGroupName;

    }

    private class ChildViewHolder {

        TextView mChildName;

        TextView mDetail;

        ImageButton mDialImg;

    }


}
