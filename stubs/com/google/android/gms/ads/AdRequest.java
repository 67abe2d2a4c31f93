/*
 * Stand-in for the ad service's request (Google Mobile Ads), which is not rebuilt here.
 * It carries nothing: the stand-in AdView loads no ads.
 */
package com.google.android.gms.ads;

public class AdRequest {

	/**
	 * The real Builder has methods such as addKeyword for targeting; this one has only build.
	 */
	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}

	}

}
