/*
 * Carries one maintenance contract with every field, the dates and the device count included, held
 * as a String and exposed only through getters. It is Serializable, so a whole contract can go
 * through Java serialization.
 */
package cn.selmefen.lift.models;

import java.io.Serializable;

/**
 * 维保合同
 */
public class ContractBean implements Serializable {

    private String contractNo;//合同编号
    private String maintenOrgName;//维保单位
    private String useOrgName;//使用单位
    private String startTime;//开始日期
    private String endTime;//结束日期
    private String deviceCount;//设备数量

    public String getContractNo() {
        return contractNo;
    }

    public String getMaintenOrgName() {
        return maintenOrgName;
    }

    public String getUseOrgName() {
        return useOrgName;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getDeviceCount() {
        return deviceCount;
    }
}
