/*
 * Declares the one callback that delivers a MaintainCategoryDataModel to its implementer.
 */
package cn.selmefen.lift.views;

import cn.selmefen.lift.models.MaintainCategoryDataModel;

/**
 * 维保类别数据回调
 */
public interface MaintainDataView {
    void getMaintenCategoryData(MaintainCategoryDataModel model);
}
