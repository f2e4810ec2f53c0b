/*
 * A response that adds only the new work order's id to SuperModel.
 */
package cn.selmefen.lift.models;

/**
 * 开始维保后返回的工单
 */
public class LiftDailyAddReusltModel extends SuperModel {

    private String id;//工单ID

    public String getId() {
        return id;
    }
}
