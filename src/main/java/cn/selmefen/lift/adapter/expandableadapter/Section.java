/*
 * Holds a group's fixed name and whether it is open; new groups start expanded.
 */
package cn.selmefen.lift.adapter.expandableadapter;

/**
 * 可展开列表的分组
 */
public class Section {
    private final String name;
    public boolean isExpanded;

    public Section(String name) {
        this.name = name;
        isExpanded = true;
    }

    public String getName() {
        return name;
    }
}
