/*
 * An OpenGL view that sets up MyRenderer with the screen size, language and size in inches, and
 * hands it the asset manager. Pause and resume are passed on to the renderer. Each touch event is
 * sent to native code, followed by the current in-app values and price list.
 */
package com.lorvoTor.WhereisSantaClaus;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.Surface;

class MyGLSurfaceView extends GLSurfaceView
{
	MyRenderer mRenderer = null;
	protected Surface lastSurface=null;
	public boolean wndCreate=false;
	private int width;
	private int height;
	private int language = 0;
	private float fDeviceInch = 5.0f;
	public String sPriceList="";
	public int valueinapp1=0;
	public int valueinappc2=0;
	
	public MyGLSurfaceView(Context context,int w,int h,int lang, float fInch)
 	{
		super(context);
		width=w;
		height=h;
		language=lang;
		fDeviceInch=fInch;
		// The renderer keeps a link back to this view, and gets the asset manager only when it has
		// none yet.
		mRenderer = new MyRenderer(width, height, context,language,fDeviceInch);
		if (mRenderer!=null)
		{
			setRenderer(mRenderer);
		}
		mRenderer.glsurface=this;
   		if (mRenderer.assetMgr == null)
   		{
   			mRenderer.assetMgr = getResources().getAssets();
   			
   		}
   	}
	public void myinit()
	{
		if (mRenderer !=null)
		{
			mRenderer.allAssetOk();
		}
	}
	private boolean paused=false;
	public void onPause()
	{
		paused=true;
		if(mRenderer !=null)
		{
			mRenderer.onPause();
		}
	}
	public void onResume()
	{
		paused=false;
		if(mRenderer !=null)
		{
			mRenderer.onResume();
		}
	}
   	public boolean onTouchEvent(final MotionEvent ev)
   	{
   		
   		// The mask removes the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
   		// finger caused them.
   		int action=ev.getAction() & MotionEvent.ACTION_MASK;
   		// Every pointer in the event is sent with the same action, each with its index and the
   		// total count.
   		for (int i=0;i<ev.getPointerCount();i++)
   		{
			if (action == MotionEvent.ACTION_MOVE)
			{
				// Y is flipped to a bottom-up origin: with height 1920, a touch at y=100 becomes
				// 1820.
				OgreActivityJNI.nativeOnMove(i, ev.getPointerCount(),ev.getX(i),height-ev.getY(i));
			}
			if (action == MotionEvent.ACTION_DOWN)
			{
				OgreActivityJNI.nativeOnDown(i, ev.getPointerCount(),ev.getX(i),height-ev.getY(i));
			}
			if (action == MotionEvent.ACTION_UP)
			{
				OgreActivityJNI.nativeOnUp(i, ev.getPointerCount(),ev.getX(i),height-ev.getY(i));
			}
			if (action == MotionEvent.ACTION_POINTER_DOWN)
			{
				OgreActivityJNI.nativeOnDown(i, ev.getPointerCount(),ev.getX(i),height-ev.getY(i));
			}
			if (action == MotionEvent.ACTION_POINTER_UP)
			{
				OgreActivityJNI.nativeOnUp(i, ev.getPointerCount(),ev.getX(i),height-ev.getY(i));
			}
       	}
		boolean bReady=false;
		// A non-empty price list tells native code that the billing data is ready.
		if (!sPriceList.isEmpty())
		{
			bReady=true;
		}
		// Sent on every touch, so native code sees in-app changes only when the user next touches
		// the screen.
		OgreActivityJNI.nativeSetInappData(valueinapp1,valueinappc2,(bReady?1:0),sPriceList);
		valueinappc2=0;//Seulement une fois
   		return true;
   	}
}
