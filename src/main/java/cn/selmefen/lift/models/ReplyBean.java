/*
 * Extends SuggestionBean, not SuperModel, so this response object has no result or text field.
 */
package cn.selmefen.lift.models;

import java.util.List;

/**
 * 留言列表(getBoardMessageList)：同一个类既是返回结果，也是列表中的一条留言
 */
public class ReplyBean extends SuggestionBean {

    private List<ReplyBean> datalist;

    public List<ReplyBean> getDatalist() {
        return datalist;
    }
}
