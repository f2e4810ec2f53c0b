/*
 * Lists maintenance items for one work record and, for some values of type, lets the user mark
 * each item with yes or no buttons. Each item's type string holds its state: "1" and "2" mark the
 * two choices and "3" marks neither, and initTypeStauts turns that state into button images. Every
 * tap changes the in-memory MaintainItem, redraws the buttons and writes the new state through
 * MaintainItemResult.insertOrUpdate, keyed by work_id and the item id. Rows come only from
 * setDatas.
 */
package cn.selmefen.lift.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.database.MaintainItem;
import cn.selmefen.lift.database.MaintainItemResult;

import java.util.ArrayList;

public class DailyItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private ArrayList<MaintainItem> datas = new ArrayList<>();
    private String work_id;
    private int type;
    public DailyItemAdapter(Context context,String work_id,int type){
        this.context = context;
        this.work_id = work_id;
        this.type = type;
         }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_daily_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MaintainItem maintainItem = datas.get(position);
        final ViewHolder vh = (ViewHolder) holder;
        vh.pair_name.setText(maintainItem.name);
        vh.pair_detail.setText(maintainItem.content);
        int res_id = maintainItem.res_id;

        // res_id picks the background of the left strip. A value outside 0 to 3 leaves whatever
        // background the recycled view already had.
        if(res_id == 0){
            vh.item_left.setBackgroundResource(R.drawable.red_shape_left);
        }else if(res_id == 1){
            vh.item_left.setBackgroundResource(R.drawable.yellow_shape_left);
        }else if(res_id == 2){
            vh.item_left.setBackgroundResource(R.drawable.blue_shape_left);
        }else if(res_id == 3){
            vh.item_left.setBackgroundResource(R.drawable.maroon_shape_left);
        }
        // Images are set before the listeners so a recycled holder shows this item's state. The
        // item's type must not be null, since equals is called on it.
        initTypeStauts(vh,position);
        // Only these three type values get tap handling. The listeners are set again on each bind
        // and replace the ones left from the row this holder showed before.
        if(type ==0 || type == 4 || type == 11){
            vh.yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Yes toggles: "1" goes to "3", which clears the choice, and "2" or "3" go to
                    // "1". So tapping yes twice, starting from "2", gives "1" and then "3".
                    if(maintainItem.type.equals("1")){
                        maintainItem.type = "3";
                    }else if(maintainItem.type.equals("2") ||maintainItem.type.equals("3") ){
                        maintainItem.type = "1";
                    }
                    initTypeStauts(vh,position);
                    // Saved after the in-memory change, so the stored value is the one the buttons
                    // now show.
                    MaintainItemResult.insertOrUpdate(work_id,maintainItem.id,""+maintainItem.type);

                }
            });
            vh.no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No mirrors yes: "2" goes to "3", and "1" or "3" go to "2".
                    if(maintainItem.type.equals("2")){
                        maintainItem.type = "3";
                    }else if(maintainItem.type.equals("1") || maintainItem.type.equals("3")){
                        maintainItem.type = "2";
                    }
                    initTypeStauts(vh,position);
                    MaintainItemResult.insertOrUpdate(work_id,maintainItem.id,""+maintainItem.type);
                }
            });
        }else
            vh.yes.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    public void setDatas(ArrayList<MaintainItem> datas){
        // Appends to the rows already held and does not keep the passed list itself.
        this.datas.addAll(datas);
        notifyDataSetChanged();

    }
    private class ViewHolder extends RecyclerView.ViewHolder {
            private TextView pair_name;
            private TextView pair_detail;
            private View item_left;
            private ImageView yes;
            private ImageView no;
        public ViewHolder(View itemView) {
            super(itemView);
            yes = (ImageView) itemView.findViewById(R.id.yes);
            no = (ImageView) itemView.findViewById(R.id.no);
            pair_name = (TextView) itemView.findViewById(R.id.pair_item_name);
            pair_detail = (TextView) itemView.findViewById(R.id.pair_item_detail);
            item_left = itemView.findViewById(R.id.item_left);
        }
    }
    /**
     * A type other than "1", "2" or "3" leaves both images unchanged.
     */
    private void initTypeStauts(ViewHolder holder,int position) {
        if (datas.get(position).type.equals("1"))
        {
            holder.yes.setImageResource(R.drawable.yes_seletor);
            holder.no.setImageResource(R.drawable.no_unseletor);
        } else if (datas.get(position).type.equals("2")) {
            holder.yes.setImageResource(R.drawable.yes_unseletor);
            holder.no.setImageResource(R.drawable.no_seletor);
        } else if (datas.get(position).type.equals("3"))//无维保条目 点击后显示空图片
        {
            holder.yes.setImageResource(R.drawable.yes_unseletor);
            holder.no.setImageResource(R.drawable.no_unseletor);
        }
    }
}
