/*
 * Fetches the maintenance organisation list for the logged-in member with one asynchronous POST
 * and hands the parsed CompanyModel to the view. Either callback ends in backCompanyList, so the
 * view hears of both outcomes.
 */
package cn.selmefen.lift.presenter;

import android.content.Context;

import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.models.CompanyModel;
import cn.selmefen.lift.utils.Utils;
import cn.selmefen.lift.views.CompanyListView;

import com.squareup.okhttp.Request;

import java.util.HashMap;
import java.util.Map;

public class CompanyListPresenter extends BasePresenter{

	private CompanyListView companyListView;

	public CompanyListPresenter(CompanyListView companyListView) {
		this.companyListView = companyListView;
	}

	public void getCompanyList(final Context context) {

		Map<String, String> params = new HashMap<>();
		// memberId is read from ConfigValue at call time, so a login or restore must have set it
		// first; the form map stays empty and everything travels in the URL.
		OkHttpClientManager.postAsyn(context, ConfigValue.IP + "/mam/api/lift/interface.jsp?action=getMaintenOrgList"
				+ "&appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET"
				+ "&memberId="
				+ ConfigValue.memberId,
				params, new BaseDelegate.ResultCallback<CompanyModel>() {

					@Override
					public void onError(Request request, Object tag,
							Exception e) {
						// Errors show a toast and hand on a failed result, so the view closes its
						// loading dialog.
						Utils.showToast(context,
								ExceptionHelper.getMessage(e,context));
						companyListView.backCompanyList(new CompanyModel());
					}

					@Override
					public void onResponse(final CompanyModel response,
							Object tag) {
						// Server-side refusals also arrive here without being checked, so the view
						// has to inspect the model itself.
						companyListView.backCompanyList(response);
					}
				},true);
	}
}
