/*
 * Runs a native game engine on GLSurfaceView's render thread and passes its requests to
 * MyActivity's other threads through volatile flags. allAssetOk, called from a worker thread,
 * prepares the sound manager and sets bAssetOk. Until then, and once closing starts, onDrawFrame
 * returns at once. Each drawn frame creates the engine once and gives it the window after any
 * surface change. It then renders with the elapsed time and focus, applies the engine's sound
 * commands, and copies the engine's ad, rating, in-app and full-version requests into the flags.
 */
package com.lorvoTor.WhereisSantaClaus;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyRenderer implements GLSurfaceView.Renderer
{
	public MyGLSurfaceView glsurface = null;
	public AssetManager assetMgr = null;
	public volatile SoundManagerMP mSoundManager = null;
	private final Context mContext;
	private int width;
	private int height;
	private final int language;
	private final float fDeviceInch;
	/**
	 * Set last in allAssetOk, after mSoundManager, so the GL thread that reads it as true also
	 * sees the sound manager that updateSounds uses without a null check.
	 */
	private volatile boolean bAssetOk = false;
	private boolean bCreated = false;
	/**
	 * Cleared by each surface callback so that the next frame calls initWindow again with the
	 * current width and height.
	 */
	private boolean bWindow = false;
	/**
	 * Starts at -1 so the first frame pushes the engine's volume, unless the engine itself reports
	 * -1.
	 */
	private int volume = -1;
	private long lastTime = 0;

	// Raised on the GL thread, read by MyActivity's worker and UI threads
	public volatile boolean bNetworkAvailable = false;
	public volatile int AdmobInitialized = 0;
	public volatile boolean isAdAsked = false;
	public volatile boolean isRewardAsked = false;
	public volatile boolean showAd = false;
	public volatile boolean showReward = false;
	public volatile boolean askrateit = false;
	public volatile boolean fullversion = false;
	public volatile int inappasked = 0;
	public volatile boolean isOnAd = false;
	public volatile boolean isOnReward = false;
	public volatile boolean isOnPause = false;
	public volatile boolean isOnStop = false;
	// 1: MyActivity asks to close the window, 2: closed
	public volatile int ineedtoclose = 0;

	public MyRenderer(int w, int h, Context context, int lang, float fInch)
	{
		width=w;
		height=h;
		mContext=context;
		language=lang;
		fDeviceInch=fInch;
	}

	// Called by MyActivity's worker thread: the engine is created at the next frame
	public void allAssetOk()
	{
		NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		bNetworkAvailable = info != null && info.isConnected();
		SoundManagerMP sounds = new SoundManagerMP();
		sounds.initSounds(mContext);
		for (int i=0;i<sounds.NBSOUND;i++)
		{
			sounds.addSound(i, R.raw.sound);
		}
		mSoundManager = sounds;
		bAssetOk = true;
	}

	public void onPause()
	{
		// The frames go on: isOnPause takes the focus off
	}

	public void onResume()
	{
		isOnStop=false;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		bWindow=false;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		width=w;
		height=h;
		bWindow=false;
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// A close request drops the window once. The value 2 then makes every later frame stop at
		// the return below, before any engine call.
		if (ineedtoclose==1)
		{
			if (bWindow)
			{
				OgreActivityJNI.termWindow();
				bWindow=false;
			}
			ineedtoclose=2;
		}
		if (ineedtoclose!=0 || !bAssetOk)
		{
			return;
		}
		if (!bCreated)
		{
			OgreActivityJNI.create(assetMgr);
			OgreActivityJNI.nativeSetAskInternetRequired(bNetworkAvailable?1:0);
			bCreated=true;
		}
		if (!bWindow)
		{
			OgreActivityJNI.initWindow(glsurface.getHolder().getSurface(), width, height, language, fDeviceInch);
			bWindow=true;
		}
		long now = SystemClock.uptimeMillis();
		// The first frame reports 0 ms, and later frames report the uptime gap: uptimes of 1016
		// then 1032 give 16.
		int ms = (lastTime==0) ? 0 : (int) (now-lastTime);
		lastTime = now;
		// Any one of the four pause, stop or ad states takes the focus off, and the engine still
		// renders with focus 0.
		boolean bFocus = !(isOnPause || isOnStop || isOnAd || isOnReward);
		OgreActivityJNI.nativeRender(ms, bFocus?1:0);
		updateSounds();

		// Requests of the engine, turned into UI messages by MyActivity.scanFunction()
		if (OgreActivityJNI.nativeGetShowAd()==1) showAd=true;
		if (OgreActivityJNI.nativeGetShowAdReward()==1) showReward=true;
		if (OgreActivityJNI.nativeGetRateIt()==1) askrateit=true;
		int asked = OgreActivityJNI.nativeGetInAppAsked();
		// Like the flags above, this is only raised here, so a 0 reply leaves a request that has
		// not been handled yet in place.
		if (asked>0) inappasked=asked;
		if (OgreActivityJNI.nativeGetFullversion()==1) fullversion=true;
		OgreActivityJNI.nativePostRender(ms);
	}

	/**
	 * Synchronized with myMute so that a mute from another thread cannot interleave with the
	 * command loop.
	 */
	private synchronized void updateSounds()
	{
		int v = OgreActivityJNI.nativeGetVolume();
		if (v!=volume)
		{
			volume=v;
			// Divided by 100 for the sound manager, so 50 becomes 0.5f.
			mSoundManager.setVolume(v/100.0f);
		}
		for (int i=0;i<mSoundManager.NBSOUND;i++)
		{
			int s = OgreActivityJNI.nativeGetSound(i);
			// Codes 1 to 5 play, loop, stop, pause or resume the slot. Any other value leaves the
			// slot as it is.
			if (s==1) mSoundManager.playSound(i);
			else if (s==2) mSoundManager.playLoopedSound(i);
			else if (s==3) mSoundManager.stopSound(i);
			else if (s==4) mSoundManager.pauseSound(i);
			else if (s==5) mSoundManager.resumeSound(i);
		}
		// Sends each slot's playing state back, so the engine sees, for example, a sound paused by
		// myMute.
		int[] isp = mSoundManager.getIsPlaying();
		for (int i=0;i<isp.length;i++)
		{
			OgreActivityJNI.nativeSetisp(i, isp[i]);
		}
	}

	// Silences every sound that plays, as the app stops
	public synchronized void myMute()
	{
		if (mSoundManager==null) return;
		for (int i=0;i<mSoundManager.NBSOUND;i++)
		{
			if (mSoundManager.isPlaying(i)) mSoundManager.pauseSound(i);
		}
	}
}
