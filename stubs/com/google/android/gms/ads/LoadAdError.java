// Stand-in for Google Mobile Ads, which no registry serves: only the members this app calls.
package com.google.android.gms.ads;

/** The answer to every load: no ad is available. */
public class LoadAdError {
}
