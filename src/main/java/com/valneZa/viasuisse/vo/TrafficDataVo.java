/*
 * Has no setters or constructor, so the fields get values only from reflective deserialization by
 * field name. Keys missing from the JSON leave the strings null, the coordinates at 0.0 and the
 * dictionary null.
 */
package com.valneZa.viasuisse.vo;

import com.valneZa.fw.core.Listable;

/**
 * One traffic, parking or rail message, read from the server's JSON.
 */
public class TrafficDataVo implements Listable {

    private String name;
    private String catID;
    private double latitude;
    private double longitude;
    /**
     * Null when the JSON has no dictionary object, so callers check it before reading its
     * description.
     */
    private DictionaryVo dictionary;

    public String getName() {
        return name;
    }

    public String getCatID() {
        return catID;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public DictionaryVo getDictionary() {
        return dictionary;
    }
}
