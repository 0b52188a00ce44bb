// Stand-in for the Google Mobile Ads SDK, which no registry here serves.
// Every load succeeds with a blank video; show reports it shown, the reward earned, then closed by the player.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd
{
	private FullScreenContentCallback callback;

	public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback loadCallback)
	{
		new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) { this.callback = callback; }

	public void show(Activity activity, final OnUserEarnedRewardListener rewardListener)
	{
		new Handler(Looper.getMainLooper()).post(() -> {
			callback.onAdShowedFullScreenContent();
			rewardListener.onUserEarnedReward(new RewardItem());
			callback.onAdDismissedFullScreenContent();
		});
	}
}
