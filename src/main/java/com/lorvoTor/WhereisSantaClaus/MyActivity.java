/*
 * Runs a native game in a full-screen OpenGL view and links it to interstitial and rewarded ads,
 * in-app purchases, a store-rating prompt and a quit dialog. onCreate builds the view and starts a
 * worker thread that executes run(). After a one-second wait, run swaps in the game view,
 * initializes the game, then polls renderer flags through scanFunction. The worker does not touch
 * the UI itself; it posts integer codes to handler, which runs them on the UI thread. Results go
 * back to the game through renderer fields and OgreActivityJNI calls, and the shared needtoclose
 * flag ends the polling loop.
 */
package com.lorvoTor.WhereisSantaClaus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.io.File;
import java.util.Locale;

/**
 * Implements Runnable so that the activity itself is the body of the worker thread started in
 * launchWait.
 */
public class MyActivity extends Activity implements Runnable {
	
	/**
	 * Created at the end of onCreate; the worker thread reads it after its one-second sleep.
	 */
	private MyGLSurfaceView myGLView = null;
	/**
	 * Written by both the UI thread and the worker thread; once it is true, run stops calling
	 * scanFunction and onStart finishes the activity.
	 */
	private boolean needtoclose = false;
	private InterstitialAd interstitial;
	private RewardedAd reward=null;
	
	/**
	 * Internal language code picked from the locale in onCreate; 0 and codes without a case in the
	 * Message methods, such as 100 to 103, fall to the English strings.
	 */
	private int language = 0;
	/**
	 * Stays false unless the static block below fails to load the native library.
	 */
	static public boolean reinstallmessage = false;
	/**
	 * Screen diagonal in inches, passed to the game view; it keeps 5 if the metrics calculation
	 * throws.
	 */
	private float fDeviceInch = 5;

    static {
        System.out.println("Loading Application...");
        try {
            // Runs once when the class is loaded, before any activity instance exists.
            System.loadLibrary("WhereisSantaClaus");
        } catch(UnsatisfiedLinkError e1)
        {
            // Native library missing: the user has to reinstall
            reinstallmessage = true;
        }
    }
	
	/**
	 * Overwritten from DisplayMetrics in onCreate and used there only for the diagonal
	 * calculation.
	 */
	int pixelWidth = 1024;
    int pixelHeight = 600;

    // Business information: Edit the following info to match your ones.
    private String STORENAME = "GooglePlayStore";
    /**
     * The market: link opens the store app, and WebLink is the browser fallback used when no app
     * handles it; onRateitPressed appends BundleName to both.
     */
    private String MarketLink = "market://details?id=";
    private String WebLink = "https://play.google.com/store/apps/details?id=";
    private String BundleName = "com.lorvoTor.WhereisSantaClaus";
	
	//BillingManager object that manages In-app purchase
	private BillingManager billingManager = null;
	
	
	  // Runs the requests posted by the worker thread on the UI thread
    private Handler handler;
	
	{    	
		// Built in an instance initializer, so it is created while the activity is constructed on
		// the main thread and binds to that thread's Looper; every message therefore runs on the
		// UI thread.
		handler = new Handler() {
		    @Override
		    public void handleMessage(Message msg){
				// Codes come from run and scanFunction: 1 replaces the startup layout with the
				// game view, 3 to 105 drive ads and the rating prompt, and 50 to 52 arrive through
				// the renderer's inappasked value.
				if (msg.what==1){ setContentView(myGLView);}
				else
				if (msg.what==3){
					System.out.println("ZZZZZZZZZZZ asking onInitializationComplete...");
		    		// Set to 1 before the SDK call so scanFunction stops posting code 3 while
		    		// initialization runs; the callback raises it to 2, which lets ad loading
		    		// start.
		    		myGLView.mRenderer.AdmobInitialized=1;
		    		MobileAds.initialize(MyActivity.this, new OnInitializationCompleteListener() {
		    		    @Override
		    		    public void onInitializationComplete(InitializationStatus initializationStatus) {
		    		    	System.out.println("ZZZZZZZZZZZ onInitializationComplete");
		    		    	myGLView.mRenderer.AdmobInitialized=2;
		    		    }
		    		});
				}
				else		
				if (msg.what==4){ loadAd(); }
				else
				if (msg.what==5){ showAd(); }
				else
				if (msg.what==104){ loadReward(); }
				else
				if (msg.what==105){ if (reward!=null){showReward();}}
				else		
				if (msg.what==6){ onRateitPressed(); }
				else		
				if (msg.what==7){  }
				else		
				if (msg.what==50){ if (billingManager!=null){billingManager.queryAlreadyPurchased();}}
                else
				if (msg.what==51){ if (billingManager!=null){billingManager.startPurchaseFlow(billingManager.details_inapp1);}}
                else
				if (msg.what==52){	if (billingManager!=null){billingManager.startPurchaseFlow(billingManager.details_inappc2);}}

             };
		};
		
	}

	/**
	 * Builds the rating prompt in the chosen language with the store name inserted; codes without
	 * a case here, such as 13, 8 or 4, get the English text.
	 */
	private String MessageRateIt(int mylang){
		if (mylang==1){return "在" + STORENAME +"提供反馈可解锁一个新的免费(运动)项目。" ;} 
		else
		if (mylang==31){return "在" + STORENAME +"提供回饋可解鎖一個新的免費(運動)項目。" ;} 
		else
		if (mylang==9){return  "Voulez vous laisser un commentaire sur le  " + STORENAME+" pour débloquer la nouvelle épreuve?";}
		else
		if (mylang==7){return "新しい無料（競技）イベントをアンロックするために"+STORENAME+"にフィードバックを送ろう。";}
		else
		if (mylang==2){return "Оставьте свой комментарий в "+STORENAME+" чтобы деблокировать новое (атлетическое) событие.";}
		else
		if (mylang==6){return STORENAME+"에서 피드백을 남기고 새 무료 (스포츠) 이벤트를 잠금 해제하세요. ";}
		else return "Give your feedback on " + STORENAME + " to unlock a new free single event.";
	}



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        // Checked before super.onCreate: if the screen is off, the activity is finished and
        // needtoclose is set, so run returns right after posting the view switch.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (!pm.isScreenOn()) {
        	System.out.println( "Closing app on PowerManager.isScreenOn==false");
        	finish();
        	needtoclose = true;
        }
        
        // Window features must be requested before any content is set, so these calls come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Startup layout, shown until the worker posts code 1.
        setContentView(R.layout.main2);
        
        //-----------------------
    	{
		    // getDir creates the private Data directory if it is missing; here only its path is
		    // printed.
		    final File myPath = this.getDir("Data", MODE_PRIVATE);
		    System.out.println( "XXXXXXXXXXXXXXX   Path  XXXXXXXXXXX" + myPath.getAbsolutePath() );
    	}
    	//-----------------------------
    	
    	 // Initialise billingManager object
        billingManager = new BillingManager(this);

        // The worker starts before myGLView exists; its one-second sleep is what gives the rest of
        // onCreate time to build the view.
        launchWait();

    	Display display = getWindowManager().getDefaultDisplay(); 
        // Each test overwrites the one before, so the last match wins; a locale whose language is
        // "fr" gives 9, and a language with no match leaves 0.
        language=0;
        if (Locale.getDefault().getLanguage().equals("zh")) language=1;
        if (Locale.getDefault().getLanguage().equals("zh-CN")) language=1;
        if (Locale.getDefault().getLanguage().equals("zh-SG")) language=1;
        if (Locale.getDefault().getLanguage().equals("zh-HK")) language=31;
        if (Locale.getDefault().getLanguage().equals("zh-TW")) language=31;
        if (Locale.getDefault().getLanguage().equals("fr")) language=9;
        if (Locale.getDefault().getLanguage().equals("fr_FR")) language=9;
        if (Locale.getDefault().getLanguage().equals("fr-CA")) language=9;
        if (Locale.getDefault().getLanguage().equals("en-CA")) language=103;
        if (Locale.getDefault().getLanguage().equals("ca")) language=103;
        if (Locale.getDefault().getLanguage().equals("ja")) language=7;
        if (Locale.getDefault().getLanguage().equals("ja_JP")) language=7;
        if (Locale.getDefault().getLanguage().equals("es")) language=13;
        if (Locale.getDefault().getLanguage().equals("it")) language=8;
        if (Locale.getDefault().getLanguage().equals("it_IT")) language=8;
        if (Locale.getDefault().getLanguage().equals("de")) language=4;
        if (Locale.getDefault().getLanguage().equals("en")) language=100;
        if (Locale.getDefault().getLanguage().equals("en_GB")) language=100;
        if (Locale.getDefault().getLanguage().equals("gb")) language=100;
        if (Locale.getDefault().getLanguage().equals("GB")) language=100;
        if (Locale.getDefault().getLanguage().equals("ru")) language=2;
        if (Locale.getDefault().getLanguage().equals("au")) language=101;
        if (Locale.getDefault().getLanguage().equals("ko")) language=6;
        if (Locale.getDefault().getLanguage().equals("ko_KR")) language=6;
        if (Locale.getDefault().getLanguage().equals("en_NZ")) language=102;

        try {        
            // Diagonal from physical size: for 1080 x 1920 pixels at 420 dpi on both axes, wi =
            // 2.571 and hi = 4.571, so fDeviceInch = sqrt(6.61 + 20.90) ≈ 5.25. Any exception
            // keeps the default of 5.
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            pixelWidth = metrics.widthPixels;
            pixelHeight = metrics.heightPixels;
            float wi = pixelWidth / metrics.xdpi;
            float hi = pixelHeight / metrics.ydpi;
            fDeviceInch = (float) Math.sqrt(Math.pow(wi, 2) + Math.pow(hi, 2));		
        } catch (Throwable ignored) {}		
    
        System.out.println("Creating GLES SurfaceView...");
        // Width and height here come from the Display, while pixelWidth and pixelHeight only feed
        // the inch value above.
        myGLView = new MyGLSurfaceView(this,display.getWidth(),display.getHeight(),language,fDeviceInch);
        
    }
 
    
    private void launchWait() {
        // Start the worker thread that drives run()
        Thread t = new Thread(this);
        // The activity is passed as the Runnable, so the new thread executes run below.
        t.start();
    }

	@Override
	public void run() {
        
        try {
        	// An interrupt only cuts the wait short; startup continues.
        	Thread.sleep(1000);
		} catch (InterruptedException e) {e.printStackTrace();}
        
        // Switch to the game view
        returnServiceResponse(1);
        
        // Set in onCreate when the screen was off; the view switch has already been posted at this
        // point.
        if (needtoclose) return;
        if (myGLView!=null){
            // Initialize the game.
            myGLView.myinit();
            // Mobile Ads initialization is requested only after myinit has finished on this worker
            // thread.
            returnServiceResponse(3);
        }
        else {
        	System.out.println("Need to close cause no GLView");
        	needtoclose = true; 
        }

        while (!needtoclose) scanFunction();
    }

	
	/**
	 * One pass of the worker loop: copies billing state into the view, then turns each renderer
	 * flag into a handler code, clearing the flag first so each request is posted once.
	 */
	private void scanFunction(){
		// Update Prices and IAP values that can be used by Render
		if (billingManager!=null) 
		{ 
		myGLView.sPriceList=billingManager.getPriceList();
		myGLView.valueinapp1=billingManager.inapp1_state;
		// One-shot: the billing value is reset to 0 after it is copied, so each change reaches the
		// view once; nothing here resets valueinappc2.
		if (billingManager.inappc2_state==1) {myGLView.valueinappc2=1;billingManager.inappc2_state=0;};
		}

		// Forward the requests raised by the renderer to the UI thread
		if (myGLView.mRenderer.inappasked>0){
			// The renderer's value is used directly as the message code, so 51 starts the purchase
			// flow for details_inapp1. It is zeroed after posting.
			returnServiceResponse(myGLView.mRenderer.inappasked);
			myGLView.mRenderer.inappasked=0;
		}		
		if (myGLView.mRenderer.showAd) { myGLView.mRenderer.showAd =false; returnServiceResponse(5);}
		// The flag stays set while no rewarded ad is loaded, so the request waits until loadReward
		// succeeds; isOnReward is raised before the ad shows.
		if (myGLView.mRenderer.showReward && reward!=null) { myGLView.mRenderer.showReward =false; myGLView.mRenderer.isOnReward=true;returnServiceResponse(105);}
		if (myGLView.mRenderer.askrateit) { myGLView.mRenderer.askrateit =false; returnServiceResponse(6);}
		if (myGLView.mRenderer.fullversion) { myGLView.mRenderer.fullversion =false; returnServiceResponse(7);}
		// Initialization is requested only while AdmobInitialized is 0 and the renderer reports a
		// network.
		if (!myGLView.mRenderer.isAdAsked && myGLView.mRenderer.bNetworkAvailable && myGLView.mRenderer.AdmobInitialized==0) returnServiceResponse(3);
		// Interstitial and rewarded loading each start once, after initialization reaches 2.
		// isAdAsked and isRewardAsked stop them from being posted again, and later loads come from
		// the ad callbacks.
		if (!myGLView.mRenderer.isAdAsked && myGLView.mRenderer.bNetworkAvailable && myGLView.mRenderer.AdmobInitialized==2) {myGLView.mRenderer.isAdAsked =true;returnServiceResponse(4);}
		if (!myGLView.mRenderer.isRewardAsked && myGLView.mRenderer.bNetworkAvailable && myGLView.mRenderer.AdmobInitialized==2) {myGLView.mRenderer.isRewardAsked =true;returnServiceResponse(104);}


	}
	
	// Post a request to the UI thread handler
	public void returnServiceResponse(int arg) {
		 // Only the code is sent; handleMessage reads nothing but msg.what.
		 handler.sendEmptyMessage(arg);
	}


	
	 /**
	  * Reached on the UI thread through code 4, and again from its own callbacks.
	  */
	 public void loadAd(){
		 System.out.println("ZZZZZZZZZZZ Loading ad" );
		 String publisherID = "ca-app-pub-XXXXXXXXXXXXXXXX"+"/XXXXXXXXXX";
		 AdRequest adRequest = new AdRequest.Builder().build();
		 InterstitialAd.load(this,publisherID, adRequest,
				 new InterstitialAdLoadCallback() {
			 @Override
			 public void onAdLoaded(InterstitialAd mInterstitialAd) {
				 System.out.println("XXXXXXXXXXXXXXX   adloaded  XXXXXXXXXXX");
				 // Tells the native side that an interstitial is ready before storing it for
				 // showAd.
				 OgreActivityJNI.nativeSetAdReady(1);
				 interstitial=mInterstitialAd;
				 interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
					 // On dismissal the stored ad is dropped, a new one is requested, and the
					 // renderer and native side are told the ad closed.
					 @Override
					 public void onAdDismissedFullScreenContent() {System.out.println("The ad was dismissed.");interstitial=null;loadAd();myGLView.mRenderer.isOnAd=false;OgreActivityJNI.nativeSetAdClosed();} 
					 @Override
					 public void onAdFailedToShowFullScreenContent(AdError adError) {interstitial=null;System.out.println("The ad failed to show.");}
					 // The reference is cleared as soon as showing begins, so each loaded
					 // interstitial shows at most once and showAd does nothing until the next
					 // load.
					 @Override                         
					 public void onAdShowedFullScreenContent() {interstitial=null;System.out.println("The ad was shown.");}
				 });
			 }

			 // A failed load requests a new ad at once.
			 @Override
			 public void onAdFailedToLoad(LoadAdError adError) {interstitial=null; loadAd();}
		 });
	 }
		    
	 public void showAd(){
		 // Does nothing when no interstitial is held; isOnAd stays raised until the dismissal
		 // callback clears it.
		 if (interstitial!=null){
			  System.out.println("XXXXXXXXXXXXXXX   showing Ad  XXXXXXXXXXX");
			  myGLView.mRenderer.isOnAd=true;
			  interstitial.show(this);
			  }
	 }	 
	 
		 
	 
	 
	 public void loadReward(){
		 // Keeps a second load from starting while an ad is already held.
		 if (reward==null){
			 System.out.println("ZZZZZZZZZZZ Loading reward" );
			 String publisherID = "ca-app-pub-XXXXXXXXXXXXXXXX"+"/XXXXXXXXXX";
			 AdRequest adRequest = new AdRequest.Builder().build();
			 System.out.println( "XXXXXXXXXXXXXXX RewardedAd Loading..."  );
			 RewardedAd.load(this,publisherID, adRequest,new RewardedAdLoadCallback() {
				 @Override
				 public void onAdFailedToLoad(LoadAdError adError) {
					 System.out.println( "XXXXXXXXXXXXXXX RewardedAd loadAdError"  );
					 // Failure clears the field and requests again at once.
					 reward=null;
					 loadReward();
				 }
	
				 @Override
				  public void onAdLoaded(RewardedAd rewardedAd) {
					  reward=rewardedAd;
					  // Reports readiness with 1; the callbacks below report 0 once the ad is used
					  // or cannot show.
					  OgreActivityJNI.nativeSetAdRewardReady(1);
					  System.out.println( "XXXXXXXXXXXXXXX RewardedAd was loaded."  );
					     reward.setFullScreenContentCallback(new FullScreenContentCallback() {
					            @Override
					            public void onAdShowedFullScreenContent() {}
	
					            @Override
					            public void onAdFailedToShowFullScreenContent(AdError adError) {OgreActivityJNI.nativeSetAdRewardReady(0);reward=null;}
	
					            @Override
					            public void onAdDismissedFullScreenContent() {
									System.out.println( "XXXXXXXXXXXXXXX   onRewardedVideoAdClosed  XXXXXXXXXXX");
									myGLView.mRenderer.isOnReward=false;
									// Closing reports 2, while earning the reward in showReward
									// reports 1, so the two outcomes reach native code as
									// different values; the ad is then dropped and the next one is
									// loaded.
									OgreActivityJNI.nativeSetAdRewardClosed(2);
									OgreActivityJNI.nativeSetAdRewardReady(0);
									reward=null;
									loadReward();
	                            }
					        });
					   		
				 }
	            });
		 }
	 }
	 
	 public void showReward(){
		 // Checked again because a callback on this thread can set reward to null between the
		 // posting of code 105 and its handling.
		 if (reward!=null){
			  System.out.println("XXXXXXXXXXXXXXX   showing Reward Video  XXXXXXXXXXX");
			  reward.show(this,new OnUserEarnedRewardListener() {
			    @Override
			    public void onUserEarnedReward(RewardItem rewardItem) {
			        // On an earned reward, isOnReward is cleared, 1 is reported and readiness goes
			        // to 0; reloading is left to the dismissal callback.
			        myGLView.mRenderer.isOnReward=false;
			        OgreActivityJNI.nativeSetAdRewardClosed(1);
					System.out.println( "XXXXXXXXXXXXXXX   onRewarded Earned Video ok  XXXXXXXXXXX");
					OgreActivityJNI.nativeSetAdRewardReady(0);
			    }
	        });		
		 }
	}
	 


	 @Override
	 protected void onPause() {
	     super.onPause();

	     if (myGLView!=null){
	         myGLView.onPause();
	         // isOnPause is raised here and cleared again in onResume.
	         if (myGLView.mRenderer!=null) myGLView.mRenderer.isOnPause=true;

	     }
	 }

	 @Override
	 protected void onResume()  {
	     super.onResume();
	     
	     if (myGLView!=null){
	         myGLView.onResume();
	    	 if (myGLView.mRenderer!=null) myGLView.mRenderer.isOnPause=false;
	     }
		
	     // The full-screen and keep-screen-on flags are applied again on every resume.
	     getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	     getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	     
	     // Purchases are queried again on each resume, the same call that code 50 makes.
	     if (billingManager!=null) billingManager.queryAlreadyPurchased();

	 }

	 
	 @Override
	 protected void onStart() {
	     super.onStart();
	     // Once needtoclose is set, any later start finishes the activity.
	     if (needtoclose) {
	    	 System.out.println( "Closing app on needtoclose");
	    	 finish();  
	    	 needtoclose = true;
	     }
	 }



	 @Override
	   protected void onStop() {
		   	System.out.println( "XXXXXXXXXXXXXXX   onStop  XXXXXXXXXXX");
		    // Each stop raises isOnStop and mutes sound through the renderer.
		    if (myGLView!=null) {
				//Stop Music/Sounds
		    	myGLView.mRenderer.isOnStop=true;	       	
		       	myGLView.mRenderer.myMute();
		        }
		    super.onStop();
	}
    
    @Override
    protected void onDestroy() {
    	System.out.println( "XXXXXXXXXXXXXXX   onDestroy  XXXXXXXXXXX");
        super.onDestroy();
            }
	
	
	
    /**
     * Close handshake with the renderer: ineedtoclose goes from 0 to 1 here, and the loop below
     * waits in 10 ms steps until the renderer raises it above 1.
     */
    public void myQuit(){
    	 if (myGLView.mRenderer.ineedtoclose==0) myGLView.mRenderer.ineedtoclose=1;
    	 System.out.println( "XXXXXXXXXXXXXXX   myQuit1  XXXXXXXXXXX"  );
         while (myGLView.mRenderer.ineedtoclose<=1){ 
             try {
	        	Thread.sleep(10);
         	  } 
             catch (InterruptedException e) {e.printStackTrace();}	
         }
    	 System.out.println( "XXXXXXXXXXXXXXX   myQuit2  XXXXXXXXXXX"  );
         
         //Stop Music
         if (myGLView.mRenderer.mSoundManager!=null) {
        	 // The sound manager is released and its reference cleared so that nothing reuses it.
        	 myGLView.mRenderer.mSoundManager.cleanup();
        	 myGLView.mRenderer.mSoundManager=null;
         }
         
         //clean up memory
         OgreActivityJNI.destroy();      
         // OgreActivityJNI.destroy is called directly above and once more from this runnable,
         // which is posted to handler and so runs on the UI thread after the current work.
         Runnable runnable = new Runnable() {
        	    @Override
        	    public void run() {
        	    	System.out.println( "XXXXXXXXXXXXXXX   myQuit Runnable 1  XXXXXXXXXXX"  );
       	            OgreActivityJNI.destroy();     
       	            System.out.println( "XXXXXXXXXXXXXXX   myQuit Runnable 2 XXXXXXXXXXX"  );
        	    }
    	 };
    	 System.out.println( "XXXXXXXXXXXXXXX   myQuit3  XXXXXXXXXXX"  );
    	 handler.post(runnable);
         System.out.println( "XXXXXXXXXXXXXXX   myQuit4  XXXXXXXXXXX"  );
         finish();
         System.out.println( "XXXXXXXXXXXXXXX   myQuit5  XXXXXXXXXXX"  );
         // Ends the worker loop in run.
         needtoclose=true;	 
     }
    

	/**
	 * Shown when code 6 is handled.
	 */
	public void onRateitPressed() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder
				.setMessage(MessageRateIt(language))
				.setPositiveButton(MessageYes(language), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {dialog.dismiss();
					try {
			    		// Tries the store app first; if no activity handles the market: URI, the
			    		// browser link is used instead.
			    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MarketLink + BundleName)));
			    	   } catch (ActivityNotFoundException anfe) {
				    		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WebLink + BundleName)));
			    	   }
					// Reported to native code after either link opens, whether or not the user
					// actually rates.
					OgreActivityJNI.nativeSetRateItAccepted();
				    }
				})
				.setNegativeButton(MessageNo(language), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								}
				});

		// Creating a new alert dialog with the message and button, then show it
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
    

   
    /**
     * super.onBackPressed is not called, so Back only opens this dialog, and the app closes only
     * through Yes and myQuit.
     */
    @Override
    public void onBackPressed() {    
        System.out.println( "XXXXXXXXXXXXXXX   onBackPressed  XXXXXXXXXXX"  );

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
  		alertDialogBuilder
  				.setMessage(MessageQuit(language))
  				.setPositiveButton(MessageYes(language), new DialogInterface.OnClickListener() {
  					public void onClick(DialogInterface dialog, int id) {dialog.dismiss(); myQuit();}
  				})
  				.setNegativeButton(MessageNo(language), new DialogInterface.OnClickListener() {
  					public void onClick(DialogInterface dialog, int id) {dialog.dismiss();}
  				});
  		// We show the popup  
  		alertDialogBuilder.create().show();
  	}   
    
    /**
     * Uses the same language codes as the other Message methods; codes without a case give
     * English.
     */
    private String MessageNo(int mylang){
    	if (mylang==1) return "没有";
    	else if (mylang==31) return "沒有";
    	else if (mylang==9) return "Non";
    	else if (mylang==7) return "ノー";
    	else if (mylang==13) return "No";
    	else if (mylang==8) return "No";
    	else if (mylang==4) return "Nicht";
    	else if (mylang==2) return "нет";
    	else if (mylang==6) return "아니";
    	else return "No";
    }
    
    /**
     * Question for the quit dialog in onBackPressed; codes without a case give English.
     */
    private String MessageQuit(int mylang){
    	if (mylang==1) return "你要退出游戏吗?";
    	else if (mylang==31) return "你要退出遊戲嗎?";
    	else if (mylang==9) return "Souhaitez-vous quitter le jeu?";
    	else if (mylang==7) return "あなたはゲームを終了してもよろしいですか?";
    	else if (mylang==13) return "¿Quieres salir del juego?";
    	else if (mylang==8) return "Vuoi uscire dal gioco?";
    	else if (mylang==4) return "Wollen Sie das Spiel beenden?";
    	else if (mylang==2) return "Вы хотите выйти из игры?";
    	else if (mylang==6) return "게임을 그만 하시겠습니까?";
    	else return "Do you want to quit the game?";
    }
    
    
    /**
     * Label for the positive button in both dialogs; codes without a case give English.
     */
    private String MessageYes(int mylang){
    	if (mylang==1) return "是";
    	else if (mylang==31) return "是";
    	else if (mylang==9) return "Oui";
    	else if (mylang==7) return "はい";
    	else if (mylang==13) return "Sí";
    	else if (mylang==8) return "Sì";
    	else if (mylang==4) return "Ja";
    	else if (mylang==2) return "да";
    	else if (mylang==6) return "예";
    	else return "Yes";
    }
    

  		 
}
