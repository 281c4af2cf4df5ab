/*
 * Holds a project's id and name together with the ids of its employee and employer, all set once
 * in the constructor and read only through getters.
 */
package com.garveto.pojo;

/**
 * A project of an employee / employer pair.
 */
public class ProjectPojo {
    private final String id;
    private final String name;
    private final String employeeId;
    private final String employerId;

    public ProjectPojo(String id, String name, String employeeId, String employerId) {
        this.id = id;
        this.name = name;
        this.employeeId = employeeId;
        this.employerId = employerId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployerId() {
        return employerId;
    }
}
