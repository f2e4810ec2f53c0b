/*
 * Declares a view that receives a ready-built NewCommonAdapter rather than raw data. It also
 * declares two model contracts with the same set, add, get and clear operations: one over
 * Orginization items and one over Company items.
 */
package cn.selmefen.lift.interfaces;

import cn.selmefen.lift.adapter.NewCommonAdapter;
import cn.selmefen.lift.models.Company;
import cn.selmefen.lift.models.Orginization;

import java.util.List;

public interface MaintainOrgInterface {

    interface IMaintainOrgView {
        void displayCompanyList(NewCommonAdapter adapter);
        void displayNoData();
        void showLoading();
        void hideLoading();
    }

    interface IOrgModel {
        void setDataList(List<Orginization> dataList);
        void addData(List<Orginization> dataList);
        List<Orginization> getDataList();
        void clearData();
    }

    interface IMaintainOrgModel{
        void setDataList(List<Company> dataList);
        void addData(List<Company> dataList);
        List<Company> getDataList();
        void clearData();
    }
}
