// Stand-in for Google's analytics HitBuilders: builds an event as a map of its fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	public static class EventBuilder {
		private final Map<String, String> event = new HashMap<String, String>();

		public EventBuilder setCategory(String category) {
			event.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			event.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			event.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(event);
		}
	}
}
