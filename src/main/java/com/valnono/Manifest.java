/*
 * Holds the app's custom push-message permission name as a constant string.
 */
package com.valnono;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.valnono.permission.JPUSH_MESSAGE";
  }
}
