package com.gism.sdk.event;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the UC Gism SDK (not served by any registry): an event, its name and its values. */
public class GismEvent {
    private final String name;
    private final Map<String, Object> values;

    GismEvent(String name, Map<String, Object> values) {
        this.name = name;
        this.values = new LinkedHashMap<>(values);
    }

    @Override
    public String toString() {
        return name + " " + values;
    }

    /** Collects an event's values; each setter returns the builder of its own kind. */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<B>> {
        protected final Map<String, Object> values = new LinkedHashMap<>();

        public B putKeyValue(String key, String value) {
            values.put(key, value);
            return (B) this;
        }

    }
}
