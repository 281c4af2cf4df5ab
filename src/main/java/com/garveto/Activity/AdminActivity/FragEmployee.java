package com.garveto.Activity.AdminActivity;

/**
 * The Employee tab: FragEmployer's list for users of type "Employee".
 */
public class FragEmployee extends FragEmployer {
    @Override
    protected String getUserType() {
        return "Employee";
    }
}
