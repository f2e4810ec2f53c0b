/*
 * Carries one user message as read-only fields; it is Serializable, so a whole message can go
 * through Java serialization.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

/**
 * 用户消息
 */
public class Msg implements Serializable {

    private String id;//消息ID
    private String dataId;//关联数据ID
    private int type;//消息类型
    /**
     * This is an int field, so a status that was never filled in stays 0 and the message reads as
     * unread.
     */
    private int status;//0未读 1已读
    private String title;//标题
    private String content;//内容
    private String createTime;//创建时间

    public String getId() {
        return id;
    }

    public String getDataId() {
        return dataId;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
