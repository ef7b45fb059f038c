/*
 * Stand-in for the tag manager's container holder
 * (com.google.android.gms.tagmanager.ContainerHolder), which can't be had here: the load status and
 * the container. A refresh is written to android.util.Log under the tag "TagManager".
 */
package com.google.android.gms.tagmanager;

import android.util.Log;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

public class ContainerHolder implements Result {
    private final Status status;
    private final Container container;

    ContainerHolder(Status status, Container container) {
        this.status = status;
        this.container = container;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public Container getContainer() {
        return container;
    }

    public void refresh() {
        Log.i("TagManager", "refresh " + container.getContainerId());
    }
}
