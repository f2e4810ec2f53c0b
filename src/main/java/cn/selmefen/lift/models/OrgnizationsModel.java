/*
 * Keeps a list of Orginization entries for the MaintainOrgInterface.IOrgModel contract, letting
 * callers replace, append to or empty that list.
 */
package cn.selmefen.lift.models;

import cn.selmefen.lift.interfaces.MaintainOrgInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Desc : 维保单位集合模型
 * <p/>
 */
public class OrgnizationsModel extends SuperModel implements MaintainOrgInterface.IOrgModel {


    //数据集合
    private List<Orginization> datalist;

    //单位总数
    private int totalcount;

    @Override
    public List<Orginization> getDataList() {
        return datalist;
    }

    /**
     * Keeps the caller's list itself, so later addData or clearData calls mutate it. An
     * unmodifiable list makes those calls throw.
     */
    @Override
    public void setDataList(List<Orginization> list) {
        this.datalist = list;
    }

    /**
     * Creates the list on the first append, so afterwards getDataList is not null even for a null
     * or empty argument. Items append in order with no duplicate check.
     */
    @Override
    public void addData(List<Orginization> list) {
        if (null == datalist) {
            datalist = new ArrayList<Orginization>();
        }
        if (null != list && list.size() > 0) {
            datalist.addAll(list);
        }
    }

    /**
     * Leaves a null list null, so getDataList can still return null after this call.
     */
    @Override
    public void clearData() {
        if (null != datalist) {
            datalist.clear();
        }
    }
}
