/*
 * Forwards each list request call unchanged to a NativeListRequestImpl built from the given
 * context, id and position, so callers see only the INativeListRequest interface. The private
 * delegate is created in the constructor and never replaced.
 */
package com.duapps.ad;

import android.content.Context;

import com.duapps.ad.list.AdListArrivalListener;
import com.duapps.ad.list.cache.INativeListRequest;

public final class NativeListRequestWrapper implements INativeListRequest {
    private INativeListRequest delegate;

    public NativeListRequestWrapper(Context context, int id, int position) {
        delegate = new NativeListRequestImpl(context, id, position);
    }

    @Override
    public final void loadList() {
        delegate.loadList();
    }

    @Override
    public final void fillList() {
        delegate.fillList();
    }

    @Override
    public final void setListener(AdListArrivalListener listener) {
        delegate.setListener(listener);
    }

    @Override
    public final void destroy() {
        delegate.destroy();
    }

    @Override
    public final void clearCache() {
        delegate.clearCache();
    }
}
