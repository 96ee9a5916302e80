/*
 * Mutable record read by WebAdReporter, which reports only its id.
 */
package com.duapps.ad;

/**
 * A web ad: its id, the url a tap opens, and its size in dp.
 */
public class AdInfo {
    public long id;
    public String clickUrl;
    public int width;
    public int height;
}
