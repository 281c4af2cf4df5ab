package com.garveto.pojo;

/**
 * An employer the employee has joined: the join's id, the employer's organization (shown as the
 * name), the employer's id, the employee's IN / OUT status with it and the project points.
 */
public class JoinEmployer {
    private final String user_id;
    private final String name;
    private final String employer_id;
    private final String status;
    private final String pp;

    public JoinEmployer(String user_id, String name, String employer_id, String status, String pp) {
        this.user_id = user_id;
        this.name = name;
        this.employer_id = employer_id;
        this.status = status;
        this.pp = pp;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getEmployer_id() {
        return employer_id;
    }

    public String getStatus() {
        return status;
    }

    public String getPp() {
        return pp;
    }
}
