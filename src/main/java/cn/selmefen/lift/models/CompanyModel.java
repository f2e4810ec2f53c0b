/*
 * Holds a list of Company records for the maintain-org interface and lets callers append pages or
 * empty it in place.
 */
package cn.selmefen.lift.models;

import cn.selmefen.lift.interfaces.MaintainOrgInterface;

import java.util.ArrayList;
import java.util.List;

public class CompanyModel extends SuperModel implements MaintainOrgInterface.IMaintainOrgModel{
    private List<Company> dataList;

    @Override
    public List<Company> getDataList() {
        return dataList;
    }

    @Override
    public void setDataList(List<Company> dataList) {
        this.dataList = dataList;
    }

    @Override
    public void addData(List<Company> dataList) {
        // Created lazily so addData works even before setDataList was called.
        if (this.dataList == null) {
            this.dataList = new ArrayList<>();
        }
        // Null or empty input leaves the list untouched.
        if (dataList != null && dataList.size() > 0) {
            // Appends into whatever list is held, which may be the very list a caller passed to
            // setDataList.
            this.dataList.addAll(dataList);
        }
    }

    @Override
    public void clearData() {
        // Empties the held list in place rather than replacing it, so any outside reference to it
        // sees it emptied; a null list is left as null.
        if(this.dataList != null) {
            this.dataList.clear();
        }
    }
}
