/*
 * Four milestone kinds with a case-insensitive name lookup: "winspin" maps to WinSpin, and unknown
 * input returns null.
 */
package com.rennonex.network.mobilecore.types;

public enum MilestoneType {
    Spin,
    WinSpin,
    TotalStake,
    TotalWin;

    public static MilestoneType fromStringIgnoreCase(String s) {
        for (MilestoneType milestoneType : values()) {
            if (milestoneType.toString().equalsIgnoreCase(s)) {
                return milestoneType;
            }
        }
        return null;
    }
}
