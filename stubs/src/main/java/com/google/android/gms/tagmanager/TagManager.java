/*
 * Stand-in for the tag manager (com.google.android.gms.tagmanager.TagManager), which can't be had
 * here. Loading a container needs no network: an id of the form "GTM-XXXX" loads an empty
 * container, any other id fails; the result is delivered on the main thread.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.TimeUnit;

/**
 * Hands out one shared instance; a container load is settled at once from the id alone, and its
 * callback is posted to the main looper unless it is cancelled first.
 */
public class TagManager {

    private static TagManager instance;

    private final DataLayer dataLayer = new DataLayer();
    private boolean verbose;

    private TagManager() {
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager();
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
        verbose = enabled;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    /**
     * Unlike the real manager, which also uses saved, default and network containers, this stub
     * ignores the resource id and reads nothing.
     */
    public PendingResult<ContainerHolder> loadContainerPreferNonDefault(String containerId, int defaultContainerResourceId) {
        boolean valid = containerId != null && containerId.matches("GTM-[A-Z0-9]+");
        if (verbose) {
            Log.v("TagManager", "load container " + containerId + (valid ? "" : " (invalid id)"));
        }
        Status status = valid ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.DEVELOPER_ERROR, "Invalid container id " + containerId);
        return new LoadedResult(new ContainerHolder(status, valid ? new Container(containerId) : null));
    }

    /** A load that has already completed. */
    private static final class LoadedResult extends PendingResult<ContainerHolder> {
        private final ContainerHolder holder;
        private boolean canceled;

        LoadedResult(ContainerHolder holder) {
            this.holder = holder;
        }

        @Override
        public ContainerHolder await() {
            return holder;
        }

        @Override
        public ContainerHolder await(long time, TimeUnit unit) {
            return holder;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super ContainerHolder> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        callback.onResult(holder);
                    }
                }
            });
        }

        @Override
        public void setResultCallback(ResultCallback<? super ContainerHolder> callback, long time, TimeUnit unit) {
            setResultCallback(callback);
        }
    }
}
