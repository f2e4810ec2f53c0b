/*
 * Holds one line item of a maintenance work order: its own id, the id of the parent order, the
 * category item it refers to by id and name, a creation time and a status, each exposed through a
 * plain getter and setter.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

public class DailyWorkItem implements Serializable {
    private String id;
    private String createTime;
    /**
     * Points back to the owning order by id value only; the object link runs the other way,
     * through the parent DailyWork's item list.
     */
    private String workId;
    private String maintenCategoryItemName;
    private String maintenCategoryItemId;
    /**
     * Status is text here, unlike the int status on DailyWork.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getMaintenCategoryItemName() {
        return maintenCategoryItemName;
    }

    public void setMaintenCategoryItemName(String maintenCategoryItemName) {
        this.maintenCategoryItemName = maintenCategoryItemName;
    }

    public String getMaintenCategoryItemId() {
        return maintenCategoryItemId;
    }

    public void setMaintenCategoryItemId(String maintenCategoryItemId) {
        this.maintenCategoryItemId = maintenCategoryItemId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
