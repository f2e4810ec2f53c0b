/*
 * Serializable record of one SOS help request. It holds ids, the lift's registration code and
 * install position, and the caller's name and phone. It also keeps the maintenance org,
 * maintainer, using org and safety officer as id, name and sometimes mobile, plus handling
 * details. Every field is a string except the int status. Accessors copy values in and out without
 * checks. Both the install site and the help-seeker keep their coordinates as separate latitude
 * and longitude strings, which callers must parse before using them as numbers.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

/**
 * <p/>
 * Desc : SOS request
 * <p/>
 */
public class Sos implements Serializable {
    /**
     * id and uuid are two independent identifiers, and this class never derives one from the
     * other.
     */
    private String id;
    private String uuid;
    private String regCode;
    private String installPosition;
    private String sosLinkPhone;
    private String sosManName;
    /**
     * Primitive int, so it reads 0 when never set. The meaning of each value lives outside this
     * class.
     */
    private int status;
    /**
     * createTime and createTimeStr are separate strings, and setting one leaves the other
     * unchanged.
     */
    private String createTime;
    /**
     * The deal fields stay null until their setters run, and nothing here ties them to status.
     */
    private String dealTime;
    private String dealRemark;
    private String dealUserName;
    private String createTimeStr;
    /**
     * The accessors are named getDealUserid and setDealUserid, so bean-style mapping sees the
     * property as dealUserid.
     */
    private String dealUserid;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRegCode() {
        return regCode;
    }

    public void setRegCode(String regCode) {
        this.regCode = regCode;
    }

    public String getInstallPosition() {
        return installPosition;
    }

    public void setInstallPosition(String installPosition) {
        this.installPosition = installPosition;
    }

    public String getSosLinkPhone() {
        return sosLinkPhone;
    }

    public void setSosLinkPhone(String sosLinkPhone) {
        this.sosLinkPhone = sosLinkPhone;
    }

    public String getSosManName() {
        return sosManName;
    }

    public void setSosManName(String sosManName) {
        this.sosManName = sosManName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * These fields sit below the earlier accessors but belong to every instance the same way. None
     * has an initializer, so their place in the class has no effect.
     */
    private String deviceId;//设备ID

    //维保单位
    private String maintenOrgId;
    /**
     * The id, name and mobile of each party are set independently, and no setter keeps them
     * consistent with one another.
     */
    private String maintenOrgName;
    //维保人员
    private String maintenerId;
    private String maintenerName;
    private String maintenerMobile;

    //使用单位
    private String useOrgId;
    private String useOrgName;
    //安全员
    private String saferId;
    private String saferName;
    private String saferMobile;

    //安装地址编码
    private String installAreaCode;
    /**
     * Coordinates arrive as text, so a value such as 31.23 must be parsed, for example with
     * Double.parseDouble. Parsing a null or non-numeric string throws.
     */
    private String installLocationLat;//安装地址维度
    private String installLocationLng;//安装地址经度
    /**
     * The help-seeker's position is stored apart from the install position above, so the two can
     * hold different values.
     */
    private String sosLoctionLat;//求助人维度
    private String sosLoctionLng;//求助人经度


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMaintenOrgId() {
        return maintenOrgId;
    }

    public void setMaintenOrgId(String maintenOrgId) {
        this.maintenOrgId = maintenOrgId;
    }

    public String getMaintenOrgName() {
        return maintenOrgName;
    }

    public void setMaintenOrgName(String maintenOrgName) {
        this.maintenOrgName = maintenOrgName;
    }

    public String getMaintenerId() {
        return maintenerId;
    }

    public void setMaintenerId(String maintenerId) {
        this.maintenerId = maintenerId;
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

    public String getUseOrgId() {
        return useOrgId;
    }

    public void setUseOrgId(String useOrgId) {
        this.useOrgId = useOrgId;
    }

    public String getUseOrgName() {
        return useOrgName;
    }

    public void setUseOrgName(String useOrgName) {
        this.useOrgName = useOrgName;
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

    public String getInstallAreaCode() {
        return installAreaCode;
    }

    public void setInstallAreaCode(String installAreaCode) {
        this.installAreaCode = installAreaCode;
    }

    public String getInstallLocationLat() {
        return installLocationLat;
    }

    public void setInstallLocationLat(String installLocationLat) {
        this.installLocationLat = installLocationLat;
    }

    public String getInstallLocationLng() {
        return installLocationLng;
    }

    public void setInstallLocationLng(String installLocationLng) {
        this.installLocationLng = installLocationLng;
    }

    public String getSosLoctionLat() {
        return sosLoctionLat;
    }

    public void setSosLoctionLat(String sosLoctionLat) {
        this.sosLoctionLat = sosLoctionLat;
    }

    public String getSosLoctionLng() {
        return sosLoctionLng;
    }

    public void setSosLoctionLng(String sosLoctionLng) {
        this.sosLoctionLng = sosLoctionLng;
    }

    public String getDealTime() {
        return dealTime;
    }

    public void setDealTime(String dealTime) {
        this.dealTime = dealTime;
    }

    public String getDealRemark() {
        return dealRemark;
    }

    public void setDealRemark(String dealRemark) {
        this.dealRemark = dealRemark;
    }

    public String getDealUserid() {
        return dealUserid;
    }

    public void setDealUserid(String dealUserid) {
        this.dealUserid = dealUserid;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }

    public String getDealUserName() {
        return dealUserName;
    }

    public void setDealUserName(String dealUserName) {
        this.dealUserName = dealUserName;
    }
}
