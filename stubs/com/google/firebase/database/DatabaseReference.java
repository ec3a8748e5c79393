// Stand-in for the Firebase Realtime Database: a path in the JSON tree of FirebaseDatabase's file.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        List<String> childPath = new ArrayList<>(path);
        // Kept as one key: unlike Firebase, a slash does not split it and no character is
        // rejected.
        childPath.add(name);
        return new DatabaseReference(childPath);
    }

    /**
     * Delivers, on the main thread, the value found at this path: a snapshot that doesn't exist
     * where the path holds nothing; onCancelled when the file can't be read.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        // Delivers only once; Firebase calls the listener again on every later change.
        MAIN.postAtTime(new Runnable() {
            @Override
            public void run() {
                JsonElement value;
                try {
                    value = read();
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        }, listener, SystemClock.uptimeMillis());
        return listener;
    }

    /** A removed listener gets no delivery that is still pending. */
    public void removeEventListener(ValueEventListener listener) {
        MAIN.removeCallbacksAndMessages(listener);
    }

    private JsonElement read() throws Exception {
        String file = System.getProperty(FirebaseDatabase.FILE_PROPERTY);
        if (file == null || !new File(file).exists()) {
            return null;
        }
        JsonElement value;
        try (Reader reader = new FileReader(file)) {
            value = JsonParser.parseReader(reader);
        }
        for (String name : path) {
            if (value == null || !value.isJsonObject()) {
                return null;
            }
            value = value.getAsJsonObject().get(name);
        }
        return value;
    }
}
