/*
 * A response with a list of LiftBean entries and a totalcount, on top of SuperModel's result and
 * text.
 */
package cn.selmefen.lift.models;

import java.util.ArrayList;

/**
 * 设备/急修工单列表
 */
public class LiftModel extends SuperModel {

    private ArrayList<LiftBean> datalist;

    //总数
    private int totalcount;

    public ArrayList<LiftBean> getDatalist() {
        return datalist;
    }

    public int getTotalcount() {
        return totalcount;
    }
}
