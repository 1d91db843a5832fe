// Stand-in for the AdMob adapter of the ads SDK (an ad service): only the key of a request's extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
