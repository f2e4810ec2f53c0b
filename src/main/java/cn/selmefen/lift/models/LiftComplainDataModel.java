/*
 * A response with a list of LiftComplain entries plus totalcount, on top of SuperModel's result
 * and text.
 */
package cn.selmefen.lift.models;

import java.util.List;

/**
 * 投诉列表
 */
public class LiftComplainDataModel extends SuperModel {

    private List<LiftComplain> datalist;

    //总数
    private int totalcount;

    public List<LiftComplain> getDatalist() {
        return datalist;
    }

    public int getTotalcount() {
        return totalcount;
    }
}
