package com.garveto.pojo;

/**
 * An employer on the admin home: its id, its name, and its employees as JSON array text.
 */
public class AdminPojo {
    private final String id;
    private final String name;
    private final String array;

    public AdminPojo(String id, String name, String array) {
        this.id = id;
        this.name = name;
        this.array = array;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArray() {
        return array;
    }
}
