/*
 * Declares two callbacks: one delivers an AroundLiftModel, the other reports failure with no
 * details.
 */
package cn.selmefen.lift.views;

import cn.selmefen.lift.models.AroundLiftModel;

/**
 * 周边设备列表回调
 */
public interface LiftDeviceListView {
    void liftDeviceListBack(AroundLiftModel model);

    void liftDeviceListError();
}
