/*
 * Stand-in for the marketing SDK's geofence plugin model
 * (com.ad4screen.sdk.plugins.model.Geofence), which can't be had here. The app only keeps
 * references to it (GeofenceStore).
 */
package com.ad4screen.sdk.plugins.model;

public class Geofence {
}
