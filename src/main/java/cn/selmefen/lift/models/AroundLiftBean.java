/*
 * Serializable record describing one lift together with the people and organisation tied to it,
 * carried inside AroundLiftModel's list. Every field is reached through its own getter and setter,
 * which store or return the value as given with no checks, parsing or conversion. The two int
 * fields start at 0 and every String field starts as null until a setter runs.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

public class AroundLiftBean implements Serializable{
	private String id;
	private String installPosition;
	/**
	 * Position is held as one unparsed String; splitting it into coordinates is left to callers.
	 */
	private String installLocationLatlng;
	private String deviceType;
	private String regCode;
	/**
	 * The maintainer's id, name and mobile are separate fields; nothing here keeps them consistent
	 * with each other or with the organisation id and name.
	 */
	private String maintenerName;
	/**
	 * A plain int with no range check; an unset status reads as 0.
	 */
	private int status;
	private String maintenOrgName;
	private String deviceNo;
	private String maintenOrgId;
	private String maintenerId;
	private String maintenerMobile;
	private String saferId;
	/**
	 * The safer's id, name and mobile form a second trio, also unchecked and independent.
	 */
	private String saferName;
	private String saferMobile;
	/**
	 * Stored as given; reads as 0 until set.
	 */
	private int dangerStatus;

	/**
	 * Each accessor below is a direct pass-through, so a null set is a null returned.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getInstallPosition() {
		return installPosition;
	}
	public void setInstallPosition(String installPosition) {
		this.installPosition = installPosition;
	}
	public String getInstallLocationLatlng() {
		return installLocationLatlng;
	}

	public void setInstallLocationLatlng(String installLocationLatlng) {
		this.installLocationLatlng = installLocationLatlng;
	}


	public String getDeviceType() {
		return deviceType;
	}
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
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
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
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
	public String getMaintenerMobile() {
		return maintenerMobile;
	}
	public void setMaintenerMobile(String maintenerMobile) {
		this.maintenerMobile = maintenerMobile;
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
	public int getDangerStatus() {
		return dangerStatus;
	}
	public void setDangerStatus(int dangerStatus) {
		this.dangerStatus = dangerStatus;
	}
	
	
}
