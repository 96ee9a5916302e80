/*
 * The base class for one network's per-slot FIFO. add appends, peek reads the oldest and take
 * removes it, each synchronized on the queue. Subclasses start loads in load and keep the loading
 * flag, which AdRepository checks before starting another load.
 */
package com.duapps.ad.mediation;

import android.content.Context;

import java.util.LinkedList;

/**
 * One network's loaded ads for one sid, oldest first. Its events go to the listener of the sid's
 * current AdLoader.
 */
public abstract class AdQueue<T> {
    protected final int sid;
    private final LinkedList<T> ads = new LinkedList<>();
    protected volatile boolean loading;

    protected AdQueue(int sid) {
        this.sid = sid;
    }

    public boolean isLoading() {
        return loading;
    }

    public abstract void load(Context context, AdRequestParams params);

    synchronized void add(T ad) {
        ads.add(ad);
    }

    synchronized T peek() {
        return ads.peek();
    }

    synchronized T take() {
        return ads.poll();
    }

    AdStateListener listener() {
        // Events go to whichever loader is registered for the sid now, so a later AdLoader for the
        // same sid takes them over.
        return AdRepository.getInstance().getSlot(sid).listener;
    }
}
