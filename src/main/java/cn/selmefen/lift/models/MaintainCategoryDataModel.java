/*
 * Adds a list of maintenance category items to SuperModel. The list is null until set and is
 * returned as the same reference the caller stored.
 */
package cn.selmefen.lift.models;

import java.util.ArrayList;

public class MaintainCategoryDataModel extends SuperModel {
    private ArrayList<MaintainCatoryItemModel> dataList;

    public ArrayList<MaintainCatoryItemModel> getDataList() {
        return dataList;
    }

    public void setDataList(final ArrayList<MaintainCatoryItemModel> dataList) {
        this.dataList = dataList;
    }
}
