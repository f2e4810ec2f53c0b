/*
 * Shows maintenance items read-only. Each row shows the name, the detail and a colored left strip,
 * hides the yes button, and uses the no button alone to show the item's recorded state. No
 * listeners are attached here, so taps change nothing.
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

import java.util.ArrayList;

public class MaintainCompletedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context context;
    private ArrayList<MaintainItem> datas = new ArrayList<>();

    public MaintainCompletedAdapter(Context context){
        this.context = context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(View.inflate(context, R.layout.item_daily_layout, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        // Reads from datas on each bind, so position must be below datas.size().
        vh.pair_name.setText(datas.get(position).name);
        vh.pair_detail.setText(datas.get(position).content);
        int res_id = datas.get(position).res_id;

        // res_id 0 to 3 pick the strip background. Other values leave the recycled view's
        // background as it was.
        if(res_id == 0){
            vh.item_left.setBackgroundResource(R.drawable.red_shape_left);
        }else if(res_id == 1){
            vh.item_left.setBackgroundResource(R.drawable.yellow_shape_left);
        }else if(res_id == 2){
            vh.item_left.setBackgroundResource(R.drawable.blue_shape_left);
        }else if(res_id == 3){
            vh.item_left.setBackgroundResource(R.drawable.maroon_shape_left);
        }
        // Hidden on every bind so no row shows yes, and the state is shown in the no image
        // instead.
        vh.yes.setVisibility(View.GONE);
        initTypeStauts(vh,position);
    }



    @Override
    public int getItemCount() {
        return datas.size();
    }
    /**
     * Replaces the current rows, so a reload shows each item once.
     */
    public void setDatas(ArrayList<MaintainItem> datas){
        this.datas.clear();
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
            pair_name = (TextView) itemView.findViewById(R.id.pair_item_name);
            pair_detail = (TextView) itemView.findViewById(R.id.pair_item_detail);
            item_left = itemView.findViewById(R.id.item_left);
            yes = (ImageView) itemView.findViewById(R.id.yes);
            no = (ImageView) itemView.findViewById(R.id.no);
        }
    }
    private void initTypeStauts(ViewHolder holder,int position) {
        // "1" puts the yes image into the no view, "2" puts the no image there and "3" puts a
        // separate image there. Any other type keeps the previous image, and a null type throws.
        if (datas.get(position).type.equals("1")) {
            holder.no.setImageResource(R.drawable.yes_seletor);
        } else if (datas.get(position).type.equals("2")) {
            holder.no.setImageResource(R.drawable.no_seletor);
        } else if (datas.get(position).type.equals("3")){
            holder.no.setImageResource(R.drawable.no_action);
        }
    }
}
