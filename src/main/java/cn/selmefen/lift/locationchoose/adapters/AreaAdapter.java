/*
 * Feeds a wheel from a list of DistrictModel objects, one row per element in list order, with each
 * element's name as the row text and the list's size as the row count.
 */
package cn.selmefen.lift.locationchoose.adapters;

import android.content.Context;

import cn.selmefen.lift.locationchoose.model.DistrictModel;

import java.util.List;

/**
 *地区适配器
 */
public class AreaAdapter extends AbstractWheelTextAdapter{
	private List<DistrictModel> mList;
	private Context mContext;

	/**
	 * @param mContext
	 * @param list 地区列表
	 */
	public AreaAdapter(Context mContext, List<DistrictModel> list) {
		super(mContext);
		// The list is kept by reference, so later changes to it change the row count and texts
		// this adapter reports.
		this.mList = list;
		this.mContext = mContext;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// List.get throws IndexOutOfBoundsException for an index outside 0 to size minus one.
		return mList.get(index).getName();
	}

	@Override
	public int getItemsCount() {
		return mList.size();
	}
}
