package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads library: an ad request carries nothing here. */
public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
