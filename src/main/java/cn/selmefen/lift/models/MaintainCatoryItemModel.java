/*
 * Groups a maintenance category's id, name and frequency with the MaintainItem entries under it;
 * all fields are read-only, and getItemList returns the stored list itself.
 */
package cn.selmefen.lift.models;

import cn.selmefen.lift.database.MaintainItem;
import java.util.ArrayList;

/**
 * 维保类别及其项目
 */
public class MaintainCatoryItemModel {

    private String id;//类别ID
    private String name;//类别名称
    private int frequency;//频率
    private ArrayList<MaintainItem> itemList;//维保项目

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getFrequency() {
        return frequency;
    }

    public ArrayList<MaintainItem> getItemList() {
        return itemList;
    }
}
