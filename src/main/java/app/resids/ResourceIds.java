/*
 * Holds one integer resource identifier as a shared static constant.
 */
package app.resids;

public final class ResourceIds {

  public static final int resourceId = 2131296909;

}
