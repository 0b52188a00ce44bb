/*
 * Drives MyActivity through the launcher host and checks the launch, locale, touch, sound, rating,
 * quit and pause paths. It checks them from the engine's printed lines, the dialogs and the
 * started intents. Each test starts its own activity and GL thread. Afterwards, quit closes them
 * through the app's own quit path so that the GL loop ends.
 */
package com.lorvoTor.WhereisSantaClaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// The game, through MyActivity as the host starts it
@RunWith(RobolectricTestRunner.class)
public class MyActivityTest
{
	private final MyActivityLauncher host = new MyActivityLauncher();

	@After
	public void quit()
	{
		// Skipped when the game view never appeared or the activity is already finishing, because
		// quit waits for a quit dialog that would then never show.
		if (host.view != null && !host.activity.isFinishing()) host.quit();
	}

	@Test
	public void launchShowsTheSplashThenTheGameAndStartsTheAdSdk()
	{
		host.create();
		// Before start, the first content view is a FrameLayout, which is later replaced by the
		// game view that start waits for.
		assertTrue(host.content() instanceof FrameLayout);
		host.start();
		host.until(() -> host.view.mRenderer.AdmobInitialized == 2);
	}

	@Test
	public void launchClosesAtOnceWhenTheScreenIsOff()
	{
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
		host.create();
		assertTrue(host.activity.isFinishing());
		host.idle(1500);
		// 1.5 s of idling leaves room for any delayed launch step, and still no engine creation is
		// printed.
		assertFalse(host.printedSince("engine: create"));
	}

	@Test
	public void languageFollowsTheDeviceLocale()
	{
		Locale device = Locale.getDefault();
		Locale.setDefault(Locale.FRENCH);
		try
		{
			host.start();
			// The French locale yields 9, against 100 for the default locale in the next test. 320
			// by 470 is the surface size given to onSurfaceChanged.
			host.expect("engine: initWindow 320 470 language 9");
			host.activity.onBackPressed();
			AlertDialog dialog = host.dialog();
			assertEquals("Souhaitez-vous quitter le jeu?", shadowOf(dialog).getMessage());
			assertEquals("Oui", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			assertEquals("Non", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		}
		finally
		{
			// Restored so that later tests in the same run keep the device locale.
			Locale.setDefault(device);
		}
	}

	@Test
	public void framesCreateTheEngineAndGiveItTheWindow()
	{
		host.start();
		// This order follows onDrawFrame: create, then the network flag, then initWindow, then the
		// first render with its focus.
		host.expect("engine: create", "engine: network 1", "engine: initWindow 320 470 language 100 inches 3.6", "engine: focus 1");
	}

	@Test
	public void touchesReachTheEngineWithYFlippedAndTheStoreState()
	{
		host.start();
		host.expect("engine: focus 1");
		long now = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = 10;
		at[0].y = 100;
		at[1].x = 200;
		at[1].y = 400;
		// The flipped y is the 470-pixel height minus the touch y, so 100 becomes 370 and 400
		// becomes 70, as the expected lines show.
		host.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// Pointer index 1 is shifted into the action bits, so this is a second finger going down,
		// with both pointers in the event.
		host.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// Each down event is reported for every pointer it holds, and the store state follows the
		// first touch.
		host.expect("engine: down 0 of 1 at 10 370", "engine: store noads 0 tokens 0 ready 0 prices ",
				"engine: down 0 of 2 at 10 370", "engine: down 1 of 2 at 200 70");
		host.view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		host.expect("engine: move 0 of 2 at 10 370", "engine: move 1 of 2 at 200 70");
	}

	@Test
	public void engineRequestsAreTurnedIntoUiOnce()
	{
		host.start();
		// Button 2 makes the engine ask for the rating dialog.
		host.tapButton(2);
		host.press(DialogInterface.BUTTON_NEGATIVE);
		host.idle(300);
		// After No, the same request is not turned into a second dialog.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void soundsPlayLoopedAtTheEngineVolumeAndGoSilentOnStop()
	{
		host.start();
		// Button 6 starts slot 0 looped, so it is still playing 1.5 s later.
		host.tapButton(6);
		host.expect("engine: sound 0 playing 1");
		host.idle(1500);
		assertFalse(host.printedSince("engine: sound 0 playing 0"));
		host.controller.pause().stop();
		// Stopping the activity silences the sound, and a later frame reports slot 0 as not
		// playing.
		host.expect("engine: sound 0 playing 0");
		host.controller.start().resume();
		// A quick play again on the same slot releases the player it replaces
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Records the shadow of each MediaPlayer created from here on.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		host.view.mRenderer.mSoundManager.playSoundQuick(1);
		host.view.mRenderer.mSoundManager.playSoundQuick(1);
		// END is the state of a released MediaPlayer.
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
	}

	@Test
	public void rateItYesOpensTheMarketAndTellsTheEngine()
	{
		host.start();
		host.tapButton(2);
		assertEquals("Give your feedback on GooglePlayStore to unlock a new free single event.", shadowOf(host.dialog()).getMessage());
		host.press(DialogInterface.BUTTON_POSITIVE);
		host.expect("engine: rateItAccepted");
		Intent market = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Uri.parse("market://details?id=com.lorvoTor.WhereisSantaClaus"), market.getData());
	}

	@Test
	public void rateItYesOpensTheWebPageWithoutAMarketApp()
	{
		Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.lorvoTor.WhereisSantaClaus");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		// With activity checking on, only intents that resolve can be started. Only the web
		// address has a handler here, so the market link cannot open.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		host.start();
		host.tapButton(2);
		host.press(DialogInterface.BUTTON_POSITIVE);
		host.expect("engine: rateItAccepted");
		assertEquals(web, shadowOf(host.activity).getNextStartedActivity().getData());
	}

	@Test
	public void rateItNoOnlyCloses()
	{
		host.start();
		host.tapButton(2);
		host.press(DialogInterface.BUTTON_NEGATIVE);
		host.idle(300);
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		assertFalse(host.printedSince("engine: rateItAccepted"));
	}

	@Test
	public void backAsksBeforeQuittingAndYesClosesTheWindowThenTheEngine()
	{
		host.start();
		host.expect("engine: focus 1");
		host.activity.onBackPressed();
		assertEquals("Do you want to quit the game?", shadowOf(host.dialog()).getMessage());
		host.press(DialogInterface.BUTTON_NEGATIVE);
		host.idle(300);
		assertFalse(host.activity.isFinishing());
		host.quit();
		// The window is closed before the engine is destroyed.
		host.expect("engine: termWindow", "engine: destroy");
		assertTrue(host.activity.isFinishing());
		// After quitting, the renderer is left without a sound manager.
		assertNull(host.view.mRenderer.mSoundManager);
	}

	@Test
	public void pauseTakesTheFocusOffAndResumeGivesItBack()
	{
		host.start();
		host.expect("engine: focus 1");
		// Pause and stop each set a flag that onDrawFrame turns into focus 0, and resume gives
		// focus 1 back.
		host.controller.pause();
		host.expect("engine: focus 0");
		host.controller.resume();
		host.expect("engine: focus 1");
		host.controller.pause().stop();
		host.expect("engine: focus 0");
		host.controller.start().resume();
		host.expect("engine: focus 1");
	}
}
