/*
 * Holds either a result in data or an error code and description, depending on the constructor
 * used; the other fields keep null or 0.
 */
package com.lorsavan.data;

public class RemoteDataHolder<T> {

    /** The containing object. */
    public T data;

    public int errorCode;

    public String errorDescription;

    public RemoteDataHolder (int errorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorDescription = errorDescription;
    }

    public RemoteDataHolder (T data) {
        this.data = data;
    }
}
