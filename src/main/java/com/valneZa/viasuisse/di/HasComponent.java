package com.valneZa.viasuisse.di;

/**
 * Implemented by the classes that own a Dagger component.
 */
public interface HasComponent<T> {

    T getComponent();
}
