package com.valneZa.viasuisse.vo;

/**
 * Text of a traffic message: its description and when it was last updated.
 */
public class DictionaryVo {

    private String description;
    private String lastUpdated;

    public String getDescription() {
        return description;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }
}
