/*
 * Checks how the engine's buy and restore requests reach the billing library through MyActivity
 * and BillingManager, and what the engine hears back. Purchases are seeded in BillingClient.owned
 * and approved or cancelled through approveNextFlow. Results are read back through the view's
 * store fields and through the store line the engine prints after a restore tap.
 */
package com.lorvoTor.WhereisSantaClaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The engine's store requests, through MyActivity, BillingManager and the store stand-in
@RunWith(RobolectricTestRunner.class)
public class StoreTest
{
	/**
	 * Indices of the engine's on-screen buttons, tapped through tapButton.
	 */
	private static final int BUY_NO_ADS = 3, BUY_TOKENS = 4, RESTORE = 5;
	private final MyActivityLauncher host = new MyActivityLauncher();

	private void startWithPrices()
	{
		BillingClient.catalogue.add(new SkuDetails(MyActivityLauncher.NO_ADS, BillingClient.SkuType.INAPP, "0.99"));
		BillingClient.catalogue.add(new SkuDetails(MyActivityLauncher.TOKENS, BillingClient.SkuType.INAPP, "1.99"));
		host.start();
		// Each price is followed by a bar, so two items give "0.99|1.99|". Once this string
		// appears, the catalogue has been read.
		host.until(() -> host.view.sPriceList.equals("0.99|1.99|"));
	}

	@After
	public void quit()
	{
		host.quit();
	}

	@Test
	public void pricesAreListedAndOwnedNoAdsIsReadBackAtStart()
	{
		BillingClient.owned.add(new Purchase(MyActivityLauncher.NO_ADS, "bought before"));
		startWithPrices();
		host.until(() -> host.view.valueinapp1 == 1);
		host.tapButton(RESTORE);
		host.expect("engine: store noads 1 tokens 0 ready 1 prices 0.99|1.99|");
		// Reading back an owned purchase at start also acknowledges it.
		assertTrue(BillingClient.owned.get(0).isAcknowledged());
	}

	@Test
	public void restoreRequestReadsBackAPurchaseMadeElsewhere()
	{
		startWithPrices();
		// Added after the start, so only the restore tap can find it.
		BillingClient.owned.add(new Purchase(MyActivityLauncher.NO_ADS, "bought elsewhere"));
		host.tapButton(RESTORE);
		host.until(() -> host.view.valueinapp1 == 1);
	}

	@Test
	public void resumeReadsPurchasesAgain()
	{
		startWithPrices();
		host.controller.pause();
		// Added while paused, so only the read on resume can find it.
		BillingClient.owned.add(new Purchase(MyActivityLauncher.NO_ADS, "bought elsewhere"));
		host.controller.resume();
		host.until(() -> host.view.valueinapp1 == 1);
	}

	@Test
	public void buyingNoAdsAcknowledgesItAndHandsStateOneToTheEngine()
	{
		startWithPrices();
		// Without this, the purchase flow ends cancelled, as the test below expects.
		BillingClient.approveNextFlow = true;
		host.tapButton(BUY_NO_ADS);
		host.expect("BillingManager Purchase acknowledged inapp1_state");
		host.until(() -> host.view.valueinapp1 == 1);
		host.tapButton(RESTORE);
		host.expect("engine: store noads 1 tokens 0 ready 1");
		assertTrue(BillingClient.owned.get(0).isAcknowledged());
	}

	@Test
	public void cancelledPurchaseChangesNothing()
	{
		startWithPrices();
		host.tapButton(BUY_NO_ADS);
		host.expect("BillingManager billingResult CANCELED");
		host.tapButton(RESTORE);
		host.expect("engine: store noads 0 tokens 0 ready 1");
		assertTrue(BillingClient.owned.isEmpty());
	}

	@Test
	public void buyingNoAdsAlreadyOwnedGivesStateOne()
	{
		startWithPrices();
		BillingClient.owned.add(new Purchase(MyActivityLauncher.NO_ADS, "bought elsewhere"));
		host.tapButton(BUY_NO_ADS);
		host.expect("BillingManager ALR PURCHASED inapp1_state");
		host.until(() -> host.view.valueinapp1 == 1);
	}

	@Test
	public void buyingTokensConsumesThemAndTellsTheEngineOnce()
	{
		startWithPrices();
		BillingClient.approveNextFlow = true;
		host.tapButton(BUY_TOKENS);
		host.expect("BillingManager PURCHASED CONSUM");
		host.until(() -> host.view.valueinappc2 == 1);
		host.tapButton(RESTORE);
		// The tokens are reported once, and the next restore shows 0.
		host.expect("engine: store noads 0 tokens 1 ready 1", "engine: store noads 0 tokens 0 ready 1");
		// The tokens were consumed, so nothing stays owned.
		assertEquals(0, BillingClient.owned.size());
	}
}
