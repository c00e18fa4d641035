package com.valtavo.msdk.model;

import java.io.Serializable;

/**
 * Superclass of every model.
 */
public class BaseModel implements Serializable {

    public BaseModel() {
    }

    /**
     * null as "", so getters built on it never return null.
     */
    protected String retString(String value) {
        return value == null ? "" : value;
    }
}
