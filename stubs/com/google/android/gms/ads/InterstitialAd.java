package com.google.android.gms.ads;

import android.content.Context;

/** Stand-in for the Google Mobile Ads library: an interstitial that is never loaded, so never shown. */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
