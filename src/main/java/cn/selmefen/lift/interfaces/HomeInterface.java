/*
 * Pairs a view that displays a CountInfo and toggles loading with a model that holds one
 * CountInfo.
 */
package cn.selmefen.lift.interfaces;

import cn.selmefen.lift.models.CountInfo;

public interface HomeInterface {
    interface IHomeView {
        void displayData(CountInfo countInfo);
        void showLoading();
        void hideLoading();
    }

    interface IHomeModel {
        void setCountInfo(CountInfo countInfo);
        CountInfo getCountInfo();
    }
}
