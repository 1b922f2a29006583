/*
 * Stores one bus route for display. The stop count is converted to a String once in the
 * constructor, while the distance arrives already formatted, so getStops and getDist return text
 * as stored.
 */
package com.valdanix.jaipurbustransit.model;

public class Route {
    private int pic;
    private String name;
    private String desc;
    private String stops;
    private String distance;

    public Route(int pic, String name, String desc, int stops, String distance){
        this.pic = pic;
        this.name = name;
        this.desc = desc;
        this.stops = Integer.toString(stops);
        this.distance = distance;
    }

    public int getPic(){
        return pic;
    }

    public String getName(){
        return name;
    }

    public String getDesc(){
        return desc;
    }

    public String getStops(){
        return stops;
    }

    public String getDist(){
        return distance;
    }
}
