/*
 * Records one complaint about a lift: which device and maintenance parties it concerns, who
 * complained and how to reach them, and the reply given, along with a status and an evaluation
 * score. Every member is a plain getter and setter pair except getMatchString, which joins the
 * complainant's phone and name into one colon-separated string. Instances are Serializable and are
 * carried inside LiftComplainModel.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

/**
 * No constructor exists, so strings start null and both long fields start at 0 until set.
 */
public class LiftComplain implements Serializable {
	private String id;//投诉信息ID
	private String deviceId;//设备ID
	private String regCode;//注册代码
	private String maintenOrgId;//维保单位ID
	private String maintenOrgName;//维保单位名称
	private String maintenerId;//维保负责人ID
	private String maintenerName;//维保负责人名称
	/**
	 * Kept separately from id; neither is generated or checked by this class.
	 */
	private String uuid;//唯一编码
	private String saferId;//安全管理员ID
	private String useOrgId;//使用单位ID
	private String superviseOrgId;//监督组织ID
	private String installPosition;//安装地点
	private String createTime;//创建时间
	/**
	 * Held as long rather than the int used for status in LiftBean and DailyWork, so copying a
	 * value into those fields needs an explicit narrowing cast.
	 */
	private long status;//状态
	private String complainUserId;//投诉用户ID
	private String complainTime;//投诉时间
	private String complainContent;//投诉内容
	private String complainManName;//投诉人姓名
	private String complainLinkPhone;//投诉人联系电话
	/**
	 * Reply fields stay null until set; nothing here requires them to be filled together or after
	 * complainTime.
	 */
	private String replyUserId;//回复用户ID
	private String replyUserName;//回复用户名称
	private String replyTime;//回复时间
	private String replyContent;//回复内容
	private String replyDeptId;//回复部门ID
	/**
	 * Primitive long, so an unscored complaint reads as 0 and cannot be told apart from a real
	 * score of 0.
	 */
	private long evalScore;//评分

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

	public String getRegCode() {
		return regCode;
	}

	public void setRegCode(String regCode) {
		this.regCode = regCode;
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

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getSaferId() {
		return saferId;
	}

	public void setSaferId(String saferId) {
		this.saferId = saferId;
	}

	public String getUseOrgId() {
		return useOrgId;
	}

	public void setUseOrgId(String useOrgId) {
		this.useOrgId = useOrgId;
	}

	public String getSuperviseOrgId() {
		return superviseOrgId;
	}

	public void setSuperviseOrgId(String superviseOrgId) {
		this.superviseOrgId = superviseOrgId;
	}

	public String getInstallPosition() {
		return installPosition;
	}

	public void setInstallPosition(String installPosition) {
		this.installPosition = installPosition;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public long getStatus() {
		return status;
	}

	/**
	 * Accepts any long; no check limits it to known status values.
	 */
	public void setStatus(long status) {
		this.status = status;
	}

	public String getComplainUserId() {
		return complainUserId;
	}

	public void setComplainUserId(String complainUserId) {
		this.complainUserId = complainUserId;
	}

	public String getComplainTime() {
		return complainTime;
	}

	public void setComplainTime(String complainTime) {
		this.complainTime = complainTime;
	}

	public String getComplainContent() {
		return complainContent;
	}

	public void setComplainContent(String complainContent) {
		this.complainContent = complainContent;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getReplyDeptId() {
		return replyDeptId;
	}

	public void setReplyDeptId(String replyDeptId) {
		this.replyDeptId = replyDeptId;
	}

	public String getComplainManName() {
		return complainManName;
	}

	public void setComplainManName(String complainManName) {
		this.complainManName = complainManName;
	}

	public String getComplainLinkPhone() {
		return complainLinkPhone;
	}

	public void setComplainLinkPhone(String complainLinkPhone) {
		this.complainLinkPhone = complainLinkPhone;
	}


	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public long getEvalScore() {
		return evalScore;
	}

	/**
	 * No range is enforced on the score.
	 */
	public void setEvalScore(long evalScore) {
		this.evalScore = evalScore;
	}

	/**
	 * Joins complainLinkPhone then complainManName with ':'; StringBuffer appends a null part as
	 * the text null, so a phone of 123 with no name gives 123:null, and the returned string is
	 * never null.
	 */
	public String getMatchString() {
		return  (new StringBuffer()).append(complainLinkPhone).append(':')
				.append(complainManName).toString();
	}
}
