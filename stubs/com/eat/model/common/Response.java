// Stand-in for the analyzer's response type, which no registry here serves.
package com.eat.model.common;

public class Response<T> {
    private final boolean status;
    private final T result;

    public Response(boolean status, T result) {
        this.status = status;
        this.result = result;
    }

    public boolean getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }
}
