/*
 * Wraps one Sos record on top of SuperModel, held by reference and null until set.
 */
package cn.selmefen.lift.models;

public class SosModel extends SuperModel {

    private Sos sos;

    public Sos getSos() {
        return sos;
    }

    public void setSos(Sos sos) {
        this.sos = sos;
    }
}
