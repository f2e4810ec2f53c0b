/*
 * Serializable record of one daily maintenance assignment for a lift. It holds schedule and device
 * ids, device number, install position, registration code, safety officer, maintenance category,
 * maintenance org, maintainer with mobile, assistant, five time stamps, a status and a device
 * type. Each accessor copies one field in or out, with no checks, conversion or derived values.
 * Times stay plain strings. The ints and doubles are primitives, so a field that was never set
 * reads 0 instead of null.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

/**
 * <p/>
 * Desc : 每日维保排班Model
 * <p/>
 */
public class LiftDailySchedue implements Serializable {
    /**
     * No serialVersionUID is declared, so the runtime derives one from the shape of the class.
     * Adding, removing or retyping a field changes that value, and copies serialized before the
     * change then fail to deserialize.
     */
    private String id;
    /**
     * Every id here is a plain string, and this class checks no format, uniqueness or link to
     * another record.
     */
    private String schedueId;
    private String deviceId;
    private String deviceNo;
    private String installPosition;
    /**
     * Each id and its display name are set on their own. Nothing here keeps saferName matching
     * saferId, and the same holds for the category, org, maintainer and assistant pairs below.
     */
    private String saferId;
    private String saferName;
    private String maintenCategoryId;
    private String maintenCategoryName;
    private String maintenOrgId;
    private String maintenOrgName;
    private String maintenerId;
    private String maintenerName;
    private String maintenerMobile;
    private String maintenerAssistId;
    private String maintenerAssistName;
    private String regCode;
    /**
     * Holds the position as one combined string, apart from the longitude and latitude doubles
     * below. The setters never derive one from the other, so a caller that reads both must set
     * both.
     */
    private String installLocationLatlng;
    /**
     * The time fields are unparsed strings, so this class enforces no order such as start before
     * end or confirm after end.
     */
    private String demandTime;
    private String startTime;
    /**
     * Primitive int, so a record whose type was never set reads 0. Any meaning of the codes lives
     * outside this class.
     */
    private int deviceType;
    private String endTime;
    private String confirmTime;
    private String createTime;
    /**
     * Also defaults to 0 when never assigned, so an unset status cannot be told apart from a
     * status explicitly set to 0.
     */
    private int status;
    /**
     * The doubles default to 0.0, so an unset position reads as the point (0.0, 0.0) rather than
     * as missing.
     */
    private double longitude;
    private double latitude;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public String getMaintenerName() {
        return maintenerName;
    }

    public void setMaintenerName(String maintenerName) {
        this.maintenerName = maintenerName;
    }

    public String getMaintenerAssistName() {
        return maintenerAssistName;
    }

    public void setMaintenerAssistName(String maintenerAssistName) {
        this.maintenerAssistName = maintenerAssistName;
    }

    public String getSaferName() {
        return saferName;
    }

    public void setSaferName(String saferName) {
        this.saferName = saferName;
    }

    public String getInstallLocationLatlng() {
        return installLocationLatlng;
    }

    public void setInstallLocationLatlng(String installLocationLatlng) {
        this.installLocationLatlng = installLocationLatlng;
    }

    public String getMaintenCategoryName() {
        return maintenCategoryName;
    }

    public void setMaintenCategoryName(String maintenCategoryName) {
        this.maintenCategoryName = maintenCategoryName;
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

    public String getSaferId() {
        return saferId;
    }

    public void setSaferId(String saferId) {
        this.saferId = saferId;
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

    public String getMaintenerAssistId() {
        return maintenerAssistId;
    }

    public void setMaintenerAssistId(String maintenerAssistId) {
        this.maintenerAssistId = maintenerAssistId;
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

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInstallPosition() {
        return installPosition;
    }

    public void setInstallPosition(String installPosition) {
        this.installPosition = installPosition;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getMaintenerMobile() {
        return maintenerMobile;
    }

    public void setMaintenerMobile(String maintenerMobile) {
        this.maintenerMobile = maintenerMobile;
    }

    public String getMaintenOrgName() {
        return maintenOrgName;
    }

    public void setMaintenOrgName(String maintenOrgName) {
        this.maintenOrgName = maintenOrgName;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }


}
