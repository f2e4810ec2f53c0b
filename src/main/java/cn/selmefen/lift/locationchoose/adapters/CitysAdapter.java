/*
 * Turns a list of CityModel objects into wheel rows, one per element, labelled by each city's name
 * and counted by the list's size.
 */
package cn.selmefen.lift.locationchoose.adapters;

import android.content.Context;

import cn.selmefen.lift.locationchoose.model.CityModel;

import java.util.List;

/**
 * 城市适配器
 */
public class CitysAdapter extends AbstractWheelTextAdapter {

	/**
	 * Public, so other code can swap the list in place; both overrides read it on every call.
	 */
	public List<CityModel> mList;


	private Context mContext;

	public CitysAdapter(Context mContext, List<CityModel> mList) {
		super(mContext);
		this.mList = mList;
		this.mContext = mContext;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// An index outside 0 to size minus one makes List.get throw.
		return mList.get(index).getName();
	}

	@Override
	public int getItemsCount() {
		return mList.size();
	}

}
