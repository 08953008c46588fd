package com.valneZa.viasuisse.vo;

/**
 * Answer of the push server to a change: "ok" or the error's name.
 */
public class PushError {

    public String result;
}
