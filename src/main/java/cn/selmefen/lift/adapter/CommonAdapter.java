package cn.selmefen.lift.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.selmefen.lift.config.ConfigValue;

import java.util.List;

/**
 * RecycleAdapter公告基类,所有适配器实现加入loadmore
 */
public abstract class CommonAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    //类型：默认空的item
    protected static final int TYPE_FOOT = 0;
    //类型：普通item
    protected static final int TYPE_NORMAL = 1;
    //没有更多数据
    public boolean noMoreData = false;
    //上下文
    public Activity activity;
    //布局转换器
    protected LayoutInflater inflater;
    //数据
    protected List dataList;
    //recyclerView点击事件
    public OnRecyclerviewItemClickListener onRecyclerviewItemClickListener;

    /**
     * A null list or a first page shorter than ConfigValue.page_limit means there is nothing more
     * to load. The footer row then never appears.
     */
    public CommonAdapter(Activity activity, List list, OnRecyclerviewItemClickListener onRecyclerviewItemClickListener) {
        this.activity = activity;
        inflater = activity.getLayoutInflater();
        this.dataList = list;
        this.onRecyclerviewItemClickListener = onRecyclerviewItemClickListener;
        if (list == null || list.size() < ConfigValue.page_limit) {
            noMoreData = true;
        }
    }


    @Override
    abstract public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    abstract public void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, with no footer. Otherwise one footer row follows the
        // data while more pages may exist. For example, 20 items with noMoreData false give 21 rows.
        int count = 0;
        if (dataList != null && dataList.size() > 0) {
            count = dataList.size();
            if (!noMoreData) {
                count++;
            }
        }
        return count;
    }

    /**
     * 刷新数据
     *
     * @param list
     */
    abstract public void refreshData(List list);

    /**
     * 显示追加的数据
     *
     * @param list
     */
    abstract public void displayAddedData(List list);

    public List getDataList() {
        return dataList;
    }

    public interface OnRecyclerviewItemClickListener {
        void onItemClickListener(View view, int position);
    }
}
