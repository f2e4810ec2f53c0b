/*
 * A response with a list of LiftDailySchedue entries and a totalcount, on top of SuperModel's
 * result and text.
 */
package cn.selmefen.lift.models;

import java.util.ArrayList;

/**
 * 日常维保工单列表
 */
public class MaintainModel extends SuperModel {

    private ArrayList<LiftDailySchedue> datalist;

    //总数
    private int totalcount;

    public ArrayList<LiftDailySchedue> getDatalist() {
        return datalist;
    }

    public int getTotalcount() {
        return totalcount;
    }
}
