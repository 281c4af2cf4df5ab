package com.garveto.pojo;

/**
 * A row of the admin's expandable list. For an employer header: (group index, employer id, name);
 * for an employee: (its employer's id, employee id, name).
 */
public class ChilPojo {
    private final String id;
    private final String user_id;
    private final String name;

    public ChilPojo(String id, String user_id, String name) {
        this.id = id;
        this.user_id = user_id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }
}
