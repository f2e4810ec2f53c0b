/*
 * Holds one maintenance work order as plain mutable state: ids and display names for the device,
 * category, maintenance unit, responsible maintainer and safety manager, timestamps kept as text,
 * a status code, an evaluation score, and two child lists. Each private field is paired with a
 * getter that returns it as stored and a setter that overwrites it, with no validation or derived
 * values. DailyWorkItem and FileItem entries are attached by reference through the list setters.
 * Instances are Serializable, so every object they hold, including the list elements, must also be
 * serializable for the whole order to be written out.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No constructor is declared, so every String and list field starts as null and both int fields
 * start at 0 until a setter fills them.
 */
public class DailyWork implements Serializable{
    private String id; //维保工单ID
    private String schedueId; //维保计划ID
    private String deviceId; //设备ID
    private String maintenCategoryId; //维保类型ID
    private String maintenCategoryName; //维保类型名称
    private String maintenOrgId; //维保单位ID
    private String maintenOrgName; //维保单位名称
    private String maintenerId; //维保负责人ID
    private String maintenerName; //维保负责人名称
    private String maintenerMobile; //维保负责人电话
    private String maintenerAssistName; //维保辅助人员
    private String saferId; //安全管理员ID
    private String saferName; //安全管理员名称
    private String saferMobile; //安全管理员电话
    /**
     * These times are stored as text exactly as given; no format is enforced, so ordering or
     * comparing them needs parsing first.
     */
    private String demandTime; //计划到达时间
    private String startTime; //实际到达时间
    private String endTime; //实际结束时间
    private String confirmTime; //电梯管理员确认时间
    private String createTime; //电梯管理员制定计划时间
    /**
     * Line items of this order; null until setDailyWorkItemList is called, so readers must check
     * before iterating.
     */
    private ArrayList<DailyWorkItem> dailyWorkItemList;
    /**
     * An order whose status was never set reads as 0, which lies outside the listed codes.
     */
    private int status; //维保工单状态,10-待确认，20-已确认，30-维修中，40-维修完成，50-完成评估
    private String regCode; //注册代码
    /**
     * Primitive int, so a missing score cannot be told apart from a real score of 0.
     */
    private int evalScore; //评估分值
    private String resultNote; //结果记录
    /**
     * Attached files for this order; like the item list it stays null until set.
     */
    private ArrayList<FileItem> fileList;
    private String installPosition; //安装地点
    /**
     * Map position kept as a single string; this class never splits it into separate latitude and
     * longitude values.
     */
    private String installLocationLatlng; //地图坐标信息
    private String deviceNo;
    private String saferNote; //安全监督目标

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    /**
     * Returns the stored list itself, so adding or removing elements through the result changes
     * this order's list.
     */
    public ArrayList<FileItem> getFileList() {
        return fileList;
    }

    /**
     * Keeps the caller's list by reference rather than copying it, so later changes by the caller
     * show up here; passing null clears it.
     */
    public void setFileList(ArrayList<FileItem> fileList) {
        this.fileList = fileList;
    }

    public String getResultNote() {
        return resultNote;
    }

    public void setResultNote(String resultNote) {
        this.resultNote = resultNote;
    }

    /**
     * Same sharing as getFileList: the returned list is the live one.
     */
    public ArrayList<DailyWorkItem> getDailyWorkItemList() {
        return dailyWorkItemList;
    }

    /**
     * Stores the given list by reference; null is accepted.
     */
    public void setDailyWorkItemList(ArrayList<DailyWorkItem> dailyWorkItemList) {
        this.dailyWorkItemList = dailyWorkItemList;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSchedueId() {
        return schedueId;
    }

    public void setSchedueId(String schedueId) {
        this.schedueId = schedueId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMaintenCategoryId() {
        return maintenCategoryId;
    }

    public void setMaintenCategoryId(String maintenCategoryId) {
        this.maintenCategoryId = maintenCategoryId;
    }

    public String getMaintenOrgId() {
        return maintenOrgId;
    }

    public void setMaintenOrgId(String maintenOrgId) {
        this.maintenOrgId = maintenOrgId;
    }

    public String getMaintenerId() {
        return maintenerId;
    }

    public void setMaintenerId(String maintenerId) {
        this.maintenerId = maintenerId;
    }

    public String getDemandTime() {
        return demandTime;
    }

    public void setDemandTime(String demandTime) {
        this.demandTime = demandTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Accepts any int; no check limits it to the listed status codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getInstallPosition() {
        return installPosition;
    }

    public void setInstallPosition(String installPosition) {
        this.installPosition = installPosition;
    }

    public String getMaintenCategoryName() {
        return maintenCategoryName;
    }

    public void setMaintenCategoryName(String maintenCategoryName) {
        this.maintenCategoryName = maintenCategoryName;
    }

    public String getMaintenOrgName() {
        return maintenOrgName;
    }

    public void setMaintenOrgName(String maintenOrgName) {
        this.maintenOrgName = maintenOrgName;
    }

    public String getInstallLocationLatlng() {
        return installLocationLatlng;
    }

    public void setInstallLocationLatlng(String installLocationLatlng) {
        this.installLocationLatlng = installLocationLatlng;
    }

    public String getMaintenerName() {
        return maintenerName;
    }

    public void setMaintenerName(String maintenerName) {
        this.maintenerName = maintenerName;
    }

    public String getMaintenerMobile() {
        return maintenerMobile;
    }

    public void setMaintenerMobile(String maintenerMobile) {
        this.maintenerMobile = maintenerMobile;
    }

    public String getMaintenerAssistName() {
        return maintenerAssistName;
    }

    public void setMaintenerAssistName(String maintenerAssistName) {
        this.maintenerAssistName = maintenerAssistName;
    }

    public String getSaferId() {
        return saferId;
    }

    public void setSaferId(String saferId) {
        this.saferId = saferId;
    }

    public String getSaferName() {
        return saferName;
    }

    public void setSaferName(String saferName) {
        this.saferName = saferName;
    }

    public String getSaferMobile() {
        return saferMobile;
    }

    public void setSaferMobile(String saferMobile) {
        this.saferMobile = saferMobile;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }
    public String getSaferNote() {
        return saferNote;
    }

    public void setSaferNote(String saferNote) {
        this.saferNote = saferNote;
    }

    public int getEvalScore() {
        return evalScore;
    }

    /**
     * No range is enforced on the score.
     */
    public void setEvalScore(int evalScore) {
        this.evalScore = evalScore;
    }
}
