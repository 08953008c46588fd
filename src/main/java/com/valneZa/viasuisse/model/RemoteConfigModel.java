/*
 * Serializable holder for one remotely supplied setting, the string disableApp.
 */
package com.valneZa.viasuisse.model;

import java.io.Serializable;

public class RemoteConfigModel implements Serializable {

    public String disableApp;
}
