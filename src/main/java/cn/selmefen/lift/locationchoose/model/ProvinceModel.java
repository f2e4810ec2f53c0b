/*
 * Holds one province as an id and a name fixed at construction; its id field and getter are named
 * cityID.
 */
package cn.selmefen.lift.locationchoose.model;

/**
 * 省
 */
public class ProvinceModel {
    private int cityID;
    private String name;

    public ProvinceModel(int cityID, String name) {
        this.cityID = cityID;
        this.name = name;
    }

    public int getCityID() {
        return cityID;
    }

    public String getName() {
        return name;
    }
}
