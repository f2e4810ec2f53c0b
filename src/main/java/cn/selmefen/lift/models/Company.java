/*
 * Serializable summary of one company: an id, a display name, and a set of int counters for its
 * work totals and device danger levels. CompanyAdapter shows only the name in a wheel; the
 * counters are carried for other screens. Each setter stores its value as given, so a field never
 * set returns null for Strings or 0 for ints.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

public class Company implements Serializable {
    private String id;
    private String name;
    /**
     * No rule here ties totalCnt to normal, overdue and urgent; each counter is stored
     * independently.
     */
    private int totalCnt;
    private int normal;
    private int overdue;
    private int urgent;
    /**
     * The three device danger counters are ints here, while CountInfo keeps counters under the
     * same names as Strings.
     */
    private int deviceNoDanger;
    private int deviceDanger;
    private int deviceVeryDanger;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Read by CompanyAdapter as the wheel row text.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }

    public int getNormal() {
        return normal;
    }

    public void setNormal(int normal) {
        this.normal = normal;
    }

    public int getOverdue() {
        return overdue;
    }

    public void setOverdue(int overdue) {
        this.overdue = overdue;
    }

    public int getUrgent() {
        return urgent;
    }

    public void setUrgent(int urgent) {
        this.urgent = urgent;
    }

	public int getDeviceNoDanger() {
		return deviceNoDanger;
	}

	public void setDeviceNoDanger(int deviceNoDanger) {
		this.deviceNoDanger = deviceNoDanger;
	}

	public int getDeviceDanger() {
		return deviceDanger;
	}

	public void setDeviceDanger(int deviceDanger) {
		this.deviceDanger = deviceDanger;
	}

	public int getDeviceVeryDanger() {
		return deviceVeryDanger;
	}

	public void setDeviceVeryDanger(int deviceVeryDanger) {
		this.deviceVeryDanger = deviceVeryDanger;
	}

}
