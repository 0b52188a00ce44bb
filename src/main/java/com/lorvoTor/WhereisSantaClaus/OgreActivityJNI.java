/*
 * Static native methods that connect the Java side to native code. They cover engine lifecycle
 * (create, window setup, render, teardown), touch input, and the exchange of ad, rating, sound,
 * volume and in-app state. The Java classes call them and never implement them.
 */
package com.lorvoTor.WhereisSantaClaus;

import android.content.res.AssetManager;
import android.view.Surface;

public class OgreActivityJNI
{

    /**
     * Engine setup and teardown; initWindow takes the same size, language and inch values the view
     * was built with.
     */
    public static native void create(AssetManager assetMgr);
    public static native void initWindow(Surface mWnd,int width,int height,int language,float fInch);
    public static native int nativeRender(int ms, int bFocus);
    public static native float nativePostRender(int ms);
    public static native void	termWindow();
    public static native void	destroy();
   
    /**
     * Touch calls from MyGLSurfaceView give the pointer index, pointer count and coordinates with
     * y already flipped to a bottom-up origin.
     */
    public static native void nativeOnMove(int pointer, int count, float x, float y);
    public static native void nativeOnDown(int pointer, int count, float x, float y);
    public static native void nativeOnUp(int pointer, int count, float x, float y);
    
    public static native int nativeSetAdReady(int bAdReady);
    public static native int nativeSetAdClosed();
    public static native int nativeSetAskInternetRequired(int bNetwork);
	public static native int nativeGetShowAd();
	public static native void	nativeSetisp(int sound,int playing);
	/**
	 * Takes the two in-app values, a ready flag of 1 or 0, and the "|"-separated price string
	 * built by the billing code.
	 */
	public static native void nativeSetInappData(int value1,int value2,int ready,String ListPrice);
    public static native int nativeGetRateIt();
    public static native int nativeSetRateItAccepted();
    public static native int nativeGetInAppAsked();
    public static native int nativeGetVolume();
	public static native int nativeGetSound(int i);
    public static native int nativeGetFullversion();
    public static native int nativeSetAdRewardReady(int brewardAd);
	public static native int nativeSetAdRewardClosed(int breward);
	public static native int nativeGetShowAdReward();
}
