/*
 * Three-way result callback: a parsed value, an error message, or an IOException.
 */
package com.ll100.leaf.client;

import java.io.IOException;

public interface ResponseCallback<T> {
    void onSuccess(T obj);
    void onError(String errorMessage);
    void onIOException(IOException exception);
}
