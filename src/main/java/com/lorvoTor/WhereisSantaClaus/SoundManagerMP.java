/*
 * Plays sounds through a fixed table of 20 slots, each holding a raw resource ID, its own
 * MediaPlayer and a per-slot volume factor. initSounds must run before any other call, because it
 * creates the arrays. Each slot's volume is the master volume times its factor, e.g. 0.3 × 0.5 =
 * 0.15. Every play releases the slot's old player and creates a new one from the stored resource,
 * so there is at most one player per slot. Slot indexes must lie in 0–19.
 */
package com.lorvoTor.WhereisSantaClaus;

import android.content.Context;
import android.media.MediaPlayer;

public class SoundManagerMP 
{
    int NBSOUND=20;

    private MediaPlayer[] mPlayer;

    // Array to store the sound effect IDs
    private int[] soundID;

    /**
     * Master volume, applied to every slot together with that slot's factor.
     */
    private float mVolume = 0.3f;  //default quiet
    private float[] mVolumeFactor;
    private int[] mIsPlaying;
  
    private Context mContext;
    
    // Allocate the player, resource and volume arrays
    public void initSounds(Context theContext)
    {
    	mContext=theContext;

    	mPlayer=new MediaPlayer[NBSOUND];
    	soundID=new int[NBSOUND];
    	mVolumeFactor = new float[NBSOUND];
    	for (int i =0;i<NBSOUND;i++)
    	{
    		mVolumeFactor[i] = 1.0f;
    	}
    	mIsPlaying = new int[NBSOUND];
    	for (int i =0;i<NBSOUND;i++)
    	{
    		mIsPlaying[i] = 0;
    	}
    }
    
    // Register the resource ID played in the given slot
    public void addSound(int index, int SoundID)
    {
    	soundID[index]=SoundID;
    }

    public void setVolume (float fVolume)
    {
    	mVolume=fVolume;
    	// Only slots that have a player are updated; players created later take the volume when
    	// they are built.
    	for (int i =0;i<mPlayer.length;i++)
    	{
    		if (mPlayer[i]!=null)
    		{
    			mPlayer[i].setVolume(mVolume*mVolumeFactor[i],mVolume*mVolumeFactor[i]);
    		}
    	}
    }
    
    public boolean isPlaying (int index)
    {
    	if (mPlayer[index]!=null)
    	{
    		return  mPlayer[index].isPlaying();
    	}
   		return false;
    }
    public int[] getIsPlaying ()
    {
    	// Each slot adds 1 if it has a player, 10 if it is playing and always 100 in finally: a
    	// playing player gives 111, which maps to 1; an idle one (101), a missing one (0) or one
    	// whose state check throws (101) maps to 0.
    	for (int i =0;i<mIsPlaying.length;i++)
    	{
    		mIsPlaying[i] = 0;
    		if (i < mPlayer.length)
    		if (mPlayer[i]!=null)
    		{
    			mIsPlaying[i] = 1;
    	    		try
    	    		{
    	    			if  (mPlayer[i].isPlaying())
    			    	{
    	    				mIsPlaying[i] = mIsPlaying[i] +10;
    			    	}
    	    		}
    				catch (IllegalStateException e)
    				{
    				}
    	    		finally
    	    		{
    	    			mIsPlaying[i] = mIsPlaying[i] +100;
    	    		}
    		}
    		if (mIsPlaying[i] ==(11+100))
    		{
    			mIsPlaying[i] = 1; //playing
    		}
    		else
    		{
    			mIsPlaying[i] = 0; //not playing
    		}
    	}
    	// Returns the same array each time, overwritten on every call.
    	return mIsPlaying;
    }
    public float[] getFactorVolume()
    {
    	return mVolumeFactor;
    }
    public void setFactorVolume (float[] volumefactor)
    {
    	for (int i =0;i<mPlayer.length;i++)
    	{
    		if (mPlayer[i]!=null)
    		{
    			// The player's volume is reset only for slots whose factor changed; slots without
    			// a player are skipped and keep their old factor.
    			if (mVolumeFactor[i]!= volumefactor[i])
    			{
	    			mVolumeFactor[i]= volumefactor[i];
	    			if (mVolumeFactor!=null)
	    			{
	    				mPlayer[i].setVolume(mVolume*mVolumeFactor[i],	mVolume*mVolumeFactor[i]);
	    			}
	    		}
    		}
    	}
    }

	public void playSoundQuick(int i)
	{
	    if (mPlayer[i]!=null)
	    {
	    	destroySound(i);
	    }

		// MediaPlayer.create returns null when the resource cannot be loaded, so the slot stays
		// empty and nothing plays.
		mPlayer[i]= MediaPlayer.create(mContext, soundID[i]);

    	if (mPlayer[i]!=null)
    	{
    		if (mVolumeFactor!=null)
    		{
    			mPlayer[i].setVolume(mVolume*mVolumeFactor[i], mVolume*mVolumeFactor[i]);
    		}
			mPlayer[i].start();
    	}
    }

    public void playSound(int i)
    {
	    if (mPlayer[i]!=null)
	    {
	    	destroySound(i);
	    }
		mPlayer[i]= MediaPlayer.create(mContext, soundID[i]);

    	if (mPlayer[i]!=null)
    	{
    		if (mVolumeFactor!=null)
    		{
    			mPlayer[i].setVolume(mVolume*mVolumeFactor[i], mVolume*mVolumeFactor[i]);
    		}
			mPlayer[i].start();
    	}
    }
	public void pauseSound(int i)
	{
	   	if (mPlayer[i]!=null)
	   	{
	   		mPlayer[i].pause();
	   	}
	}
    public void resumeSound(int i)
    {
    	if (mPlayer[i]!=null)
    	{
    		mPlayer[i].start();
    	}
    }
    public void playLoopedSound(int i)
    {
   	
    	playSound( i);
    	// Looping is turned on after playback starts, and only if the player was created.
    	if (mPlayer[i]!=null)
    	{
    		mPlayer[i].setLooping(true);
    	}
    }
    public void stopSound(int i)
    {
    	if (mPlayer[i] !=null)
    	{
    		mPlayer[i].stop();
    		// Stop followed by reset leaves the player in the slot in its idle state; the next
    		// playSound releases it and builds a new one.
    		mPlayer[i].reset();
    	}
    }
    public void destroySound(int i)
    {
    	if (mPlayer[i] !=null)
    	{
    		mPlayer[i].stop();
    		mPlayer[i].release();
    		// Setting the slot to null makes later calls on this index skip it until it is played
    		// again.
    		mPlayer[i] =null;
    	}
    }
    
    // Release every player
    public void cleanup() 
    {
    	for (int i =0;i<mPlayer.length;i++)
    	{
        	destroySound(i);
    	}
    }
}
