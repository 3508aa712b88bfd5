package ru.garnetix.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One working day of a company's schedule, with its opening hours as "HH:mm" texts.
 */
public class Schedule {

    @SerializedName("day")
    private String day;
    @SerializedName("work_from")
    private String workFrom;
    @SerializedName("work_to")
    private String workTo;

    public String getDay() {
        return day;
    }

    public String getWorkFrom() {
        return workFrom;
    }

    public String getWorkTo() {
        return workTo;
    }
}
