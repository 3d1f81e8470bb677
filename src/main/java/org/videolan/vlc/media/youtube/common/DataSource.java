/*
 * Keeps a growing list of items loaded page by page and tells registered listeners when a load
 * starts, succeeds or fails. Subclasses implement doLoadNext to fetch one page and report back
 * through onDataGot or onError, calling onNoMoreData once the last page is reached, after which
 * loadNext does nothing. reload restarts from the first page while the old items stay in place
 * until the new page arrives.
 */
package org.videolan.vlc.media.youtube.common;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSource<D> {

    protected boolean hasMoreData = true;
    private boolean loading = false;
    protected boolean reload = false;

    private ArrayList<SourceListener> listeners = new ArrayList<>();
    private ArrayList<D> lists = new ArrayList<>();

    protected DataSource() {

    }

    public final void registerSourceListener(SourceListener listener) {
        listeners.add(listener);
    }

    /**
     * hasMoreData is reset before stop and onReload so the final loadNext always starts a fetch;
     * the reload flag makes the next onDataGot replace the list instead of appending to it.
     */
    public final void reload() {
        hasMoreData = true;
        reload = true;

        stop();
        onReload();

        loadNext();
    }

    public final boolean loadNext() {
        boolean result;
        if (!hasMoreData) {
            result = false;
            reload = false;
        } else {
            result = true;

            loading = true;
            for (SourceListener listener : listeners) {
                listener.onLoading(this);
            }

            doLoadNext();
        }

        return result;
    }

    /**
     * Stops pending work; also called before reloading.
     */
    public void stop() {

    }

    protected abstract void doLoadNext();


    protected void onReload() {

    }

    protected final void onNoMoreData() {
        hasMoreData = false;
    }

    protected final void onError() {
        loading = false;

        for (SourceListener listener : listeners) {
            listener.onError(this);
        }
    }

    protected final void onDataGot(List<D> data) {
        loading = false;

        // Clearing here rather than in reload keeps the old rows on screen until the replacement
        // arrives; a null page still clears them.
        if (reload) {
            reload = false;
            lists.clear();
        }

        if (data != null) {
            lists.addAll(data);
        }

        for (SourceListener listener : listeners) {
            listener.onDataGot();
        }
        for (SourceListener listener : listeners) {
            listener.onDataChanged();
        }
    }

    public final boolean isLoading() {
        return loading;
    }

    public final int getCount() {
        return lists.size();
    }

    public final D getData(int position) {
        return lists.get(position);
    }

    /**
     * Returns a copy, so callers cannot change the held list.
     */
    public final List<D> getLists() {
        return new ArrayList<>(lists);
    }

    public static interface SourceListener {
        void onLoading(DataSource<?> source);

        void onDataGot();

        void onDataChanged();

        void onError(DataSource<?> source);
    }
}
