// Stand-in for Google Analytics' HitBuilders: the hits are empty, as the Tracker stand-in sends none.
package com.google.android.gms.analytics;

import java.util.Collections;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return Collections.emptyMap();
        }
    }

    public static class EventBuilder {
        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public EventBuilder setLabel(String label) {
            return this;
        }

        public Map<String, String> build() {
            return Collections.emptyMap();
        }
    }
}
