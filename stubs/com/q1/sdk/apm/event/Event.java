/** Stand-in for the maker's APM library event (not served here): the event type and its parameters. */
package com.q1.sdk.apm.event;

import java.util.Map;

public class Event {
    public int eventType;
    public Map<String, Object> params;

    public Event params(Map<String, Object> params) {
        this.params = params;
        return this;
    }

    public Event eventType(int eventType) {
        this.eventType = eventType;
        return this;
    }

    @Override
    public String toString() {
        return "type " + eventType + " " + params;
    }
}
