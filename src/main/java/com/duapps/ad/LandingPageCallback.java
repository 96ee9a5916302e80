/*
 * Receives landing page results: a load, an error code or a click.
 */
package com.duapps.ad;

public interface LandingPageCallback {

    void onLoaded();

    void onError(int errorCode);

    void onClick();
}
