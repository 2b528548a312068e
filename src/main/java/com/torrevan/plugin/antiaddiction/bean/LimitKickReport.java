/*
 * Request payload adding two int durations, a daily one and a total one, to whatever MRequestBase
 * carries. Values are stored as given, with no unit or range check, and read 0 until set.
 */
package com.torrevan.plugin.antiaddiction.bean;

import com.torrevan.baselib.data.MRequestBase;

public class LimitKickReport extends MRequestBase {
    private int dailyDuration;
    private int totalDuration;

    public int getDailyDuration() {
        return dailyDuration;
    }

    public void setDailyDuration(int dailyDuration) {
        this.dailyDuration = dailyDuration;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }
}
