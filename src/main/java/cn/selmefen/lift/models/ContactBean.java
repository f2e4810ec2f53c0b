/*
 * Carries one contact with read-only id, name and mobile; only departmentName has a setter, so it
 * is the single field that can change after the object exists.
 */
package cn.selmefen.lift.models;

/**
 * 通讯录中的联系人
 */
public class ContactBean {

    private String id;//用户ID
    private String name;//姓名
    private String mobile;//手机号
    private String departmentName;//所在部门，由客户端按分组名填写

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
