// Stand-in for the Google Mobile Ads SDK, which no registry here serves.
// Every load succeeds with a blank ad; show reports the ad shown, then closed by the player.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd
{
	private FullScreenContentCallback callback;

	public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback loadCallback)
	{
		new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

	public void show(Activity activity)
	{
		// Throws if no callback was set; the SDK needs none.
		new Handler(Looper.getMainLooper()).post(() -> {
			callback.onAdShowedFullScreenContent();
			callback.onAdDismissedFullScreenContent();
		});
	}
}
