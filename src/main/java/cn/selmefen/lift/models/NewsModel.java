/*
 * A response with a list of news items on top of SuperModel, with no total count.
 */
package cn.selmefen.lift.models;

import java.util.ArrayList;

/**
 * 资讯列表
 */
public class NewsModel extends SuperModel {

    private ArrayList<NewsBean> datalist;

    public ArrayList<NewsBean> getDatalist() {
        return datalist;
    }
}
