// Stand-in for Firebase Realtime Database's FirebaseDatabase: only the members this app calls
// (getInstance, getReferenceFromUrl); references speak Firebase's REST form (<url>.json).
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReferenceFromUrl(String url) {
        return new DatabaseReference(url, false);
    }
}
