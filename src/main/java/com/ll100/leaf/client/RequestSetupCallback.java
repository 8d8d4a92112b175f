/*
 * Single-method callback that is handed a request of type T through setup.
 */
package com.ll100.leaf.client;

public interface RequestSetupCallback<T extends BaseRequest> {
    void setup(T request);
}
