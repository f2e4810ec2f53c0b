/*
 * Holds one city as an id and a display name, both fixed at construction, with no setters.
 */
package cn.selmefen.lift.locationchoose.model;

/**
 * 市
 */
public class CityModel {
    private int cityID;
    private String name;

    public CityModel(int cityID, String name) {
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
