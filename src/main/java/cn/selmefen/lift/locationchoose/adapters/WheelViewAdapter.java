package cn.selmefen.lift.locationchoose.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮视图适配器
 */
public interface WheelViewAdapter {

	/**
	 * 获取项目
	 * 
	 * @param index
	 *            项目滚轮索引
	 * @param convertView
	 *            如果可能的话，重用视图
	 * @param parent
	 *            带有此视图的父级（WheelView）
	 * @return 在指定索引处显示数据的视图
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取项目个数
	 * 
	 * @return 项目个数
	 */
	int getItemsCount();

	/**
	 * 得到一个滚轮项目的空白显示
	 * 
	 * @param convertView
	 *            重用视图，之前返回空的视图
	 * @param parent
	 *            带有此视图的父级（WheelView）
	 * @return 空的项目视图
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册数据集观察程序对象
	 * 
	 * @param observer
	 *            要注册的对象
	 * @see android.widget.Adapter#registerDataSetObserver(android.database.DataSetObserver)
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 取消注册数据集观察对象
	 * 
	 * @param observer
	 * @see android.widget.Adapter#unregisterDataSetObserver(android.database.DataSetObserver)
	 */
	void unregisterDataSetObserver(DataSetObserver observer);

}
