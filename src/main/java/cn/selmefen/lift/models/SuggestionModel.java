/*
 * A response with a list of SuggestionBean entries and a totalcount, on top of SuperModel's result
 * and text.
 */
package cn.selmefen.lift.models;

import java.util.ArrayList;

/**
 * 留言列表
 */
public class SuggestionModel extends SuperModel {

    private ArrayList<SuggestionBean> datalist;

    //总数
    private int totalcount;

    public ArrayList<SuggestionBean> getDatalist() {
        return datalist;
    }

    public int getTotalcount() {
        return totalcount;
    }
}
