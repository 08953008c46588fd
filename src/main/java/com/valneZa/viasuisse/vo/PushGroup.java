package com.valneZa.viasuisse.vo;

/**
 * A push group with this device's subscription and schedule.
 */
public class PushGroup {

    public String name;
    public String title;
    public boolean subscribed;
    public String schedule;
}
