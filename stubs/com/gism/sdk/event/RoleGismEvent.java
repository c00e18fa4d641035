package com.gism.sdk.event;

import java.util.Map;

/** Stand-in for the UC Gism SDK (not served by any registry): a role event. */
public class RoleGismEvent extends GismEvent {

    public RoleGismEvent(Map<String, Object> values) {
        super("role", values);
    }
}
