// Stand-in for Fast Android Networking's AndroidNetworking: only the members this app calls
// (post, get); the request is made by ANRequest with HttpURLConnection.
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private AndroidNetworking() {
    }

    public static ANRequest post(String url) {
        return new ANRequest("POST", url);
    }

    public static ANRequest get(String url) {
        return new ANRequest("GET", url);
    }
}
