/*
 * Carries either a value or a LeafException from an operation. dataOrThrow lets a caller unwrap
 * the value or have the failure rethrown.
 */
package com.ll100.leaf.common;

import com.ll100.leaf.client.LeafException;

public class Result<T> {

    public Result() {
    }

    public Result(T data) {
        this.data = data;
    }

    public Result(LeafException exception) {
        this.exception = exception;
    }

    public T dataOrThrow() throws LeafException {
        // The exception takes priority. If both fields are set, the data is never returned.
        if (exception != null) {
            throw exception;
        }

        return data;
    }

    private T data;

    private LeafException exception;


    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public LeafException getException() {
        return exception;
    }

    public void setException(LeafException exception) {
        this.exception = exception;
    }
}
