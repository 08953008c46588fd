package com.valneZa.fw.core;

/**
 * Marks the items that one list shows together, headers and rows alike.
 */
public interface Listable {
}
