/*
 * One ready ad held in an AdQueue; isValid tells whether it can still be shown.
 */
package com.duapps.ad.mediation;

import android.content.Context;

/**
 * One loaded ad of a network.
 */
public interface AdInstance {

    boolean isValid();

    String getNetwork();

    void show(Context context, int sid);
}
