/*
 * Extends SuperModel with one OrgBean, held by reference and null until set.
 */
package cn.selmefen.lift.models;

public class OrgModel extends SuperModel{

   //单位信息
    private OrgBean orgInfo;

    public OrgBean getOrgInfo() {
        return orgInfo;
    }

    public void setOrgInfo(OrgBean orgInfo) {
        this.orgInfo = orgInfo;
    }
}
