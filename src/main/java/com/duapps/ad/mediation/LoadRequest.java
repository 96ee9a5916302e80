/*
 * The message object for AdRepository, with final fields. A null params is replaced by one made
 * for the same sid, so the repository never receives null params.
 */
package com.duapps.ad.mediation;

import java.util.List;

/**
 * Asks AdRepository (message 11) to load the given networks of a slot.
 */
public class LoadRequest {
    final int sid;
    final AdRequestParams params;
    final List<String> networks;

    public LoadRequest(int sid, AdRequestParams params, List<String> networks) {
        this.sid = sid;
        this.params = params == null ? AdRequestParams.create(sid) : params;
        this.networks = networks;
    }
}
