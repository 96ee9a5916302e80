/*
 * The contract between callers and a slot's list loader. Results of loadList go to the listener
 * given through setListener, while clearCache and destroy discard the loaded ads.
 */
package com.duapps.ad.list.cache;

import com.duapps.ad.list.AdListArrivalListener;

/**
 * A slot's native ad list: loadList hands the ads to the listener, fillList loads ahead.
 */
public interface INativeListRequest {

    void loadList();

    void fillList();

    void setListener(AdListArrivalListener listener);

    void destroy();

    void clearCache();
}
