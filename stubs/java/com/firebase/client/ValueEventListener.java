// Stand-in for the legacy Firebase client's ValueEventListener: both callbacks run on the main
// looper.
package com.firebase.client;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(FirebaseError error);
}
