/*
 * Wraps a single DailyWork in a SuperModel subclass, adding only a getter and setter for it.
 */
package cn.selmefen.lift.models;

public class DailyWorkModel extends SuperModel{
    private DailyWork dailyWork;

    public DailyWork getDailyWork() {
        return dailyWork;
    }

    public void setDailyWork(DailyWork dailyWork) {
        this.dailyWork = dailyWork;
    }
}
