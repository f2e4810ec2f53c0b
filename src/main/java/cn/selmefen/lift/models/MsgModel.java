/*
 * Adds to SuperModel a single Msg payload, which stays null until set.
 */
package cn.selmefen.lift.models;

/**
 * 消息模型
 */
public class MsgModel extends SuperModel {

    private Msg msg;

    public Msg getMsg() {
        return msg;
    }

    public void setMsg(Msg msg) {
        this.msg = msg;
    }
}
