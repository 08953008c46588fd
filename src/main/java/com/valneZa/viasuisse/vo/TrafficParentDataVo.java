package com.valneZa.viasuisse.vo;

import com.valneZa.fw.core.Listable;

import java.util.ArrayList;

/**
 * A section of the traffic messages: its header and its messages.
 */
public class TrafficParentDataVo implements Listable {

    private String headerTitle;
    private ArrayList<TrafficDataVo> messages = new ArrayList<TrafficDataVo>();

    public String getHeaderTitle() {
        return headerTitle;
    }

    public ArrayList<TrafficDataVo> getMessages() {
        return messages;
    }
}
