/*
 * Carries a supervise-list reply: the entries in datalist and a separate totalcount that nothing
 * here ties to the list's size.
 */
package cn.selmefen.lift.models;

import java.util.ArrayList;

/**
 * 催办列表
 */
public class SuperviseModel extends SuperModel {

    private ArrayList<SuperviseBean> datalist;

    //总数
    private int totalcount;

    public ArrayList<SuperviseBean> getDatalist() {
        return datalist;
    }

    public int getTotalcount() {
        return totalcount;
    }
}
