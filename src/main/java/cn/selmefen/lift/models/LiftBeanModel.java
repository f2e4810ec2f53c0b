/*
 * Wraps one LiftBean, under the field name device, in a SuperModel subclass.
 */
package cn.selmefen.lift.models;

public class LiftBeanModel extends SuperModel {
	private LiftBean device;

	public LiftBean getDevice() {
		return device;
	}

	public void setDevice(LiftBean device) {
		this.device = device;
	}
}
