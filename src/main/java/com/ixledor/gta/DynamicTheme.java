package com.ixledor.gta;

import java.util.GregorianCalendar;

/**
 * One configured dynamic theme: its name and the time span in which it is active.
 */
public class DynamicTheme {
    private String _name;
    private GregorianCalendar _startTime;
    private GregorianCalendar _endTime;

    public DynamicTheme() {
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public GregorianCalendar getStartTime() {
        return _startTime;
    }

    public void setStartTime(GregorianCalendar startTime) {
        _startTime = startTime;
    }

    public GregorianCalendar getEndTime() {
        return _endTime;
    }

    public void setEndTime(GregorianCalendar endTime) {
        _endTime = endTime;
    }
}
