package com.syvaren.model;

/**
 * One weekday's opening (or break) hours as shown in the lists; defaultTime is "true" while the
 * shop never set that day.
 */
public class WorkingHour {

    private String day;
    private String inTime;
    private String outTime;
    private String defaultTime;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getInTime() {
        return inTime;
    }

    public void setIntime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public String getDefaultTime() {
        return defaultTime;
    }

    public void setDefaultTime(String defaultTime) {
        this.defaultTime = defaultTime;
    }
}
