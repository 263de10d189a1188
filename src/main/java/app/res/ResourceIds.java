/*
 * Exposes a single integer identifier as a compile-time constant.
 */
package app.res;

public final class ResourceIds {
  public static final int resourceId = 2131296911;
}
