package com.gism.sdk.event;

import java.util.Map;

/** Stand-in for the UC Gism SDK (not served by any registry): a pay event. */
public class PayGismEvent extends GismEvent {

    public PayGismEvent(Map<String, Object> values) {
        super("pay", values);
    }
}
