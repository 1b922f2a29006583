/*
 * Stores one stop whose distance is given in hundredths and formatted once, without a unit. For
 * example, 350 becomes "3.50" and 305 becomes "3.05".
 */
package com.valdanix.jaipurbustransit.model;

public class Stop {
    private String name;
    private String dist;
    private int img;

    public Stop(String name, int dis, int pic){
        this.name = name;
        dist = (dis / 100) + "." + (dis % 100 < 10 ? "0" : "") + (dis %100);
        img = pic;
    }

    public String getName(){
        return name;
    }

    public String getDist(){
        return dist;
    }

    public int getPic(){
        return img;
    }
}
