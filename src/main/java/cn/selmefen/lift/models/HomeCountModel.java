/*
 * Wraps a CountInfo in a SuperModel subclass that also implements HomeInterface.IHomeModel,
 * exposing it through a getter and setter.
 */
package cn.selmefen.lift.models;

import cn.selmefen.lift.interfaces.HomeInterface;

public class HomeCountModel extends SuperModel implements HomeInterface.IHomeModel {
    private CountInfo countInfo;

    public CountInfo getCountInfo() {
        return countInfo;
    }

    public void setCountInfo(CountInfo countInfo) {
        this.countInfo = countInfo;
    }
}
