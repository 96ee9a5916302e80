/*
 * A final holder of the sid a load is for, built only through create.
 */
package com.duapps.ad.mediation;

/**
 * What a queue load is asked for: the slot.
 */
public class AdRequestParams {
    public final int sid;

    private AdRequestParams(int sid) {
        this.sid = sid;
    }

    public static AdRequestParams create(int sid) {
        return new AdRequestParams(sid);
    }
}
