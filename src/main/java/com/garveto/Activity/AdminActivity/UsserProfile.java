/*
 * Immutable holder for one user's six string fields, set once by the constructor; only name and
 * email are exposed, which is what the profile rows display.
 */
package com.garveto.Activity.AdminActivity;

/**
 * One user of the profile lists.
 */
public class UsserProfile {
    private String id, name, email, designation, organization, uid;

    public UsserProfile(String id, String name, String email, String designation, String organization, String uid) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.designation = designation;
        this.organization = organization;
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
