/*
 * Carries three task counts through plain getters and setters, all starting at zero; nothing here
 * keeps the total in step with the other two counts.
 */
package com.model;

/**
 * 任务列表数量统计表
 */
public class TaskListCountDTO {

    /**
     * 待办任务
     */
    private int dbCounts;
    /**
     * 好差评任务
     */
    private int hcCounts;
    /**
     * 总任务
     */
    private int totalCounts;

    public int getDbCounts() {
        return dbCounts;
    }

    public void setDbCounts(int dbCounts) {
        this.dbCounts = dbCounts;
    }

    public int getHcCounts() {
        return hcCounts;
    }

    public void setHcCounts(int hcCounts) {
        this.hcCounts = hcCounts;
    }

    public int getTotalCounts() {
        return totalCounts;
    }

    /**
     * Stored as given, so callers that want a total must compute and set it themselves.
     */
    public void setTotalCounts(int totalCounts) {
        this.totalCounts = totalCounts;
    }
}
