/*
 * Holds the custom permission name string for this app package.
 */
package com.yixia.miaokan;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.yixia.miaokan.permission.MIPUSH_RECEIVE";
  }
}
