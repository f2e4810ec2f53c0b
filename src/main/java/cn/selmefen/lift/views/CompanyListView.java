/*
 * Declares the one callback through which a loaded CompanyModel is handed to its implementer.
 */
package cn.selmefen.lift.views;

import cn.selmefen.lift.models.CompanyModel;

/**
 * 维保单位列表回调
 */
public interface CompanyListView {
    void backCompanyList(CompanyModel model);
}
