/*
 * Holds one permission name as a string constant for code that refers to it by name.
 */
package com.bravalio.platform.android.extra;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zentatec.stoneage.permission.C2D_MESSAGE";
  }
}
