/*
 * Pairs a view contract and a model contract for contacts. The model stores ContactList entries
 * and returns ContactBean results for a search string. The view shows either list, a count, an
 * empty state and a loading state.
 */
package cn.selmefen.lift.interfaces;

import cn.selmefen.lift.models.ContactBean;
import cn.selmefen.lift.models.ContactList;

import java.util.List;

public interface ContactInterface {
    interface IContactView {
        void displayContactList(List<ContactList> contLists);
        void displaySearchedList(List<ContactBean> contBeans);
        void displayContactNumber(int number);
        void showLoading();
        void hideLoading();
        void displayNoData();
    }

    interface IContactModel {
        void setDataList(List<ContactList> list);
        List<ContactList> getDataList();
        List<ContactBean> searchContact(String search);
    }
}
