/*
 * Loads the member's contact directory, grouped by department, and drives the view through its
 * loading, count, list, search and empty states. loadContactList posts the request; on success it
 * stores the model, stamps each contact with its department name and shows the total and the list.
 * loadSearchList and displayContactList read that stored model. It stays null until the first
 * successful load and keeps its old value when a later load fails.
 */
package cn.selmefen.lift.presenter;

import android.content.Context;
import android.widget.Toast;

import cn.selmefen.lift.config.ConfigValue;
import cn.selmefen.lift.http.BaseDelegate;
import cn.selmefen.lift.http.ExceptionHelper;
import cn.selmefen.lift.http.OkHttpClientManager;
import cn.selmefen.lift.interfaces.ContactInterface;
import cn.selmefen.lift.models.ContactBean;
import cn.selmefen.lift.models.ContactList;
import cn.selmefen.lift.models.ContactListModel;
import cn.selmefen.lift.utils.Utils;

import com.squareup.okhttp.Request;

import java.util.List;

public class ContactListPresenter{

	/**
	 * The only state this presenter keeps; it is assigned the response model, which
	 * ContactListModel therefore implements.
	 */
	private ContactInterface.IContactModel iContactModel;
	private ContactInterface.IContactView iContactView;

	public ContactListPresenter(ContactInterface.IContactView iContactView){
		this.iContactView = iContactView;
	}

	public void loadContactList(final Context context) {

		// Sends no form map; the member id comes from ConfigValue.
		OkHttpClientManager.postAsyn(context, ConfigValue.IP + "/mam/api/common/interface.jsp"
						+ "?appId=YOUR_APP_ID&appSecret=YOUR_APP_SECRET"
						+ "&action=getMemberContacts"
						+ "&memberId="
						+ ConfigValue.memberId,null, new BaseDelegate.ResultCallback<ContactListModel>() {

					@Override
					public void onError(Request request, Object tag,
										Exception e) {

						// Network errors reset the view as a refused response does, and also close
						// the loading indicator.
						Utils.showToast(context, ExceptionHelper.getMessage(e,context));
						iContactView.hideLoading();
						iContactView.displayNoData();
						iContactView.displayContactNumber(0);
					}

					@Override
					public void onResponse(ContactListModel contactListModel, Object tag) {

						int contactNum = 0;
						if(contactListModel.isResult()){
							// The model is kept only on success, and loadSearchList and
							// displayContactList read it (until then they show no data).
							iContactModel = contactListModel;
							// Counts members across all departments; for example, departments of 3
							// and 5 members give 8.
							for(ContactList contactList : iContactModel.getDataList()){
								contactNum += contactList.getMemberList().size();
								for(ContactBean contactBean : contactList.getMemberList()){
									// Keeps the department on each contact, since searchContact
									// hands back a flat list of ContactBean without its group.
									contactBean.setDepartmentName(contactList.getName());
								}
							}
							iContactView.displayContactNumber(contactNum);
							displayContactList();
						}else{
							// A refused response toasts the server text and leaves any earlier
							// stored model in place.
							Toast.makeText(context, contactListModel.getText(),Toast.LENGTH_SHORT).show();
							iContactView.displayNoData();
							iContactView.displayContactNumber(0);
						}
						// Runs in both branches, after the list or empty state has been shown.
						iContactView.hideLoading();
					}
				},true);
	}

	public void loadSearchList(String keyword){

		// Before the list has loaded (or when loading failed) there is nothing to search yet.
		List<ContactBean> searchedList = iContactModel == null ? null : iContactModel.searchContact(keyword);

		// A null model and an empty result both show the empty state.
		if(searchedList == null || searchedList.size() == 0){
			iContactView.displayNoData();
		}else{
			iContactView.displaySearchedList(searchedList);
		}
	}

	/**
	 * The caller shows loading before loadContactList; every callback of that request hides it
	 * again.
	 */
	public void showLoading() {
		iContactView.showLoading();
	}

	public void displayContactList() {
		if (iContactModel == null) {
			iContactView.displayNoData();
			return;
		}
		iContactView.displayContactList(iContactModel.getDataList());
	}
}
