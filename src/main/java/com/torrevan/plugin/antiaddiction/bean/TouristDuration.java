/*
 * Holds three long values, the current-day duration, the total duration and a current time, for a
 * request built on MRequestBase.
 */
package com.torrevan.plugin.antiaddiction.bean;

import com.torrevan.baselib.data.MRequestBase;

public class TouristDuration extends MRequestBase {
    private long curDayDuration;
    private long totalDuration;
    private long currentTime;

    /**
     * The only constructor takes all three values, so there is no no-arg constructor. Values are
     * stored unchecked and can be changed later through the setters.
     */
    public TouristDuration(long curDayDuration, long totalDuration, long currentTime) {
        this.curDayDuration = curDayDuration;
        this.totalDuration = totalDuration;
        this.currentTime = currentTime;
    }

    public long getCurDayDuration() {
        return curDayDuration;
    }

    public void setCurDayDuration(long curDayDuration) {
        this.curDayDuration = curDayDuration;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }
}
