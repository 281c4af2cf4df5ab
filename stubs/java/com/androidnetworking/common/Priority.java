// Stand-in for Fast Android Networking's Priority: the levels callers name; the stand-in does not
// reorder requests by them.
package com.androidnetworking.common;

public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
