/*
 * Stand-in for the marketing SDK's event list element
 * (com.ad4screen.sdk.service.modules.events.model.EventItem), which can't be had here. The app only
 * passes lists of it to the SDK's tasks (TaskLauncher).
 */
package com.ad4screen.sdk.service.modules.events.model;

public class EventItem {
}
