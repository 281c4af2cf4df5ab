/*
 * Holds one time-tracker record as six strings set once in the constructor: the date, the in and
 * out times, inadd and outadd, and totalhour. Nothing here parses or computes a value, so
 * totalhour is not derived from the two times.
 */
package com.garveto.pojo;

/**
 * One IN / OUT record of the time tracker.
 */
public class TimePojo {
    private final String date;
    private final String intime;
    private final String outime;
    private final String inadd;
    private final String outadd;
    private final String totalhour;

    public TimePojo(String date, String intime, String outime, String inadd, String outadd, String totalhour) {
        this.date = date;
        this.intime = intime;
        this.outime = outime;
        this.inadd = inadd;
        this.outadd = outadd;
        this.totalhour = totalhour;
    }

    public String getDate() {
        return date;
    }

    public String getIntime() {
        return intime;
    }

    public String getOutime() {
        return outime;
    }

    public String getInadd() {
        return inadd;
    }

    public String getOutadd() {
        return outadd;
    }

    public String getTotalhour() {
        return totalhour;
    }
}
