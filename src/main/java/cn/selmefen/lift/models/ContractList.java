/*
 * A response holding a list of contracts on top of SuperModel's result and text.
 */
package cn.selmefen.lift.models;

import java.util.ArrayList;

/**
 * 合同列表
 */
public class ContractList extends SuperModel {

    private ArrayList<ContractBean> datalist;

    public ArrayList<ContractBean> getDatalist() {
        return datalist;
    }
}
