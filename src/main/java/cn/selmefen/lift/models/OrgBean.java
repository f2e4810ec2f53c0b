/*
 * Adds contact, size, time and remark fields, all read-only strings, to the id and name of
 * Orginization; memberSize is a String, so it must be parsed before any arithmetic.
 */
package cn.selmefen.lift.models;

/**
 * 单位详情，在列表项Orginization的基础上加上联系人等信息
 */
public class OrgBean extends Orginization {

    private String linkMan;//联系人
    private String linkPhone;//联系电话
    private String memberSize;//成员数
    private String createTime;//创建时间
    private String remark;//备注

    public String getLinkMan() {
        return linkMan;
    }

    public String getLinkPhone() {
        return linkPhone;
    }

    public String getMemberSize() {
        return memberSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }
}
