/*
 * Carries one message-board entry and its reply as read-only strings; it is Serializable, so an
 * entry can go through Java serialization whole.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

/**
 * 留言及其回复
 */
public class SuggestionBean implements Serializable {

    private String title;//标题
    private String content;//内容
    private String createTime;//留言时间
    /**
     * A String rather than an int, so a check for "0" must use equals and not a numeric
     * comparison.
     */
    private String status;//"0"未回复
    private String replyUserName;//回复人
    private String replyTime;//回复时间
    private String replyContent;//回复内容

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStatus() {
        return status;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public String getReplyContent() {
        return replyContent;
    }
}
