// Stand-in for Fast Android Networking's ANError: only what this app uses (an Exception whose
// message tells what failed: no connection, an error status, a reply that is not a JSON object).
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
