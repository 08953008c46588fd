/*
 * Read-only fields with no setters, filled by name when the JSON is deserialized; keys that are
 * absent leave the strings null and the coordinates at 0.0.
 */
package com.valneZa.viasuisse.vo;

/**
 * A webcam, read from the server's JSON.
 */
public class WebcamDataVO {

    private String id;
    private String name;
    private String description;
    private double latitude;
    private double longitude;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
