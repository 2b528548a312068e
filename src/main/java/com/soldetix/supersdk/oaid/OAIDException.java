package com.soldetix.supersdk.oaid;

/**
 * Why an OAID source could not give an id; handed to IGetter.onOAIDGetError.
 */
public class OAIDException extends RuntimeException {
    public OAIDException(String message) {
        super(message);
    }
}
