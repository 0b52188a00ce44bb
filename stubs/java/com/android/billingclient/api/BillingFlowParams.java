// Stand-in for the Google Play Billing library, which no registry here serves.
package com.android.billingclient.api;

public class BillingFlowParams
{
	SkuDetails details;

	public static Builder newBuilder() { return new Builder(); }

	public static final class Builder
	{
		private final BillingFlowParams params = new BillingFlowParams();

		public Builder setSkuDetails(SkuDetails details) { params.details = details; return this; }
		public BillingFlowParams build() { return params; }
	}
}
