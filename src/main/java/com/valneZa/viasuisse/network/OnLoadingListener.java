package com.valneZa.viasuisse.network;

/**
 * Result of an asynchronous load.
 */
public interface OnLoadingListener<T> {

    void onSuccess(T result);

    void onError(int code, String message);
}
