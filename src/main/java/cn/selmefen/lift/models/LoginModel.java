/*
 * Holds the user data that the login response returns and extends SuperModel, so the same object
 * also carries result and text. Every field except memberId and headImg has a setter, so the
 * stored profile can be edited after it is read.
 */
package cn.selmefen.lift.models;

/**
 * 登录返回的用户信息
 */
public class LoginModel extends SuperModel {

    /**
     * Has no setter, so the id always stays the value that came with the response.
     */
    private String memberId;//用户ID
    private String roleCode;//角色
    private String name;//姓名
    private String mobile;//手机号
    private String orgName;//单位名称
    private String faceDetector;//人脸识别
    private String orgId;//单位ID
    private String areaCode;//区域编码
    /**
     * Latitude comes first in this string, which is the reverse of the argument order of
     * Distance.getDistance, so callers must swap the two parts after splitting on the comma.
     */
    private String locationLatlng;//位置 "lat,lng"
    private String areaName;//区域名称 "省-市-区"
    /**
     * Read-only like memberId, so the picture address can only come with the response.
     */
    private String headImg;//头像

    public String getMemberId() {
        return memberId;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getFaceDetector() {
        return faceDetector;
    }

    public void setFaceDetector(String faceDetector) {
        this.faceDetector = faceDetector;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getLocationLatlng() {
        return locationLatlng;
    }

    public void setLocationLatlng(String locationLatlng) {
        this.locationLatlng = locationLatlng;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getHeadImg() {
        return headImg;
    }
}
