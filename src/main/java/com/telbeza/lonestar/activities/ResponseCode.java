package com.telbeza.lonestar.activities;

// the "ErrorCode" values of the server's purchase information
public enum ResponseCode {
    SUCCESS(0),
    PRODUCT_NOT_ASSIGNED(101),
    UNHANDLED_EXCEPTION(500);

    /**
     * The numeric ErrorCode the server sends; SUCCESS is zero.
     */
    public final int value;

    ResponseCode(int value) {
        this.value = value;
    }
}
