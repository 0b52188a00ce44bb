/*
 * Checks the ad flow from end to end: an ad loads at start, a tap on the matching button shows it,
 * and closing it loads the next one. Without a network, no ad loads.
 */
package com.lorvoTor.WhereisSantaClaus;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Ads loaded, shown at the engine's request, closed and loaded again
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	/**
	 * Indices of the engine's on-screen buttons, tapped through tapButton.
	 */
	private static final int INTERSTITIAL = 0, REWARD_VIDEO = 1;
	private final MyActivityLauncher host = new MyActivityLauncher();

	@After
	public void quit()
	{
		host.quit();
	}

	@Test
	public void interstitialIsShownOnRequestThenClosedAndLoadedAgain()
	{
		host.start();
		host.expect("engine: adReady 1");
		host.tapButton(INTERSTITIAL);
		host.expect("The ad was shown.", "engine: adClosed", "engine: adReady 1");
	}

	@Test
	public void rewardVideoIsShownOnRequestRewardedClosedAndLoadedAgain()
	{
		host.start();
		host.expect("engine: rewardReady 1");
		host.tapButton(REWARD_VIDEO);
		// Both rewardClosed lines must appear, in this order, before the next reward video is
		// ready.
		host.expect("engine: rewardClosed 1", "engine: rewardClosed 2", "engine: rewardReady 1");
	}

	@Test
	public void noAdIsLoadedWithoutNetwork()
	{
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, allAssetOk records bNetworkAvailable as false, and the engine
		// prints network 0.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		host.start();
		host.expect("engine: network 0");
		host.until(() -> host.view.mRenderer.AdmobInitialized == 2);
		// Once the ad SDK has finished starting, a further 300 ms leaves time for any load to be
		// reported.
		host.idle(300);
		assertFalse(host.printedSince("engine: adReady") || host.printedSince("engine: rewardReady"));
	}
}
