/*
 * Stand-in for the marketing SDK's beacon plugin model (com.ad4screen.sdk.plugins.model.Beacon),
 * which can't be had here. The app only keeps references to it (BeaconState).
 */
package com.ad4screen.sdk.plugins.model;

public class Beacon {
}
