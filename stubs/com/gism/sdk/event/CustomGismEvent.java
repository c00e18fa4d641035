package com.gism.sdk.event;

import java.util.Map;

/** Stand-in for the UC Gism SDK (not served by any registry): a custom event. */
public class CustomGismEvent extends GismEvent {

    public CustomGismEvent(Map<String, Object> values) {
        super("custom", values);
    }
}
