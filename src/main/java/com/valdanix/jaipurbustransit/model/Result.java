package com.valdanix.jaipurbustransit.model;

import com.valdanix.jaipurbustransit.R;

/**
 * One search result. bus1 and bus2 hold drawable ids, and the distance fields hold hundredths of a
 * kilometre.
 */
public class Result {
    private String name1;
    private String name2;
    private String desc;
    private int bus1;
    private int bus2;
    private int stops1;
    private int stops2;
    private int fare;
    private int distance;

    public Result(String name1, String name2, String desc, int src, int des, int stops1, int stops2){
        this.name1 = name1;
        this.name2 = name2;
        this.desc = desc;
        this.bus1 = src;
        this.bus2 = des;
        this.stops1 = stops1;
        this.stops2 = stops2;
    }

    /**
     * This constructor leaves name2, desc, bus2, stops1 and stops2 at null or 0, so getDesBus and
     * getDesc return null.
     */
    public Result(String name1, int src, int fare, int distance){
        this.name1 = name1;
        this.bus1 = src;
        this.fare = fare;
        this.distance = distance;
    }

    public String getSrcBus(){
        return name1;
    }

    public String getDesBus(){
        return name2;
    }

    public int getSrcImg() {
        return bus1;
    }

    public int getDesImg() {
        return bus2;
    }

    /**
     * The value is in hundredths of a km: 1234 gives "12.34km" and 5 gives "0.05km".
     */
    public String getSrcDist(){
        return (stops1 / 100) + "." + (stops1 % 100 < 10 ? "0" : "") + (stops1 % 100) + "km";
    }

    public String getDesDist(){
        return (stops2 / 100) + "." + (stops2 % 100 < 10 ? "0" : "") + (stops2 % 100) + "km";
    }

    public String getDesc(){
        return desc;
    }

    public String getFare(){
        return "₹" + fare;
    }

    public String getDistance(){
        return (distance / 100) + "." + (distance % 100 < 10 ? "0" : "") + (distance % 100) + "km";
    }

    /**
     * The grade depends only on the first bus's drawable. Any id not listed, including 0, gets
     * "F".
     */
    public String getComfort(){
        String comfort; // A, B, C, D, E, F
        switch (bus1){
            case R.drawable.metro:
                comfort = "A";
                break;
            case R.drawable.lf_ac:
                comfort = "B";
                break;
            case R.drawable.lf_nonac:
                comfort = "C";
                break;
            case R.drawable.lf_rural:
                comfort = "D";
                break;
            case R.drawable.mini_bus:
                comfort = "E";
                break;
            default:
                comfort = "F";
        }
        return comfort;
    }
}
