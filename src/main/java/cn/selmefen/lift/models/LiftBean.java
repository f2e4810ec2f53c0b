/*
 * Describes one registered lift as flat mutable state: registration and status data, rated
 * specifications, the organisations and people tied to it by id and name, contract and schedule
 * times, and a map position held both as a text field and as separate longitude and latitude
 * numbers. Nearly every member is a plain getter and setter pair with no checks or conversions.
 * getMatchString is the one derived value, joining installPosition, deviceId and regCode into a
 * single colon-separated string. Instances are Serializable and are carried inside LiftBeanModel
 * as its device field.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

/**
 * No constructor is declared, so all String fields start null, status starts at 0, and longitude
 * and latitude start at 0.0 until set.
 */
public  class  LiftBean  implements Serializable{

	
	/**
	 * Lift id, kept apart from deviceId; both are stored and neither is derived from the other.
	 */
	private String id;       			//电梯ID
	private String egcId;				//设备企业配置信息
	/**
	 * Primitive int, so a lift whose status was never set reads as 0, outside the listed codes.
	 */
	private int status; 			//电梯注册状态,10-注册，20-维保中，30-年检中，40-维修中，50-暂停使用，60-注销，70-超期不缴费
	private String createTime; 			//电梯注册时间
	private String superviseOrgId; 		//监管单位ID
	private String infoFloor; 			//信息采集楼层
	/**
	 * Rated values and model data are stored as text exactly as received, so any numeric
	 * comparison needs parsing first.
	 */
	private String ratedSpeed; 			//额定速度
	private String retedCarryWeight; 	//额定载重
	private String deviceDriveMode; 	//设备驱动方式
	private String deviceModelVer; 		//设备型号版本
	private String deviceNo; 			//设备编号
	private String saferId; 			//安全管理员ID
	/**
	 * The period is kept as a String; computing a next due date from it requires converting to a
	 * number first, and a null or non-numeric value must be handled at that point.
	 */
	private String maintenPeriod; 		//维保周期,即多少天维保一次
	private String maintenerId; 		//维保负责人ID
	private String maintenOrgId; 		//维保单位ID
	/**
	 * Set independently of maintenOrgId; the id and this text are not kept in step by this class.
	 */
	private String maintenOrgName;      //维保单位提示信息
	private String maintenCategoryId ; //维保类型id
	private String contractId; 			//保修合同ID
	private String makeNo; 				//出厂编号
	private String makeOrgId; 			//制造单位ID
	private String installTime; 		//安装时间
	/**
	 * Position as one string; this class never derives it from, or writes it into, the numeric
	 * longitude and latitude fields below.
	 */
	private String installLocationLatlng; //地图坐标信息
	private String installOrgId; 		//安装单位ID
	private String useTime; 			//使用单位投用时间
	private String useNo; 			//使用单位登记编号
	private String useOrgId; 			//使用单位登记单位
	private String regTime; 			//注册时间
	private String regOrgId; 			//注册登记机关
	/**
	 * regCode is the last of the three parts of getMatchString, so changing what it holds changes
	 * that string too.
	 */
	private String regCode; 			//注册代码,即电梯二维码的值
	private String deviceId; 			//设备ID
	private String installPosition; 	//安装地点
	private String deviceType; 			//设备类型,自动扶梯，自动人行道
	
	/**
	 * These display names pair with the id fields above but are filled separately; setting an id
	 * does not refresh its name.
	 */
	private String makeOrgName;   //制造单位名称
	private String installOrgName; //安装单位名称
	private String useOrgName;
	private String maintenerName; 		//维保负责人名称
	private String maintenerMobile; 		//维保负责人手机
	private String saferName; 		//安全管理员名称
	private String saferMobile; 		//安全管理员手机

	/**
	 * Schedule data for a visit; these times mirror the same-named fields on DailyWork but are
	 * stored independently.
	 */
	private String schedueId;			//计划ID
	/**
	 * Both coordinates default to 0.0, so an unset position reads as the point where the equator
	 * meets the prime meridian rather than as missing.
	 */
	private double longitude;		//经度
	private double latitude; //纬度
	private String demandTime; //到达时间
	private String startTime;  //开始时间
	private String endTime;  //结束时间
	private String confirmTime;  //确认时间

    /**
     * Contract start and end are stored as text with no check that the start precedes the end.
     */
    private String contractStartTime;  //合同有效时间
	private String contractEndTime;  //合同结束日期

	public String getSchedueId() {
		return schedueId;
	}

	public void setSchedueId(String schedueId) {
		this.schedueId = schedueId;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Overwrites the value directly; no range check keeps longitude within -180 to 180.
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	/**
	 * Likewise, latitude is not limited to -90 to 90 here.
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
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

	public String getMakeOrgName() {
		return makeOrgName;
	}

	public void setMakeOrgName(String makeOrgName) {
		this.makeOrgName = makeOrgName;
	}

	public String getInstallOrgName() {
		return installOrgName;
	}

	public void setInstallOrgName(String installOrgName) {
		this.installOrgName = installOrgName;
	}

	public String getUseOrgName() {
		return useOrgName;
	}

	public void setUseOrgName(String useOrgName) {
		this.useOrgName = useOrgName;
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

	public String getMaintenOrgName() {
		return maintenOrgName;
	}

	public void setMaintenOrgName(String maintenOrgName) {
		this.maintenOrgName = maintenOrgName;
	}

	public String getMaintenerMobile() {
		return maintenerMobile;
	}

	public void setMaintenerMobile(String maintenerMobile) {
		this.maintenerMobile = maintenerMobile;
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

	public String getRegOrgId() {
		return regOrgId;
	}

	public void setRegOrgId(String regOrgId) {
		this.regOrgId = regOrgId;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getUseOrgId() {
		return useOrgId;
	}

	public void setUseOrgId(String useOrgId) {
		this.useOrgId = useOrgId;
	}

	public String getUseNo() {
		return useNo;
	}

	public void setUseNo(String useNo) {
		this.useNo = useNo;
	}

	public String getUseTime() {
		return useTime;
	}

	public void setUseTime(String useTime) {
		this.useTime = useTime;
	}

	public String getInstallLocationLatlng() {
		return installLocationLatlng;
	}

	public void setInstallLocationLatlng(String installLocationLatlng) {
		this.installLocationLatlng = installLocationLatlng;
	}

	public String getInstallTime() {
		return installTime;
	}

	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}

	public String getInstallOrgId() {
		return installOrgId;
	}

	public void setInstallOrgId(String installOrgId) {
		this.installOrgId = installOrgId;
	}

	public String getMakeOrgId() {
		return makeOrgId;
	}

	public void setMakeOrgId(String makeOrgId) {
		this.makeOrgId = makeOrgId;
	}

	public String getMakeNo() {
		return makeNo;
	}

	public void setMakeNo(String makeNo) {
		this.makeNo = makeNo;
	}

	public String getContractId() {
		return contractId;
	}

	public void setContractId(String contractId) {
		this.contractId = contractId;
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

	public String getMaintenPeriod() {
		return maintenPeriod;
	}

	public void setMaintenPeriod(String maintenPeriod) {
		this.maintenPeriod = maintenPeriod;
	}

	public String getSaferId() {
		return saferId;
	}

	public void setSaferId(String saferId) {
		this.saferId = saferId;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getDeviceModelVer() {
		return deviceModelVer;
	}

	public void setDeviceModelVer(String deviceModelVer) {
		this.deviceModelVer = deviceModelVer;
	}

	public String getDeviceDriveMode() {
		return deviceDriveMode;
	}

	public void setDeviceDriveMode(String deviceDriveMode) {
		this.deviceDriveMode = deviceDriveMode;
	}

	public String getRetedCarryWeight() {
		return retedCarryWeight;
	}

	public void setRetedCarryWeight(String retedCarryWeight) {
		this.retedCarryWeight = retedCarryWeight;
	}

	public String getRatedSpeed() {
		return ratedSpeed;
	}

	public void setRatedSpeed(String ratedSpeed) {
		this.ratedSpeed = ratedSpeed;
	}

	public String getInfoFloor() {
		return infoFloor;
	}

	public void setInfoFloor(String infoFloor) {
		this.infoFloor = infoFloor;
	}

	public String getSuperviseOrgId() {
		return superviseOrgId;
	}

	public void setSuperviseOrgId(String superviseOrgId) {
		this.superviseOrgId = superviseOrgId;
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
	 * Any int is accepted; nothing ties it to the listed registration codes.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public String getEgcId() {
		return egcId;
	}

	public void setEgcId(String egcId) {
		this.egcId = egcId;
	}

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

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getMaintenerName() {
		return maintenerName;
	}

	public void setMaintenerName(String maintenerName) {
		this.maintenerName = maintenerName;
	}

	public String getMaintenCategoryId() {
		return maintenCategoryId;
	}

	public void setMaintenCategoryId(String maintenCategoryId) {
		this.maintenCategoryId = maintenCategoryId;
	}

	public String getContractStartTime() {
		return contractStartTime;
	}

	public void setContractStartTime(String contractStartTime) {
		this.contractStartTime = contractStartTime;
	}

	public String getContractEndTime() {
		return contractEndTime;
	}

	public void setContractEndTime(String contractEndTime) {
		this.contractEndTime = contractEndTime;
	}

	/**
	 * Joins installPosition, deviceId and regCode with ':' in that order; StringBuffer appends a
	 * null field as the text null, so a lift at A with deviceId 7 and no regCode yields A:7:null,
	 * and the result itself is never null. Reordering or adding fields changes the returned string
	 * for every lift.
	 */
	public String getMatchString() {
		return  (new StringBuffer()).append(installPosition).append(':')
									.append(deviceId).append(':')
									.append(regCode).toString();
	}
}
