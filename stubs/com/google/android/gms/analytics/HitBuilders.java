// Stand-in for Google Analytics' HitBuilders: builds a hit as a plain map of its fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<String, String>();

        public EventBuilder setCategory(String category) {
            hit.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("el", label);
            return this;
        }

        public Map<String, String> build() {
            Map<String, String> built = new HashMap<String, String>(hit);
            built.put("t", "event");
            return built;
        }
    }
}
