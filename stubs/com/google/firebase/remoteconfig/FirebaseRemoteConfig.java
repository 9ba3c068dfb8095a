// Stand-in for Firebase Remote Config, which no public registry serves: it fetches nothing and
// answers the in-app defaults.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

    private final Map<String, Object> defaults = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public void setDefaults(Map<String, Object> defaults) {
        this.defaults.putAll(defaults);
    }

    /** The default for the key, or 0 for a key without a numeric default. */
    public long getLong(String key) {
        Object value = defaults.get(key);
        // A default given as a numeric string gives 0 here, whereas Remote Config parses it as a
        // number.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }
}
