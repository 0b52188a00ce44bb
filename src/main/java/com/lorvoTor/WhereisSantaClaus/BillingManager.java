/*
 * Connects to the Play Billing service, fetches details for two in-app products once setup
 * succeeds, and then checks purchases the user already holds. Results go into public fields:
 * SkuDetails objects to pass to startPurchaseFlow, a "|"-separated price string, and state flags
 * for the no-ads product (acknowledged, non-consumable) and the token pack (consumed). Control
 * runs through callbacks: setup leads to getProducts, which leads to queryAlreadyPurchased. New
 * purchases arrive in onPurchasesUpdated, which sends each SKU to acknowledgement or consumption.
 * A disconnect only raises mRestartservice; the next checkServiceConnection reconnects.
 */
package com.lorvoTor.WhereisSantaClaus;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener
{
	/**
	 * Built once in the constructor with this object as purchase listener, so every purchase
	 * result comes back through onPurchasesUpdated.
	 */
	private final BillingClient mBillingClient;
	private final Activity mActivity;

	private final int iNbInapp=2;
    /**
     * The first product is acknowledged and kept; the second is consumed, so it can be bought
     * again.
     */
    private final String item_inapp1 = "com.lorvotor.whereissantaclaus.inapp_no_ads";
    private final String item_inappc2 = "com.lorvotor.whereissantaclaus.inapp_10tokens";

	/**
	 * Both stay null until a successful product query finds the matching SKU; startPurchaseFlow
	 * treats null as "not loaded yet".
	 */
	public SkuDetails details_inapp1 = null;
	public SkuDetails details_inappc2 = null;

	/**
	 * inapp1_state starts at 0, becomes 1 once the no-ads purchase is seen or acknowledged, and
	 * can be set to -1 by queryAlreadyPurchased; inappc2_state becomes 1 after a successful
	 * consume.
	 */
	public int inapp1_state = 0;
	public int inappc2_state = 0;
	/**
	 * Set to 2 just before consuming when the purchase holds the token SKU, otherwise -1; the
	 * consume callback reads it.
	 */
	public int inappconsume = -1;
	public String listprice="";
	/**
	 * 1 after the service disconnects, 0 again each time a connection is started.
	 */
	public int mRestartservice=0;

	public BillingManager(Activity activity)
	{
		mActivity=activity;
		System.out.println("BillingManager init");
		mBillingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
		// Products are not requested here; getProducts runs only from the setup callback, after
		// the client reports OK.
		startServiceConnection();
	}

	public void startServiceConnection()
	{
		mRestartservice=0;
		mBillingClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(BillingResult billingResult)
			{
				if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK)
				{
			    	System.out.println("BillingManager onBillingSetupFinished"+ billingResult);
			        // Each successful (re)connection queries products again, which also refreshes
			        // the price list and the purchase check.
			        getProducts();
			    }
			    else
				{
					System.out.println("BillingManager error onBillingSetupFinished" + billingResult);
			    }
			}
			
			@Override
			public void onBillingServiceDisconnected()
			{
				System.out.println("BillingManager onBillingServiceDisconnected()");
				mRestartservice=1;
				// Try to restart the connection on the next request to
				// Google Play by calling the startConnection() method.
			}
		});
	}
	public void checkServiceConnection()
	{
		// Reconnects after a reported disconnect or whenever the client is not ready, e.g. when
		// the first setup failed.
		if (mRestartservice==1 || !mBillingClient.isReady())
		{
			startServiceConnection();
		}
	}
	public void getProducts()
	{
		List<String> skuList = new ArrayList<String>();
		skuList.add(item_inapp1);
		skuList.add(item_inappc2);

		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		// Both IDs are queried together as INAPP products in a single request.
		params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
			
		System.out.println("BillingManager NEW querySkuDetailsAsync");
	   	mBillingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
    	{
    		@Override
    		public void onSkuDetailsResponse(BillingResult billingResult,List<SkuDetails> skuDetailsList)
    		{
    			System.out.println("BillingManager onSkuDetailsResponse:" + billingResult);
    			if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK
    					&& skuDetailsList != null)
    			{
   					for (SkuDetails skuDetails : skuDetailsList)
    				{
   						System.out.println("BillingManager NEW INAPP:");
   						System.out.println(skuDetails.getSku());
   						System.out.println(skuDetails.getTitle());
   						System.out.println(skuDetails.getDescription());
   						System.out.println(skuDetails.getPrice());
   						System.out.println(skuDetails.getType());
    					// Only the two known IDs are stored; any other returned SKU is just
    					// logged.
    					if (skuDetails.getSku().equals(item_inapp1))
    					{
    						details_inapp1=skuDetails;
    					}
    					else if (skuDetails.getSku().equals(item_inappc2))
    					{
    						details_inappc2=skuDetails;
    					}
    				}
    				// With prices "1,99" and "0,99" the result is "1,99|0,99|"; if only the first
    				// product is found it is "1,99|", and if the first is missing it stays as it
    				// was.
    				if (details_inapp1 != null)
    				{
                        listprice=details_inapp1.getPrice()+"|";
                        if (details_inappc2 != null)
                        {
                            listprice+=details_inappc2.getPrice()+"|";
                        }
                    }
    				// Runs after the details are stored, because queryAlreadyPurchased returns
    				// early while details_inapp1 is null.
    				queryAlreadyPurchased();
    			}
    		}
    	});
	}
	public String getPriceList()
	{
		return listprice;
	}
	public void queryAlreadyPurchased()
	{
		if (mBillingClient == null)
		{
			return;
		}
		if (details_inapp1 == null)
		{
			return;
		}
		mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,new PurchasesResponseListener()
		{
			@Override
			public void onQueryPurchasesResponse(BillingResult billingResult,List<Purchase> myPurchases)
			{
				// An empty list leaves every state flag unchanged.
				if (myPurchases.isEmpty())
				{
					return;
				}
				for (Purchase purchase : myPurchases)
				{
					System.out.println("BillingManager query SKU: " + purchase.getSkus()+" purchaseToken: " + purchase.getPurchaseToken());
					// Owned but unacknowledged no-ads purchases get acknowledged here on startup;
					// already acknowledged ones set inapp1_state to 1.
					handlePurchase(purchase);
					List<String> purchasesSku = purchase.getSkus();
					// Stays 1 unless this purchase contains the no-ads SKU.
					int alrpurch=1;
					for (int i = 0; i < purchasesSku.size(); i++)
					{
						System.out.println("BillingManager queryPurchasesAsync purchasesSku i = " + purchasesSku.get(i));
						if(purchasesSku.get(i).equals(item_inapp1))
						{
							alrpurch=0;
						}
					}
					if (alrpurch == 1)
					{
						inapp1_state = -1; //disabled
					}
				}
				System.out.println("BillingManager queryPurchasesAsync " + inapp1_state + " ");
			}
		});
	}

	public void startPurchaseFlow(final SkuDetails details_inapp)
	{
		// Null details mean the product query has not succeeded; reconnecting reruns getProducts
		// so that a later call can proceed.
		if (details_inapp == null)
		{
			System.out.println("BillingManager Cant connect InApp server. Please retry.");
			checkServiceConnection();
			return;
		}
		System.out.println("BillingManager Starting purchaseflow...");
		startServiceConnectionIfNeeded(new Runnable()
		{
			@Override
			public void run()
			{
				final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(details_inapp).build();
				// The outcome of the purchase itself comes later through onPurchasesUpdated; this
				// code only says whether the flow started.
				final int responseCode = mBillingClient.launchBillingFlow(mActivity,flowParams).getResponseCode();
				System.out.println("BillingManager launchBillingFlow:" + responseCode + ":" + details_inapp.getSku());
				// Play reports the no-ads item as already owned, so it is marked owned without a
				// new purchase.
				if (responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
						&& details_inapp.getSku().equals(item_inapp1))
				{
					inapp1_state = 1;
					System.out.println("BillingManager ALR PURCHASED inapp1_state");
				}
			}
		});
	}

	private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess)
	{
		// Runs the action right away when connected; otherwise it runs only after a successful
		// setup, and on failure it is dropped.
		if (mBillingClient.isReady())
		{
			if (executeOnSuccess != null)
			{
				executeOnSuccess.run();
			}
		}
		else
		{
			mBillingClient.startConnection(new BillingClientStateListener()
			{
				@Override
				public void onBillingSetupFinished(BillingResult billingResult)
				{
					if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
					{
						System.out.println("BillingManager onBillingSetupFinished()2 response: " + billingResult);
						if (executeOnSuccess != null)
						{
							executeOnSuccess.run();
						}
					} else
					{
						System.out.println("BillingManager onBillingSetupFinished()2 error code: " + billingResult);
					}
				}

				@Override
				public void onBillingServiceDisconnected()
				{
					System.out.println("BillingManager onBillingServiceDisconnected()2");
				}
			});
		}
	}
	// InApp update by google
	@Override
	public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases)
	{
		// Any other result except a user cancel is ignored without a log.
		if(billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK && purchases != null)
		{
			for (Purchase purchase : purchases)
			{
				List<String> purchasesSku = purchase.getSkus();
				for (int i = 0; i < purchasesSku.size(); i++)
				{
					String sProdSku = purchasesSku.get(i);
					System.out.println("BillingManager Purchased SKU: " + sProdSku+" purchaseToken: " + purchase.getPurchaseToken());
					// A purchase holding the token SKU is consumed; every other SKU goes through
					// acknowledgement, and the handler runs once per SKU in the purchase.
					if (sProdSku.equals(item_inappc2))
					{
						handlePurchaseConsumable(purchase);
					}
					else
					{
						handlePurchase(purchase);
					}
				}
			}
		}
		else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED)
		{
			System.out.println("BillingManager billingResult CANCELED");
		}
	} 
	// Called once a non-consumable in-app purchase has been acknowledged.
	AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener1 = new AcknowledgePurchaseResponseListener()
	{     
		@Override
		public void onAcknowledgePurchaseResponse(BillingResult billingResult)
		{
			System.out.println("BillingManager Purchase acknowledged inapp1_state");
			// Sets the owned flag when the acknowledgement callback arrives.
			inapp1_state = 1;
		}
	};
	void handlePurchase(Purchase purchase)
	{
	    // Pending or other states are skipped; they come back through onPurchasesUpdated once they
	    // change.
	    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
	    {
	        if (!purchase.isAcknowledged())
	        {
	          AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

				List<String> purchasesSku = purchase.getSkus();
				for (int i = 0; i < purchasesSku.size(); i++)
				{
					if (purchasesSku.get(i).equals(item_inapp1))
					{
						// Only purchases that contain the no-ads SKU are acknowledged, each with
						// the same shared listener.
						mBillingClient.acknowledgePurchase(acknowledgePurchaseParams,acknowledgePurchaseResponseListener1);
					}
				}
			}
			else
			{
				// Already acknowledged, e.g. from an earlier session, so the item is marked owned
				// at once.
				List<String> purchasesSku = purchase.getSkus();
				for (int i = 0; i < purchasesSku.size(); i++)
				{
					if (purchasesSku.get(i).equals(item_inapp1))
					{
						inapp1_state = 1;
						System.out.println("BillingManager PURCHASED inapp1_state");
					}
				}
	        }
	    }
	}

	void handlePurchaseConsumable(Purchase purchase)
	{
		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
		ConsumeResponseListener listener = new ConsumeResponseListener()
		{
			@Override
			public void onConsumeResponse(BillingResult billingResult,String purchaseToken)
			{
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					System.out.println("BillingManager PURCHASED CONSUM"+purchaseToken);
					if(inappconsume==2)
					{
						inappc2_state=1;
					}
					else
					{
						System.out.println("BillingManager ERROR PURCHASED CONSUM INAPP"+inappconsume);
					}
				}
			}
		};

		List<String> purchasesSku = purchase.getSkus();
		// The marker is set before consumeAsync is called, so the callback sees the value for this
		// purchase.
		inappconsume=-1;
		for (int i = 0; i < purchasesSku.size(); i++)
		{
			if (purchasesSku.get(i).equals(item_inappc2))
			{
				inappconsume=2;
			}
		}
		// After an OK consume the token can be bought again, and inappc2_state becomes 1 only when
		// the marker is 2.
		mBillingClient.consumeAsync(consumeParams, listener);
	}
}
