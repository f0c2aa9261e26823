package com.telbeza.lonestar.activities;

// the "RequestType" values of the server's purchase information
public enum RequestType {
    VOUCHER_BASED("Voucher"),
    SERIAL_NUMBER_BASED("SerialNumber"),
    SERIALNUMBER_VOUCHER_BASED("SerialNumberVoucher");

    /**
     * The server's own spelling of each type, which differs from the constant's name.
     */
    public final String value;

    RequestType(String value) {
        this.value = value;
    }
}
