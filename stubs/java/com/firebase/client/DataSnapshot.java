// Stand-in for the legacy Firebase client's DataSnapshot: only the members this app calls
// (getChildren in key order, child, getValue, getKey, getRef). A node with no data ("null" over
// REST) has a null value and no children.
package com.firebase.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    private final Firebase ref;
    private final Object value;

    DataSnapshot(String key, Firebase ref, Object value) {
        this.key = key;
        this.ref = ref;
        this.value = value;
    }

    /** A JSON object as Map<String,Object>, a string as String, a number as Long or Double, or null. */
    public Object getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public Firebase getRef() {
        return ref;
    }

    public DataSnapshot child(String name) {
        Object v = null;
        if (value instanceof Map) {
            v = ((Map<?, ?>) value).get(name);
        } else if (value instanceof List && name.matches("\\d+") && Integer.parseInt(name) < ((List<?>) value).size()) {
            v = ((List<?>) value).get(Integer.parseInt(name));
        }
        return new DataSnapshot(name, ref.child(name), v);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object k : ((Map<?, ?>) value).keySet()) {
                children.add(child((String) k));
            }
        } else if (value instanceof List) {
            for (int i = 0; i < ((List<?>) value).size(); i++) {
                children.add(child(String.valueOf(i)));
            }
        }
        return children;
    }
}
