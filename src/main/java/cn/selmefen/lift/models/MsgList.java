/*
 * A response with a list of messages on top of SuperModel; unlike the other list responses, it has
 * no totalcount.
 */
package cn.selmefen.lift.models;

import java.util.ArrayList;

/**
 * 消息列表
 */
public class MsgList extends SuperModel {

    private ArrayList<Msg> datalist;

    public ArrayList<Msg> getDatalist() {
        return datalist;
    }
}
