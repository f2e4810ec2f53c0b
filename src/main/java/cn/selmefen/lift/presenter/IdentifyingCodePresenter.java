/*
 * Sends SMS verification codes and resets passwords, and drives the view's resend countdown
 * through a Handler that ticks once a second. A single process-wide instance lives in a static
 * field. Each getInstance call swaps in the current view and resets the count to -1, so a running
 * loop winds down within two ticks. getIdentifyingCode starts the countdown before posting the
 * request, and a refusal from the server sets the count to 0 so the loop ends early.
 */
package cn.selmefen.lift.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.interfaces.IdentifyingCodeInterface;
import cn.selmefen.lift.models.SuperModel;
import cn.selmefen.lift.utils.Utils;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class IdentifyingCodePresenter {

	private static IdentifyingCodePresenter instance;
	private IdentifyingCodeInterface.ICodeView iCodeView;
	private static final int GAP_TIME = 60;
	/**
	 * -1 means idle; startCountDown only starts a new loop when this is 0 or below.
	 */
	private int remainTime = -1;
	private Handler handler;

	/**
	 * These values are sent as the type query parameter of the SMS request.
	 */
	public final static int SMS_TYPE_BIND_MOBILE = 0;
	public static final int SMS_TYPE_LOGIN = 1;
	public static final int SMS_TYPE_BIND_OUTER_USER = 4;
	public static final int SMS_TYPE_REMOVE_BIND_MOBILE = 5;

	private IdentifyingCodePresenter(IdentifyingCodeInterface.ICodeView iCodeView){
		this.iCodeView = iCodeView;
	}

	public static IdentifyingCodePresenter getInstance(IdentifyingCodeInterface.ICodeView iCodeView){

		if(instance == null){
			instance = new IdentifyingCodePresenter(iCodeView);
		}else{
			// Reusing the instance keeps the handler and count but sends later ticks to the new
			// view.
			instance.iCodeView = iCodeView;
		}

		// Runs on every call, the first included, so the view always starts from -1.
		instance.refreshCode();
		return instance;
	}

	public void refreshCode(){
		remainTime = -1;
		iCodeView.uploadTimeCounting(remainTime);
	}

	public void getIdentifyingCode(final Context context, String mobile,int type){
		// The count starts before the server answers, and the request is posted whether or not a
		// countdown was already running.
		startCountDown();
		Map<String, String> params = new HashMap<>();
		params.put("mobile", mobile);
		OkHttpClientManager.postAsyn(context, ConfigValue.IP + "/mam/api/common/interface.jsp"
						+ "?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=memberSendSmsVcode"
						+ "&memberId=" + ConfigValue.memberId + "&type=" + type,params,
				new BaseDelegate.ResultCallback<SuperModel>() {

					@Override
					public void onError(Request request, Object extra, Exception e) {
						Utils.showToast(context, ExceptionHelper.getMessage(e, context));
					}

					@Override
					public void onResponse(SuperModel superModel, Object extra) {
						Toast.makeText(context, superModel.getText(), Toast.LENGTH_SHORT).show();
						if(!superModel.isResult()){
							// Setting 0 mid-run makes the next ticks show 0, -1 and -2 before the
							// loop stops, and a later startCountDown sees 0 and restarts at 60.
							remainTime = 0;
						}
					}
				},true);
	}

	/**
	 * The context must be an Activity, because a successful reset finishes it.
	 */
	public void setNewPassword(final Context context, String phone, String password, String vcode){

		Map<String, String> params = new HashMap<>();
		params.put("mobile", phone);
		params.put("password", password);
		params.put("verifyCode", vcode);
		OkHttpClientManager.postAsyn(context, ConfigValue.IP + "/mam/api/common/interface.jsp"
				+ "?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET&action=resetMemberPassword",
				params, new BaseDelegate.ResultCallback<SuperModel>() {

					@Override
					public void onError(Request request, Object extra, Exception e) {
						Utils.showToast(context, ExceptionHelper.getMessage(e, context));
					}

					@Override
					public void onResponse(SuperModel superModel, Object extra) {
						if(superModel.isResult()){
							Utils.showToast(context,"修改成功，请用新密码登录");
							((Activity)context).finish();
						}else{
							Toast.makeText(context, superModel.getText(), Toast.LENGTH_SHORT).show();
						}
					}
				},true);
	}


	private void startCountDown(){

		// Created once on the first caller's thread, which needs a Looper; later loops reuse it,
		// and each tick reads whichever view is current.
		if(handler == null){
			handler = new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					iCodeView.uploadTimeCounting(remainTime);

					if(msg.what < 0){
						return;
					}

					// msg.what carries the count before the decrement, so from 60 the view sees
					// 60, 59 … 0, -1, -2, and the loop stops when the message with what -1
					// arrives.
					handler.sendEmptyMessageDelayed(remainTime--,1000);
				}
			};
		}

		// A count above 0 means a loop is already running, so only the current value is re-shown
		// and no second message chain starts.
		if(remainTime <= 0){
			remainTime = GAP_TIME;
			handler.sendEmptyMessage(remainTime);
		}else{
			iCodeView.uploadTimeCounting(remainTime);
		}
	}


}
