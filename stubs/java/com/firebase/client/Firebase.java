// Stand-in for the legacy Firebase client's Firebase reference: only the members this app calls
// (setAndroidContext, the constructor, child, addListenerForSingleValueEvent, setValue), spoken
// in Firebase's REST form (<url>.json) against whatever host the URL names.
package com.firebase.client;

import android.content.Context;

public class Firebase {

    private final String url;

    public Firebase(String url) {
        this.url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    /** Nothing to set up here. */
    public static void setAndroidContext(Context context) {
    }

    public Firebase child(String path) {
        return new Firebase(url + "/" + path);
    }

    /** One GET of the node; the snapshot (or the failure) is told on the main looper. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final String key = url.substring(url.lastIndexOf('/') + 1);
        Rest.call("GET", Rest.json(url), null, new Rest.Reply() {
            @Override
            public void done(Object value, Exception error) {
                if (error == null) {
                    listener.onDataChange(new DataSnapshot(key, Firebase.this, value));
                } else {
                    listener.onCancelled(new FirebaseError(String.valueOf(error.getMessage())));
                }
            }
        });
    }

    /** null removes the node (DELETE); any other value replaces it (PUT). */
    public void setValue(Object value) {
        Rest.call(value == null ? "DELETE" : "PUT", Rest.json(url), value, null);
    }

    @Override
    public String toString() {
        return url;
    }
}
