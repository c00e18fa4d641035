package com.valtavo.startobj.util.http;

/**
 * The server answered with an errcode other than 0; the message is the server's errmsg.
 */
public class SOServertReturnErrorException extends Exception {
    public SOServertReturnErrorException(String msg) {
        super(msg);
    }
}
