/*
 * Stores one search result and converts its raw ints into display strings. Distances are stored in
 * hundredths and shown as "X.YYkm", the fare is shown with a rupee sign, and getComfort grades the
 * img1 drawable from A to F. The first constructor describes a two-leg result, and the second
 * describes a single bus with a fare and a total distance.
 */
package com.valdanix.jaipurbustransit.model;

import com.valdanix.jaipurbustransit.R;

/**
 * One search result. img1 and img2 hold drawable ids, and the distance fields hold hundredths of a
 * kilometre.
 */
public class Result {
    private String name1;
    private String name2;
    private String desc;
    private int img1;
    private int img2;
    private int dist1;
    private int dist2;
    private int fare;
    private int distance;

    /**
     * Fields ending in 1 describe the source leg and fields ending in 2 describe the destination
     * leg. fare and distance stay 0, so getFare returns "₹0" and getDistance returns "0.00km".
     */
    public Result(String name1, String name2, String desc, int img1, int img2, int dist1, int dist2){
        this.name1 = name1;
        this.name2 = name2;
        this.desc = desc;
        this.img1 = img1;
        this.img2 = img2;
        this.dist1 = dist1;
        this.dist2 = dist2;
    }

    /**
     * This constructor leaves name2, desc, img2, dist1 and dist2 at null or 0, so getDesBus and
     * getDesc return null.
     */
    public Result(String name1, int img1, int fare, int distance){
        this.name1 = name1;
        this.img1 = img1;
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
        return img1;
    }

    public int getDesImg() {
        return img2;
    }

    public String getSrcDist(){
        // For example, with dist1 = 1205 this gives 12, then ".", then "0" because 5 < 10, then 5,
        // which makes "12.05km". Without the "0" pad it would print "12.5km".
        return (dist1 / 100) + "." + (dist1 % 100 < 10 ? "0" : "") + (dist1 % 100) + "km";
    }

    public String getDesDist(){
        return (dist2 / 100) + "." + (dist2 % 100 < 10 ? "0" : "") + (dist2 % 100) + "km";
    }

    public String getDesc(){
        return desc;
    }

    public String getFare(){
        // The fare is printed as a whole number with no decimal part.
        return "₹" + fare;
    }

    public String getDistance(){
        return (distance / 100) + "." + (distance % 100 < 10 ? "0" : "") + (distance % 100) + "km";
    }

    public String getComfort(){
        String comfort; // A, B, C, D, E, F
        // Metro maps to the best grade, A. Any drawable not listed here maps to F.
        switch (img1){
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
