/*
 * Shows a list of contacts, each with a name, mobile number, department and a short badge built
 * from the end of the name. A tap turns the view's position tag back into the ContactBean and
 * hands that bean, not the position, to the listener.
 */
package cn.selmefen.lift.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.adapter.expandableadapter.SectionedExpandableGridAdapter;
import cn.selmefen.lift.models.ContactBean;

import java.util.List;

public class DisplayAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private List<ContactBean> beanList;
    private LayoutInflater inflater;
    private OnSearchedElementClickListener onSearchedElementClickListener;

    public DisplayAdapter(List<ContactBean> list, OnSearchedElementClickListener onSearchedElementClickListener) {
        this.beanList = list;
        this.onSearchedElementClickListener = onSearchedElementClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken lazily from the first parent's context, which must be an Activity
        // for the cast to succeed.
        if (inflater == null) {
            inflater = ((Activity) parent.getContext()).getLayoutInflater();
        }
        View view = inflater.inflate(R.layout.layout_item, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactBean contactBean = beanList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.tvName.setText(contactBean.getName());
        viewHolder.phoneView.setText(contactBean.getMobile());
        if (contactBean.getName() != null) {
            // Names longer than two characters show only their last two, so "ABCDE" gives "DE".
            // Shorter names show in full, and a null name shows empty.
            if (contactBean.getName().length() > 2) {
                viewHolder.nameTitle.setText(contactBean.getName().substring(contactBean.getName().length() - 2, contactBean.getName().length()));
            } else {
                viewHolder.nameTitle.setText(contactBean.getName());
            }

        } else {
            viewHolder.nameTitle.setText("");
        }
        // Badge backgrounds cycle through ten entries by position, so rows 3 and 13 share one.
        // NAME_TITLE_BG needs at least ten entries.
        viewHolder.nameTitle.setBackgroundResource(SectionedExpandableGridAdapter.NAME_TITLE_BG[position % 10]);
        viewHolder.text_department.setText(contactBean.getDepartmentName());
        // Read back in onClick to find the bean. It is set on each bind, so a recycled view points
        // at its current row.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return beanList.size();
    }


    @Override
    public void onClick(View v) {
        onSearchedElementClickListener.onItemClickListener(beanList.get((Integer) v.getTag()));
    }

    public interface OnSearchedElementClickListener {
        void onItemClickListener(ContactBean contactBean);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView phoneView;
        TextView nameTitle;
        TextView text_department;

        public ViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.text_item);
            phoneView = (TextView) view.findViewById(R.id.tv_contact_phone);
            nameTitle = (TextView) view.findViewById(R.id.tv_contact_name_title);
            text_department = (TextView) view.findViewById(R.id.text_department);
        }
    }
}
