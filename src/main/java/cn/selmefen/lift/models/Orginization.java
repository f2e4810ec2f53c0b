/*
 * Holds one organization's id and name; OrgBean adds the detail fields.
 */
package cn.selmefen.lift.models;

/**
 * 单位列表项
 */
public class Orginization {

    private String id;//单位ID
    private String name;//单位名称

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
