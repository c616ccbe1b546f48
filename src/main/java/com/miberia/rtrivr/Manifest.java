/*
 * Holds the custom permission name as a string constant.
 */
package com.miberia.rtrivr;

public final class Manifest {
  public static final class permission {
    public static final String MY_CALL_RTRIVR = "miberia.permission.MY_CALL_RTRIVR";
  }
}
