// Stand-in for Firebase Realtime Database's DatabaseReference: only the members this app calls
// (push, setValue). The reference push() returns has no key of its own: its setValue POSTs the
// value to the parent's <url>.json and the server makes the new key, as Firebase's REST form does.
// Writes run off the main thread; their outcome is only logged.
package com.google.firebase.database;

import com.firebase.client.Rest;

public class DatabaseReference {

    private final String url;
    private final boolean pushed;

    DatabaseReference(String url, boolean pushed) {
        this.url = url;
        this.pushed = pushed;
    }

    public DatabaseReference push() {
        return new DatabaseReference(url, true);
    }

    /** A pushed reference: POST (new child). Otherwise null removes (DELETE), anything else replaces (PUT). */
    public void setValue(Object value) {
        String method = pushed ? "POST" : value == null ? "DELETE" : "PUT";
        Rest.call(method, Rest.json(url), value, null);
    }
}
