/*
 * Logs a member in by password, by bound external account or by SMS code, and persists the result.
 * The three public entry points each build a URL and parameter map and share one private request
 * method that hands the server's LoginModel to the view. loginAfterDo then copies a successful
 * login into the static ConfigValue fields, writes it to SharedPreferences and toasts the server
 * text. The static initConfigValue rebuilds those fields from the saved preferences.
 */
package cn.selmefen.lift.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import cn.selmefen.lift.act.common.LoginAct;
import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.LoginModel;
import cn.selmefen.lift.utils.Utils;
import cn.selmefen.lift.views.LoginView;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class LoginPresenter extends BasePresenter {

	private LoginView loginView;

	public LoginPresenter(LoginView loginView) {
		this.loginView = loginView;
	}

	public void loginAction(final Context context, String username,String userpwd) {

		Map<String, String> params = new HashMap<>();
		String loginUrl = ConfigValue.IP + "/mam/api/common/interface.jsp"
				+ "?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=memberLogin";
		params.put("username", username);
		params.put("password", userpwd);
		login(context, loginUrl, params);
	}

	/**
	 * Not the private login(Context, String, Map) below: both strings here are form values, not a
	 * URL.
	 */
	public void login(final Context context, String bindSignId, String bindSource){

		Map<String, String> params = new HashMap<>();
		String loginUrl = ConfigValue.IP + "/mam/api/common/interface.jsp"
				+ "?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=memberSSO";
		params.put("bindSignId", bindSignId);
		params.put("bindSource", bindSource);
		login(context,loginUrl,params);
	}

	public void loginSms(final Context context,String phone,String vcode){

		Map<String, String> params = new HashMap<>();
		String loginUrl = ConfigValue.IP + "/mam/api/common/interface.jsp"
				+ "?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=memberLoginBySms";
		params.put("mobile", phone);
		params.put("verifyCode", vcode);
		login(context,loginUrl,params);
	}

	/**
	 * Errors only toast; loginBack is not called, so the view is not told that the request failed.
	 */
	private void login(final Context context, String loginUrl,Map<String, String> params){

		OkHttpClientManager.postAsyn(context, loginUrl, params,new BaseDelegate.ResultCallback<LoginModel>() {

					@Override
					public void onError(Request request, Object tag,
							Exception e) {
						Utils.showToast(context,ExceptionHelper.getMessage(e,context));
					}

					@Override
					public void onResponse(final LoginModel loginInfo, Object tag) {
						loginView.loginBack(loginInfo);
					}
				},true);
	}

	public void loginAfterDo(Context context, LoginModel loginInfo){

		SharedPreferences sharedPreferences = context
				.getSharedPreferences(LoginAct.Share_Name,
						Context.MODE_PRIVATE);
		// Must run before saveLoginInfo, because it fills a null role code on the model with
		// ConfigValue.type_customer; that value is then saved instead of an empty string.
		initConfigValue(loginInfo);
		saveLoginInfo(sharedPreferences, loginInfo);

		// A short toast on success, a long one on failure, and none for a null result.
		if(loginInfo != null){
			if(loginInfo.isResult()){
				Toast.makeText(context, loginInfo.getText(), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(context, loginInfo.getText(), Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Does nothing for a null or refused result, so the previous member's static values stay in
	 * place.
	 */
	public void initConfigValue(LoginModel model) {	// 将用户信息存入静态资源中
		if (model != null) {
			if (model.isResult()) {
				ConfigValue.memberId = model.getMemberId();
				ConfigValue.roleCode = model.getRoleCode();
				ConfigValue.loginInfo = model;
				if (model.getRoleCode() == null) {
					ConfigValue.roleCode = ConfigValue.type_customer;
					model.setRoleCode(ConfigValue.type_customer);
				}
			}
		}
	}


	/**
	 * Stores only successful logins; defaultString turns each null field into an empty string.
	 */
	public void saveLoginInfo(SharedPreferences sharedPreferences,
			LoginModel loginInfo) {	// 保存到本地
		if (loginInfo != null) {
			if (loginInfo.isResult()) {

				// 创建编辑器对象，进行编辑
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// 利用键值对形式将数据存入
				editor.putString(LoginAct.memberId, StringUtils.defaultString(loginInfo.getMemberId(), ""));
				editor.putString(LoginAct.roleCode, StringUtils.defaultString(loginInfo.getRoleCode(), ""));
				editor.putString(LoginAct.name, StringUtils.defaultString(loginInfo.getName(), ""));
				editor.putString(LoginAct.mobile, StringUtils.defaultString(loginInfo.getMobile(), ""));
				editor.putString(LoginAct.orgName, StringUtils.defaultString(loginInfo.getOrgName(), ""));
				editor.putString(LoginAct.faceDetector, StringUtils.defaultString(loginInfo.getFaceDetector(), ""));
				editor.putString(LoginAct.orgId, StringUtils.defaultString(loginInfo.getOrgId(), ""));
				editor.putString(LoginAct.areaCode, StringUtils.defaultString(loginInfo.getAreaCode(), ""));
				editor.putString(LoginAct.locationLatlng, StringUtils.defaultString(loginInfo.getLocationLatlng(), ""));
				editor.putString(LoginAct.areaName, StringUtils.defaultString(loginInfo.getAreaName(), ""));
				// The avatar skips that default, and SharedPreferences treats putString with a
				// null value as removing the key; commit below writes synchronously and its return
				// value is ignored.
				editor.putString("member_avatar", loginInfo.getHeadImg());
				// 提交数据存入到xml文件中
				editor.commit();
			}
		}
	}

	/**
	 * Restores state without checking that anything was saved: missing keys read as empty strings,
	 * so memberId is empty before any login. The rebuilt model gets no avatar, member id or role
	 * code; those two ids go only to ConfigValue.
	 */
	public static void initConfigValue(SharedPreferences sharedPreferences) {
		LoginModel loginInfo = new LoginModel();
		loginInfo.setName(sharedPreferences.getString(LoginAct.name, ""));
		loginInfo.setMobile(sharedPreferences.getString(LoginAct.mobile, ""));
		loginInfo.setOrgName(sharedPreferences.getString(LoginAct.orgName, ""));
		loginInfo.setFaceDetector(sharedPreferences.getString(LoginAct.faceDetector, ""));
		loginInfo.setOrgId(sharedPreferences.getString(LoginAct.orgId, ""));
		loginInfo.setAreaCode(sharedPreferences.getString(LoginAct.areaCode, ""));
		loginInfo.setLocationLatlng(sharedPreferences.getString(LoginAct.locationLatlng, ""));
		loginInfo.setAreaName(sharedPreferences.getString(LoginAct.areaName, ""));
		ConfigValue.loginInfo = loginInfo;
		// 取出值
		ConfigValue.memberId = sharedPreferences.getString(
				LoginAct.memberId, "");
		ConfigValue.roleCode = sharedPreferences.getString(
				LoginAct.roleCode, "");
	}
}
