/*
 * Stand-in for the ad service's interstitial ad: recordutils only declares two static fields of
 * this type and never uses them, so it is an empty class.
 */
package com.google.android.gms.ads.interstitial;

public class InterstitialAd {
}
