/*
 * Serializable record of one urgent fault repair job. It holds the device and lift registration
 * code, the safety officer and maintainer with ids and phones, an assistant, the maintenance org
 * name, four time stamps, three free-text notes, a status and an evaluation score. Accessors copy
 * values in and out with no checks or derived values. Times are unparsed strings. Status and
 * evalScore are primitive ints that read 0 when never set.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

/**
 * <p/>
 * Desc : 故障急修Model
 * <p/>
 */
public class UrgentWork implements Serializable {
    private String id;
    /**
     * Each person's id, name and mobile are set separately, and nothing here keeps them in step.
     */
    private String deviceId;    //设备Id
    private String saferName;     //安全员
    private String saferId;
    private String saferMobile;//安全员电话
    private String maintenerName; //维保人员
    private String maintenerId;
    private String maintenerMobile;//维保人员电话
    /**
     * Unlike the maintainer and the safety officer, the assistant carries only a name and an id,
     * with no mobile field.
     */
    private String maintenerrAssistName;  //维保人员助理
    private String maintenerrAssistId;
    /**
     * Only the org name is kept here, with no org id beside it.
     */
    private String maintenOrgName;  //维保单位名称
    private String createTime;  //创建时间
    /**
     * Start, end and confirm times are plain strings, so this class enforces no order between
     * them.
     */
    private String startTime;
    private String endTime;
    private String confirmTime; //确认时间
    /**
     * The three free-text notes are independent and each stays null until set.
     */
    private String faultReplaceNote;
    private String procMethodNote;
    private String partsReplaceNote;
    /**
     * Primitive int, 0 when unset, and no value range is checked here.
     */
    private int status;
    private String regCode;//电梯注册码
    /**
     * Also an int defaulting to 0, so an unscored job cannot be told apart from one scored 0.
     */
    private int evalScore;//综合评价分数

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSaferName() {
        return saferName;
    }

    public void setSaferName(String saferName) {
        this.saferName = saferName;
    }

    public String getSaferId() {
        return saferId;
    }

    public void setSaferId(String saferId) {
        this.saferId = saferId;
    }

    public String getMaintenerName() {
        return maintenerName;
    }

    public void setMaintenerName(String maintenerName) {
        this.maintenerName = maintenerName;
    }

    public String getMaintenerId() {
        return maintenerId;
    }

    public void setMaintenerId(String maintenerId) {
        this.maintenerId = maintenerId;
    }

    public String getMaintenerrAssistName() {
        return maintenerrAssistName;
    }

    public void setMaintenerrAssistName(String maintenerrAssistName) {
        this.maintenerrAssistName = maintenerrAssistName;
    }

    public String getMaintenerrAssistId() {
        return maintenerrAssistId;
    }

    public void setMaintenerrAssistId(String maintenerrAssistId) {
        this.maintenerrAssistId = maintenerrAssistId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getFaultReplaceNote() {
        return faultReplaceNote;
    }

    public void setFaultReplaceNote(String faultReplaceNote) {
        this.faultReplaceNote = faultReplaceNote;
    }

    public String getProcMethodNote() {
        return procMethodNote;
    }

    public void setProcMethodNote(String procMethodNote) {
        this.procMethodNote = procMethodNote;
    }

    public String getPartsReplaceNote() {
        return partsReplaceNote;
    }

    public void setPartsReplaceNote(String partsReplaceNote) {
        this.partsReplaceNote = partsReplaceNote;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public String getMaintenerMobile() {
        return maintenerMobile;
    }

    public void setMaintenerMobile(String maintenerMobile) {
        this.maintenerMobile = maintenerMobile;
    }

    public String getSaferMobile() {
        return saferMobile;
    }

    public void setSaferMobile(String saferMobile) {
        this.saferMobile = saferMobile;
    }

    public int getEvalScore() {
        return evalScore;
    }

    public void setEvalScore(int evalScore) {
        this.evalScore = evalScore;
    }

    public String getMaintenOrgName() {
        return maintenOrgName;
    }

    public void setMaintenOrgName(String maintenOrgName) {
        this.maintenOrgName = maintenOrgName;
    }
}
