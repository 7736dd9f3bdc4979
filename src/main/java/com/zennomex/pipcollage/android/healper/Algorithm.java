/*
 * Returns fixed string keys, each getter giving back exactly its own method name; for example,
 * DATAVALUE6() returns "DATAVALUE6". The class holds no state, so every instance yields the same
 * values, and only the numbered getters shown exist.
 */
package com.zennomex.pipcollage.android.healper;

/**
 * Names of the crash report form fields. Each name is the method's own name.
 */
public class Algorithm {

    public Algorithm() {
    }

    public String DATAVALUE6() {
        return "DATAVALUE6";
    }

    public String DATAVALUE9() {
        return "DATAVALUE9";
    }

    public String DATAVALUE15() {
        return "DATAVALUE15";
    }

    public String DATAVALUE16() {
        return "DATAVALUE16";
    }

    public String DATAVALUE17() {
        return "DATAVALUE17";
    }

    public String DATAVALUE18() {
        return "DATAVALUE18";
    }

    public String DATAVALUE19() {
        return "DATAVALUE19";
    }

    public String DATAVALUE20() {
        return "DATAVALUE20";
    }

    public String DATAVALUE21() {
        return "DATAVALUE21";
    }

    public String DATAVALUE22() {
        return "DATAVALUE22";
    }
}
