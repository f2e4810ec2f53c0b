/*
 * Wraps one LiftComplain in a SuperModel subclass, exposed through getLiftComplain and
 * setLiftComplain.
 */
package cn.selmefen.lift.models;

public class LiftComplainModel extends SuperModel {
    private LiftComplain complain;

    public LiftComplain getLiftComplain() {
        return complain;
    }

    public void setLiftComplain(LiftComplain complain) {
        this.complain = complain;
    }
}
