/*
 * Attaches one UrgentWork record to SuperModel, held by reference and null until set.
 */
package cn.selmefen.lift.models;

/**
 * 故障急修模型
 */
public class UrgentWorkModel extends SuperModel {

    private UrgentWork urgentWork;

    public UrgentWork getUrgentWork() {
        return urgentWork;
    }

    public void setUrgentWork(final UrgentWork urgentWork) {
        this.urgentWork = urgentWork;
    }
}
