/*
 * A response with a list of Sos entries and a totalcount, on top of SuperModel.
 */
package cn.selmefen.lift.models;

import java.util.List;

/**
 * 求助列表
 */
public class LiftSosModel extends SuperModel {

    private List<Sos> datalist;

    //总数
    private int totalcount;

    public List<Sos> getDatalist() {
        return datalist;
    }

    public int getTotalcount() {
        return totalcount;
    }
}
