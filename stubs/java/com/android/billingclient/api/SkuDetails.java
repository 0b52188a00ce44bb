// Stand-in for the Google Play Billing library, which no registry here serves.
package com.android.billingclient.api;

public class SkuDetails
{
	private final String sku;
	private final String type;
	private final String price;

	public SkuDetails(String sku, String type, String price)
	{
		this.sku = sku;
		this.type = type;
		this.price = price;
	}

	public String getSku() { return sku; }
	public String getTitle() { return sku; }
	public String getDescription() { return sku; }
	public String getPrice() { return price; }
	public String getType() { return type; }
}
