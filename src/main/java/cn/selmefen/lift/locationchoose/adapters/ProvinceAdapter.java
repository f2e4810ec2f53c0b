/*
 * Supplies wheel rows from a list of ProvinceModel objects, one row per element, labelled by each
 * province's name, with the count taken from the list's size.
 */
package cn.selmefen.lift.locationchoose.adapters;

import android.content.Context;

import cn.selmefen.lift.locationchoose.model.ProvinceModel;

import java.util.List;

/**
 * 省适配器
 */
public class ProvinceAdapter extends AbstractWheelTextAdapter {
	/**
	 * Public field read on each call; edits to it show up in the next count or text lookup.
	 */
	public List<ProvinceModel> mList;

	private Context mContext;

	/**
	 * 构造函数
	 */
	public ProvinceAdapter(Context mContext, List<ProvinceModel> list) {
		super(mContext);
		this.mList = list;
		this.mContext = mContext;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// List.get throws for an index outside 0 to size minus one.
		return mList.get(index).getName();
	}

	@Override
	public int getItemsCount() {
		return mList.size();
	}

	
}
