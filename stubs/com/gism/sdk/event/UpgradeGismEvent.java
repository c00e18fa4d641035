package com.gism.sdk.event;

import java.util.Map;

/** Stand-in for the UC Gism SDK (not served by any registry): a upgrade event. */
public class UpgradeGismEvent extends GismEvent {

    public UpgradeGismEvent(Map<String, Object> values) {
        super("upgrade", values);
    }
}
