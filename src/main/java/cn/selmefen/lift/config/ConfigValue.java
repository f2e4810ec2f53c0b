/*
 * Holds app-wide constants and shared static state: the server base address and every request URL
 * built from it, role codes, column ids, page size, response codes, and the logged-in member's id,
 * role and login info. Request URLs take two shapes. Those built on IP1 put "action=..." right
 * after the '?' and then append the app id and secret parameters. Those built on IP2 or IP3
 * already carry those parameters and add "&action=...". Report page URLs are plain paths, and a
 * few end in '?' so callers can append their own query parameters.
 */
package cn.selmefen.lift.config;

import cn.selmefen.lift.models.LoginModel;

public class ConfigValue {

	/**
	 * IP is read from the "lift.server" system property at class load, with a built-in default, so
	 * it is not a compile-time constant. Every URL below is built from it once, when ConfigValue
	 * first loads. Setting the property after that has no effect on these strings.
	 */
	public static final String IP = System.getProperty("lift.server", "https://server.example");
	public static final String APP_ID = "&appId=1234567890";
	public static final String appSecret = "&appSecret=abcd1234";
	/**
	 * Both parts start with '&', so IP_SUB can go straight after an "action=..." parameter. For
	 * example, getContractList becomes IP + "/mam/api/lift/interface.jsp?action=getContractList"
	 * followed by the app id and secret parameters.
	 */
	public final static String IP_SUB = APP_ID + appSecret;
	/**
	 * Ends with '?' so the action can follow directly without '&'; see the IP1-based URLs from
	 * getContractList onward.
	 */
	public static final String IP1 = IP + "/mam/api/lift/interface.jsp?" ;
	/**
	 * IP2 and IP3 are built from identical text, so actions on either resolve to the same
	 * endpoint.
	 */
	public static final String IP2 = IP + "/mam/api/common/interface.jsp?appId=1234567890&appSecret=abcd1234";
	public static final String IP3 = IP + "/mam/api/common/interface.jsp?appId=1234567890&appSecret=abcd1234";


	/**
	 * IP3 already has a query string, so each action is added with a leading '&'.
	 */
	public static final String LoginUrl = IP3 + "&action=memberLogin";

	public static final String content_url= IP+"/mam/api/lift/report/content.jsp";
	public static final String mine= IP+"/mam/api/lift/report/my.jsp";
	public static final String quanguoChart_url= IP + "/mam/api/lift/report/time/useTimeCnt.jsp";
	public static final String chengshichart_url = IP+"/mam/api/lift/report/cityCount.jsp";
	/**
	 * The trailing '?' lets the caller append query parameters directly; deviceCount_url follows
	 * the same pattern.
	 */
	public static final String allmemberstatic_url= IP + "/mam/api/lift/report/memberCount.jsp?";
	public static final String urgentRate_url= IP+"/mam/api/lift/report/urgentRate.jsp";
	public static final String deviceDriverTypeCnt_url= IP+"/mam/api/lift/report/deviceDriverTypeCnt.jsp";
	public static final String deviceSpeedCnt_url= IP+"/mam/api/lift/report/deviceSpeedCnt.jsp";
	public static final String makeCompDeviceCnt_url= IP+"/mam/api/lift/report/makeCompDeviceCnt.jsp";
	public static final String useYears_url= IP+"/mam/api/lift/report/useYears.jsp";
	public static final String deviceCount_url= IP + "/mam/api/lift/report/deviceCount.jsp?";
	public static final String deviceType_url= IP + "/mam/api/lift/report/deviceType.jsp";
	public static final String category_url= IP+"/mam/api/lift/report/category.jsp";
	/**
	 * The report id is fixed in the query string, so nothing needs to be appended.
	 */
	public static final String registerAgreement_url= IP+"/mam/api/lift/report/registerAgreement.jsp?id=uacAgYstRcSnfuLztAFOYg";
	public static final String vote_url= IP+"/mam/api/lift/vote/list.jsp";
	public static final String floorCount_url= IP+"/mam/api/lift/report/floorCount.jsp";

	/**
	 * These role codes are public, non-final statics, so any code can reassign them at runtime.
	 */
	public static String type_mainten_org_manager = "lift_mainten_org_manager";// 维保单位管理员
	public static String type_worker= "lift_mainten_org_worker";//维保工
	public static String type_use_org_manager= "lift_use_org_manager";
	public static String type_safer= "lift_use_org_safer";//安全主管
	public static String type_customer= "lift_customer";//业主
	public static String type_unlogin= "lift_unlogin";//未登录
	public static String type_supervise_org_safer= "lift_supervise_org_safer";//监控单位安全主管



	/**
	 * Column ids are kept as opaque strings and are used only as given.
	 */
	public static String columnIdNews="jFM9RmH7Qiq5Yie1OVNgJw";
	public static String columnIdImgnews="L6e5mtgBTjCmMPxGRRrc9A";
	public static String columnIdTips="caxjwV2qRyODAQ1mTOLSLA";


	/**
	 * Static fields start as null until some code assigns them. Readers of memberId, roleCode and
	 * loginInfo must therefore handle the state before login.
	 */
	public static String memberId;//该APP登录的用户id
	public static String roleCode;




	/**
	 * Shared by the whole process, so every screen sees the same LoginModel instance once it is
	 * assigned.
	 */
	public static LoginModel loginInfo;
	public static final String getMemberMsg = IP3 + "&action=getMemberMsg";
	public static final String getMemberContacts = IP3 + "&action=getMemberContacts";
	public static final String getMemberMsgList = IP3 + "&action=getMemberMsgList";
	/**
	 * Unlike its neighbours this is built on IP2, which yields the same base URL as IP3.
	 */
	public static final String getMemberOrgList = IP2 + "&action=getMemberOrgList";
	public static final String getMemberOrg = IP3 + "&action=getMemberOrg";
	public static final String updateMemberMsg = IP3 + "&action=updateMemberMsg";
	public static final String getMemberBindList = IP3 + "&action=getMemberBindList";
	public static final String memberBindOuterUserUrl = IP3 + "&action=memberBindOuterUser";
	public static final String removeMemberBind = IP3 + "&action=removeMemberBind";


	/**
	 * Lift-domain actions below all follow the IP1 pattern: base, then action, then the app
	 * credentials suffix.
	 */
	public static final String getContractList= IP1+"action=getContractList"+IP_SUB;
	public static final String getCountByType= IP1+"action=getCountByType"+IP_SUB;
	public static final String getDailyWork = IP1+"action=getDailyWork"+IP_SUB;
	public static final String addDailyWork = IP1+"action=addDailyWork"+IP_SUB;
	public static final String getDailyWorkList = IP1+"action=getDailyWorkList"+IP_SUB;
	public static final String getDailyWorkListByDevice = IP1+"action=getDailyWorkListByDevice"+IP_SUB;
	public static final String updateDailyWork = IP1+"action=updateDailyWork"+IP_SUB;

	public static final String getWorkSpvList = IP1+"action=getWorkSpvList"+IP_SUB;
	public static final String updateWorkSpv = IP1+"action=updateWorkSpv"+IP_SUB;
	public static final String addWorkSpv = IP1+"action=addWorkSpv"+IP_SUB;
	public static final String delWorkSpv = IP1+"action=delWorkSpv"+IP_SUB;

	public static final String getLiftList = IP1+"action=getLiftDeviceList"+IP_SUB;
	public static final String getLiftDeviceListByDistance = IP1+"action=getLiftDeviceListByDistance"+IP_SUB;
	public static final String getLiftDevice = IP1+"action=getLiftDevice"+IP_SUB;
	public static final String getMaintenCategoryDataUrl = IP1+"action=getMaintenCategoryData"+IP_SUB;
	public static final String getMaintenOrgList = IP1+"action=getMaintenOrgList"+IP_SUB;
	public static final String submitDailyWorkItemList = IP1+"action=submitDailyWorkItemList"+IP_SUB;

	public static final String getSosList= IP1+"action=getSosList"+IP_SUB;
	public static final String addSos= IP1+"action=addSos"+IP_SUB;
	public static final String getSos= IP1+"action=getSos"+IP_SUB;
	public static final String delSos= IP1+"action=delSos"+IP_SUB;
	public static final String updateSos= IP1+"action=updateSos"+IP_SUB;

	public static final String getUrgentWorkList = IP1+"action=getUrgentWorkList"+IP_SUB;
	public static final String getUrgentWork = IP1+"action=getUrgentWork"+IP_SUB;
	public static final String addUrgentWork = IP1+"action=addUrgentWork"+IP_SUB;
	public static final String updateUrgentWork = IP1+"action=updateUrgentWork"+IP_SUB;
	public static final String getUrgentWorkListByDevice = IP1+"action=getUrgentWorkListByDevice"+IP_SUB;

	public static final String getComplainList = IP1+"action=getComplainList"+IP_SUB;
	public static final String getComplain = IP1+"action=getComplain"+IP_SUB;
	public static final String addComplain = IP1+"action=addComplain"+IP_SUB;
	public static final String updateComplain = IP1+"action=updateComplain"+IP_SUB;
	public static final String delComplain = IP1+"action=delComplain"+IP_SUB;

	/**
	 * Member picture upload uses the common IP3 endpoint, not the lift endpoint.
	 */
	public static final String getUploadMemberFaceDetector = IP3 + "&action=uploadMemberPicture";

	public static final String ChangepwdUrl = IP3 + "&action=updateMemberPassword";
	public static final String addBoardMessage = IP3 + "&action=addBoardMessage";
	public static final String getBoardMessageList = IP3 + "&action=getBoardMessageList";

	public static final String memberJoinOrg=IP3+"&action=memberJoinOrg";

	public static final String getContentList = IP3+"&action=getContentList";

	/**
	 * Account and SMS actions below mostly use the IP3 common endpoint.
	 */
	public static final String memberSendSmsVcode=IP3+"&action=memberSendSmsVcode";//发送验证码
	public static final String  memberBindMobile=IP3+"&action=memberBindMobile";//绑定手机号码，
	public static final String  memberRemoveMobile=IP3+"&action=memberRemoveMobile";//删除绑定的手机号码
	public static final String  resetMemberPassword=IP3+"&action=resetMemberPassword";//重置密码
	public static final String  registerMember=IP3+"&action=registerMember";//手机注册
	public static final String  checkSmsVerifyCode=IP3+"&action=checkSmsVerifyCode";//验证手机验证码是否正确
	/**
	 * Built on IP1 with the IP_SUB suffix, unlike the IP3-based member actions around it.
	 */
	public static final String updateContentTopIndex=IP1+"action=updateContentTopIndex"+IP_SUB;
	public static final String memberLoginBySmsUrl =IP3+"&action=memberLoginBySms";
	public static final String memberSSOUrl =IP3+"&action=memberSSO";

	/**
	 * Page size for list requests. It is a mutable static, so a change affects every later caller.
	 */
	public static int page_limit = 10;


	/**
	 * Result codes are compared as strings, so "1" marks success and "0" marks an error.
	 */
	public static final String Success_Code = "1";

	public static final String Error_Code = "0";
}
