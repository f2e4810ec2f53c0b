/*
 * Groups contacts under one department name; getMemberList returns the stored list itself, not a
 * copy.
 */
package cn.selmefen.lift.models;

import java.util.ArrayList;

/**
 * 通讯录分组
 */
public class ContactList {

    private String name;//部门名称
    private ArrayList<ContactBean> memberList;//成员

    public String getName() {
        return name;
    }

    public ArrayList<ContactBean> getMemberList() {
        return memberList;
    }
}
