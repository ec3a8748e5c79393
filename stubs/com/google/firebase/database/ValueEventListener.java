// Stand-in for the Firebase Realtime Database: receives the value at a reference's path.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
