package com.garveto.pojo;

/**
 * A milestone task of a project, with the project's status (statusmode) and the points it earned.
 */
public class TaskPojo {
    private final String id;
    private final String milestone;
    private final String targetStartDate;
    private final String targetEndDate;
    private final String actualStartDate;
    private final String actualEndDate;
    private final String status;
    private final String statusmode;
    private final String pp;

    public TaskPojo(String id, String milestone, String targetStartDate, String targetEndDate,
                    String actualStartDate, String actualEndDate, String status, String statusmode, String pp) {
        this.id = id;
        this.milestone = milestone;
        this.targetStartDate = targetStartDate;
        this.targetEndDate = targetEndDate;
        this.actualStartDate = actualStartDate;
        this.actualEndDate = actualEndDate;
        this.status = status;
        this.statusmode = statusmode;
        this.pp = pp;
    }

    public String getId() {
        return id;
    }

    public String getMilestone() {
        return milestone;
    }

    public String getTargetStartDate() {
        return targetStartDate;
    }

    public String getTargetEndDate() {
        return targetEndDate;
    }

    /** Target start and end, one per line, for the row's target column. */
    public String getTargetDate() {
        return targetStartDate + "\n" + targetEndDate;
    }

    /** Actual start and end, one per line, for the row's actual column. */
    public String getActualDate() {
        return actualStartDate + "\n" + actualEndDate;
    }

    public String getStatus() {
        return status;
    }

    public String getStatusmode() {
        return statusmode;
    }

    public String getPp() {
        return pp;
    }
}
