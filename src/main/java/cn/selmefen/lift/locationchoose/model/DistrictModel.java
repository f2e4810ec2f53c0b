/*
 * Holds one district by its name alone, set once in the constructor.
 */
package cn.selmefen.lift.locationchoose.model;

/**
 * 区县
 */
public class DistrictModel {
    private String name;

    public DistrictModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
