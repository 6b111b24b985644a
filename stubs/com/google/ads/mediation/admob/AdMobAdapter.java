package com.google.ads.mediation.admob;

/**
 * Stand-in for the AdMob mediation adapter; the app only names its class to key request extras.
 */
public class AdMobAdapter {
}
