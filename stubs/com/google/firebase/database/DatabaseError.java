// Stand-in for the Firebase Realtime Database: a read that was cancelled.
package com.google.firebase.database;

/**
 * Has no code or message, unlike Firebase's DatabaseError.
 */
public class DatabaseError {
}
