/*
 * Mutable pair of public double coordinates, each 0.0 until assigned.
 */
package cn.selmefen.lift.models;

/**
 * Desc:位置模型
 */
public class LocationBean {
    public double latitude;
    public double longitude;
}
