/*
 * Fetches maintenance category data with one asynchronous POST and passes the parsed model to the
 * view. The request carries no form fields and no member id. Errors are toasted and the view gets
 * no callback.
 */
package cn.selmefen.lift.presenter;

import cn.selmefen.lift.config.ConfigValue;
import android.content.Context;

import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.MaintainCategoryDataModel;
import cn.selmefen.lift.utils.Utils;
import cn.selmefen.lift.views.MaintainDataView;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class MaintainDataPresenter extends BasePresenter {

	private MaintainDataView maintainDataView;

	public MaintainDataPresenter(MaintainDataView maintainDataView) {
		this.maintainDataView = maintainDataView;
	}

	public void getMaintenCategoryData(final Context context) {

		// The form map stays empty; the action and app credentials travel in the URL.
		Map<String, String> params = new HashMap<>();
		OkHttpClientManager.postAsyn(context, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getMaintenCategoryData"
				+ "&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET",
				params, new BaseDelegate.ResultCallback<MaintainCategoryDataModel>() {

					@Override
					public void onError(Request request, Object tag,
							Exception e) {
						// The view is not told of a failure, only the toast is shown.
						Utils.showToast(context,
								ExceptionHelper.getMessage(e,context));
					}

					@Override
					public void onResponse(MaintainCategoryDataModel response,
							Object tag) {
						// The model is handed over as parsed, without checking any result flag.
						maintainDataView.getMaintenCategoryData(response);
					}
				},true);
	}
}
