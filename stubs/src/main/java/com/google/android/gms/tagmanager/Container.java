/*
 * Stand-in for the tag manager's container (com.google.android.gms.tagmanager.Container), which
 * can't be had here: the loaded container's id.
 */
package com.google.android.gms.tagmanager;

public class Container {
    private final String containerId;

    Container(String containerId) {
        this.containerId = containerId;
    }

    public String getContainerId() {
        return containerId;
    }
}
