// Stand-in for the Google Play Billing library, which no registry here serves.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase
{
	public static final class PurchaseState
	{
		public static final int PURCHASED = 1;
	}

	private final String sku;
	private final String purchaseToken;
	boolean acknowledged = false;

	public Purchase(String sku, String purchaseToken)
	{
		this.sku = sku;
		this.purchaseToken = purchaseToken;
	}

	public List<String> getSkus() { return Collections.singletonList(sku); }
	public String getPurchaseToken() { return purchaseToken; }
	/**
	 * Always PURCHASED in this stub; the real class can also report PENDING.
	 */
	public int getPurchaseState() { return PurchaseState.PURCHASED; }
	public boolean isAcknowledged() { return acknowledged; }
}
