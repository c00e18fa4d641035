package com.gism.sdk.event;

import java.util.Map;

/** Stand-in for the UC Gism SDK (not served by any registry): a register event. */
public class RegisterGismEvent extends GismEvent {

    public RegisterGismEvent(Map<String, Object> values) {
        super("register", values);
    }
}
