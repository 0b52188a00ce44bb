// Stand-in for the Google Play Billing library, which no registry here serves.
// The store is this process: its catalogue and what the player owns are filled only by the start's
// or a test's own calls. It answers unpaid: every purchase flow is cancelled unless a test approves the next one.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient
{
	public static final List<SkuDetails> catalogue = new ArrayList<>();
	public static final List<Purchase> owned = new ArrayList<>();
	public static boolean approveNextFlow = false;
	private static int tokens = 0;

	private final PurchasesUpdatedListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean ready = false;

	public static final class BillingResponseCode
	{
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_ALREADY_OWNED = 7;
	}

	public static final class SkuType
	{
		public static final String INAPP = "inapp";
	}

	public static final class Builder
	{
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) { this.listener = listener; return this; }
		/**
		 * Does nothing in this stub; the real builder requires this call, and build throws without
		 * it.
		 */
		public Builder enablePendingPurchases() { return this; }
		public BillingClient build() { return new BillingClient(listener); }
	}

	public static Builder newBuilder(Context context) { return new Builder(); }

	private BillingClient(PurchasesUpdatedListener listener) { this.listener = listener; }

	public void startConnection(final BillingClientStateListener stateListener)
	{
		// Ready at once and always reports OK, with no connection to the Play service as the real
		// client makes.
		ready = true;
		handler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
	}

	public boolean isReady() { return ready; }

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener)
	{
		final List<SkuDetails> found = new ArrayList<>();
		for (SkuDetails details : catalogue)
		{
			if (params.skus.contains(details.getSku()) && details.getType().equals(params.type)) found.add(details);
		}
		handler.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
	}

	public void queryPurchasesAsync(String skuType, final PurchasesResponseListener purchasesListener)
	{
		// The SKU type argument is ignored in this stub: every owned purchase is returned, while
		// the real client returns only that type.
		final List<Purchase> found = new ArrayList<>(owned);
		handler.post(() -> purchasesListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), found));
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		String sku = params.details.getSku();
		for (Purchase purchase : owned)
		{
			if (purchase.getSkus().contains(sku)) return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
		}
		if (!approveNextFlow)
		{
			handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
			return new BillingResult(BillingResponseCode.OK);
		}
		approveNextFlow = false;
		final Purchase purchase = new Purchase(sku, "token" + (++tokens));
		owned.add(purchase);
		final List<Purchase> bought = new ArrayList<>();
		bought.add(purchase);
		handler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), bought));
		return new BillingResult(BillingResponseCode.OK);
	}

	public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener)
	{
		for (Purchase purchase : owned)
		{
			if (purchase.getPurchaseToken().equals(params.purchaseToken)) purchase.acknowledged = true;
		}
		handler.post(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK)));
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener)
	{
		owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
		handler.post(() -> consumeListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken));
	}
}
