/*
 * Holds the counts shown on the home screen: personal work-order counts, team work-order counts,
 * lift totals, the maintenance organisation count and lift danger counts, plus two further work
 * counts. Every value is a String, so callers must parse before doing arithmetic, and each getter
 * returns exactly what its setter stored, or null if nothing was set. No method ties one count to
 * another. toString renders most fields for logging but leaves out the three danger counts.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

/**
 * 首页count info
 */

public class CountInfo  implements Serializable {
    /**
     *  待办工单
     */
    private String urgentWorkToday;//当日急修
    /**
     * Like every count below, this has no default and stays null until its setter is called.
     */
    private String urgentWorkUnConfirm;//未确认急修
    private String urgentWorkFinished;//完工急修
    private String urgentWorkOverdue;//逾期急修
    private String urgentWorkUnFinish;//未完工急修
    private String dailyWorkToday;//当日普修
    private String dailyWorkTomorrow;//明日普修
    /**
     * Paired with dailyWorkToday and dailyWorkTomorrow, but the class does not check that any one
     * of them fits inside another.
     */
    private String dailyWorkConfirm;//已确认工单数
    private String dailyWorkFinished;//完工普修
    private String dailyWorkOverdue;//逾期普修
    /**
     * 班组待办
     */
    private String urgentWorkSpv;//急修工单总数
    /**
     * Team-level counts; workSpvFinished is stored independently and is not derived from the two
     * totals above it.
     */
    private String dailyWorkSpv;//普修工单总数
    private String workSpvFinished;//已完工的工单数
    private String urgentWorkNotToDo;  //急修工单未获取
    /**
     * Both not-to-do counts are plain strings; an empty string and a null are kept apart and
     * returned unchanged.
     */
    private String dailyWorkNotToDo;//普修工单未获取
    /**
     * 电梯信息
     */
    private String deviceTotal; //电梯总数
    /**
     * Device counts are not cross-checked, so deviceNormal plus deviceOverdue need not equal
     * deviceTotal.
     */
    private String deviceNormal;//正常数
    private String deviceOverdue;//逾期数
    private String deviceUrgentWork;//急修工单数
    /**
     * 代维机构
     */
    private String maintenOrgCnt;//代维机构个数
    /**
     * 危险电梯
     */
    private String deviceNoDanger;//无危险电梯数
    /**
     * These three danger counts are the only fields absent from toString output.
     */
    private String deviceDanger;//一般危险电梯数
    private String deviceVeryDanger;//危险电梯数
    /**
     * Declared after the danger counts but printed by toString between the team counts and the
     * device counts.
     */
    private String  unFinishWork;
    private String finishedWork;

	/**
	 * Accessors do not follow field declaration order; each one reads or writes only its own
	 * field.
	 */
	public String getUnFinishWork() {
		return unFinishWork;
	}
	public void setUnFinishWork(String unFinishWork) {
		this.unFinishWork = unFinishWork;
	}
	public String getFinishedWork() {
		return finishedWork;
	}
	public void setFinishedWork(String finishedWork) {
		this.finishedWork = finishedWork;
	}

    public String getUrgentWorkToday() {
        return urgentWorkToday;
    }

    /**
     * Setters store the reference as given, with no trimming, parsing or null check.
     */
    public void setUrgentWorkToday(String urgentWorkToday) {
        this.urgentWorkToday = urgentWorkToday;
    }

    public String getUrgentWorkUnFinish() {
        return urgentWorkUnFinish;
    }

    public void setUrgentWorkUnFinish(String urgentWorkUnFinish) {
        this.urgentWorkUnFinish = urgentWorkUnFinish;
    }

    public String getUrgentWorkUnConfirm() {
        return urgentWorkUnConfirm;
    }

    public void setUrgentWorkUnConfirm(String urgentWorkUnConfirm) {
        this.urgentWorkUnConfirm = urgentWorkUnConfirm;
    }

    public String getUrgentWorkFinished() {
        return urgentWorkFinished;
    }

    public void setUrgentWorkFinished(String urgentWorkFinished) {
        this.urgentWorkFinished = urgentWorkFinished;
    }

    public String getUrgentWorkOverdue() {
        return urgentWorkOverdue;
    }

    public void setUrgentWorkOverdue(String urgentWorkOverdue) {
        this.urgentWorkOverdue = urgentWorkOverdue;
    }

    public String getDailyWorkToday() {
        return dailyWorkToday;
    }

    public void setDailyWorkToday(String dailyWorkToday) {
        this.dailyWorkToday = dailyWorkToday;
    }

    public String getDailyWorkTomorrow() {
        return dailyWorkTomorrow;
    }

    public void setDailyWorkTomorrow(String dailyWorkTomorrow) {
        this.dailyWorkTomorrow = dailyWorkTomorrow;
    }

    public String getDailyWorkConfirm() {
        return dailyWorkConfirm;
    }

    public void setDailyWorkConfirm(String dailyWorkConfirm) {
        this.dailyWorkConfirm = dailyWorkConfirm;
    }

    public String getDailyWorkFinished() {
        return dailyWorkFinished;
    }

    public void setDailyWorkFinished(String dailyWorkFinished) {
        this.dailyWorkFinished = dailyWorkFinished;
    }

    public String getDailyWorkOverdue() {
        return dailyWorkOverdue;
    }

    public void setDailyWorkOverdue(String dailyWorkOverdue) {
        this.dailyWorkOverdue = dailyWorkOverdue;
    }

    public String getUrgentWorkSpv() {
        return urgentWorkSpv;
    }

    public void setUrgentWorkSpv(String urgentWorkSpv) {
        this.urgentWorkSpv = urgentWorkSpv;
    }

    public String getDailyWorkSpv() {
        return dailyWorkSpv;
    }

    public void setDailyWorkSpv(String dailyWorkSpv) {
        this.dailyWorkSpv = dailyWorkSpv;
    }

    public String getWorkSpvFinished() {
        return workSpvFinished;
    }

    public void setWorkSpvFinished(String workSpvFinished) {
        this.workSpvFinished = workSpvFinished;
    }

    public String getUrgentWorkNotToDo() {
        return urgentWorkNotToDo;
    }

    public void setUrgentWorkNotToDo(String urgentWorkNotToDo) {
        this.urgentWorkNotToDo = urgentWorkNotToDo;
    }

    public String getDailyWorkNotToDo() {
        return dailyWorkNotToDo;
    }

    public void setDailyWorkNotToDo(String dailyWorkNotToDo) {
        this.dailyWorkNotToDo = dailyWorkNotToDo;
    }

    /**
     * Returned as text; for example a stored "12" must be parsed to the number 12 before adding it
     * to deviceNormal.
     */
    public String getDeviceTotal() {
        return deviceTotal;
    }

    public void setDeviceTotal(String deviceTotal) {
        this.deviceTotal = deviceTotal;
    }

    public String getDeviceNormal() {
        return deviceNormal;
    }

    public void setDeviceNormal(String deviceNormal) {
        this.deviceNormal = deviceNormal;
    }

    public String getDeviceOverdue() {
        return deviceOverdue;
    }

    public void setDeviceOverdue(String deviceOverdue) {
        this.deviceOverdue = deviceOverdue;
    }

    public String getDeviceUrgentWork() {
        return deviceUrgentWork;
    }

    public void setDeviceUrgentWork(String deviceUrgentWork) {
        this.deviceUrgentWork = deviceUrgentWork;
    }

    public String getMaintenOrgCnt() {
        return maintenOrgCnt;
    }

    public void setMaintenOrgCnt(String maintenOrgCnt) {
        this.maintenOrgCnt = maintenOrgCnt;
    }

	/**
	 * The danger getters and setters mirror Company's fields of the same names, but with String
	 * values here.
	 */
	public String getDeviceNoDanger() {
		return deviceNoDanger;
	}

	public void setDeviceNoDanger(String deviceNoDanger) {
		this.deviceNoDanger = deviceNoDanger;
	}

	public String getDeviceDanger() {
		return deviceDanger;
	}

	public void setDeviceDanger(String deviceDanger) {
		this.deviceDanger = deviceDanger;
	}

	public String getDeviceVeryDanger() {
		return deviceVeryDanger;
	}

	public void setDeviceVeryDanger(String deviceVeryDanger) {
		this.deviceVeryDanger = deviceVeryDanger;
	}

	/**
	 * Prints each included field in single quotes, so with urgentWorkToday set to "3" and nothing
	 * else set the output begins CountInfo{urgentWorkToday='3', urgentWorkUnConfirm='null', and
	 * ends with maintenOrgCnt='null'}.
	 */
	@Override
    public String toString() {
        return "CountInfo{" +
                "urgentWorkToday='" + urgentWorkToday + '\'' +
                ", urgentWorkUnConfirm='" + urgentWorkUnConfirm + '\'' +
                ", urgentWorkFinished='" + urgentWorkFinished + '\'' +
                ", urgentWorkOverdue='" + urgentWorkOverdue + '\'' +
                ", urgentWorkUnFinish='" + urgentWorkUnFinish + '\'' +
                ", dailyWorkToday='" + dailyWorkToday + '\'' +
                ", dailyWorkTomorrow='" + dailyWorkTomorrow + '\'' +
                ", dailyWorkConfirm='" + dailyWorkConfirm + '\'' +
                ", dailyWorkFinished='" + dailyWorkFinished + '\'' +
                ", dailyWorkOverdue='" + dailyWorkOverdue + '\'' +
                ", urgentWorkSpv='" + urgentWorkSpv + '\'' +
                ", dailyWorkSpv='" + dailyWorkSpv + '\'' +
                ", workSpvFinished='" + workSpvFinished + '\'' +
                ", urgentWorkNotToDo='" + urgentWorkNotToDo + '\'' +
                ", dailyWorkNotToDo='" + dailyWorkNotToDo + '\'' +
                ", unFinishWork='" + unFinishWork + '\'' +
                ", finishedWork='" + finishedWork + '\'' +
                ", deviceTotal='" + deviceTotal + '\'' +
                ", deviceNormal='" + deviceNormal + '\'' +
                ", deviceOverdue='" + deviceOverdue + '\'' +
                ", deviceUrgentWork='" + deviceUrgentWork + '\'' +
                ", maintenOrgCnt='" + maintenOrgCnt + '\'' +
                '}';
    }
}
