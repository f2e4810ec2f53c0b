/*
 * Posts one request for lift devices filtered by maintenance organisation and member id, and
 * reports back to the view. Success passes the parsed AroundLiftModel to liftDeviceListBack, and
 * failure toasts the error and calls liftDeviceListError, so the view hears of both outcomes.
 */
package cn.selmefen.lift.presenter;

import cn.selmefen.lift.config.ConfigValue;
import android.content.Context;

import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.AroundLiftModel;
import cn.selmefen.lift.utils.Utils;
import cn.selmefen.lift.views.LiftDeviceListView;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class LiftDeviceListPresenter extends BasePresenter{

	private LiftDeviceListView liftDeviceListView;

	public LiftDeviceListPresenter(LiftDeviceListView liftDeviceListView) {
		this.liftDeviceListView = liftDeviceListView;
	}

	/**
	 * Both ids come from the caller, not ConfigValue, and are appended to the query string as
	 * given.
	 */
	public void getLiftDeviceListByDistance(final Context context, String orgId, String memberId) {

		// The form map stays empty; everything travels in the URL.
		Map<String, String> params = new HashMap<>();
		OkHttpClientManager.postAsyn(context, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getLiftDeviceListByDistance"
				+ "&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET"
				+ "&maintenOrgId="
				+ orgId
				+ "&memberId=" + memberId,
				params, new BaseDelegate.ResultCallback<AroundLiftModel>() {

					@Override
					public void onError(Request request, Object tag,
							Exception e) {
						Utils.showToast(context,
								ExceptionHelper.getMessage(e,context));
						liftDeviceListView.liftDeviceListError();
					}

					@Override
					public void onResponse(AroundLiftModel response,
							Object tag) {
						// The model is passed on without checking its result flag.
						liftDeviceListView.liftDeviceListBack(response);
					}
				},true);
	}
}
