/*
 * Stand-in for the marketing SDK's screen annotation (com.ad4screen.sdk.Tag), which can't be had
 * here. A4S.startActivity reads it to name the screen being shown.
 */
package com.ad4screen.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Tag {
    String name();
}
