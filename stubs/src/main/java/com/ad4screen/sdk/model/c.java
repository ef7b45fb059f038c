/*
 * Stand-in for the marketing SDK's obfuscated model class com.ad4screen.sdk.model.c, which can't
 * be had here. The app only holds references to it (ComponentRegistry).
 */
package com.ad4screen.sdk.model;

public class c {
}
