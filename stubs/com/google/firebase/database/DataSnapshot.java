// Stand-in for the Firebase Realtime Database: the value read at a reference's path.
package com.google.firebase.database;

import com.google.gson.JsonElement;

public class DataSnapshot {
    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null && !value.isJsonNull();
    }

    /**
     * A leaf gives its text; a subtree gives its JSON text.
     */
    public Object getValue() {
        if (!exists()) {
            return null;
        }
        // Firebase gives Long, Double, Boolean, Map or List here instead.
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }
}
