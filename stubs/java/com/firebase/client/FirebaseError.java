// Stand-in for the legacy Firebase client's FirebaseError: the failure's message.
package com.firebase.client;

public class FirebaseError {

    private final String message;

    public FirebaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "FirebaseError: " + message;
    }
}
