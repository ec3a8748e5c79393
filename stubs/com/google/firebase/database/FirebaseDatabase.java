// Stand-in for the Firebase Realtime Database (not served by any registry here): the database is
// the JSON tree in the file that the system property jetvpn.firebase.file names; none is an empty
// database.
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    public static final String FILE_PROPERTY = "jetvpn.firebase.file";

    public static FirebaseDatabase getInstance() {
        // A new object each call; Firebase returns one shared instance.
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }
}
