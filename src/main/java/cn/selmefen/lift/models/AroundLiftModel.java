/*
 * Response model that adds a list of AroundLiftBean records to whatever SuperModel holds.
 */
package cn.selmefen.lift.models;

import java.util.ArrayList;

public class AroundLiftModel extends SuperModel {
	private ArrayList<AroundLiftBean> dataList;

	public ArrayList<AroundLiftBean> getDataList() {
		return dataList;
	}

	/**
	 * Keeps the caller's list itself, so later edits to it show through getDataList.
	 */
	public void setDataList(ArrayList<AroundLiftBean> dataList) {
		this.dataList = dataList;
	}


}
