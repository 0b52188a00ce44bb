package com.lorvoTor.WhereisSantaClaus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The start: Robolectric, the host here, runs MyActivity as Android would and plays the player's actions.
 *   mvn -q test -Dtest=MyActivityLauncher -Dprices=0.99,1.99 -Dtaps=160,yes,back,yes
 * The tests use it as their host too.
 */
@RunWith(RobolectricTestRunner.class)
public class MyActivityLauncher
{
	static final String NO_ADS = "com.lorvotor.whereissantaclaus.inapp_no_ads";
	static final String TOKENS = "com.lorvotor.whereissantaclaus.inapp_10tokens";
	// What was printed, the engine stand-in's lines among it
	static final StringBuffer printed = new StringBuffer();
	private static PrintStream console;

	ActivityController<MyActivity> controller;
	MyActivity activity;
	MyGLSurfaceView view;
	private int seen = 0;

	public MyActivityLauncher()
	{
		// System.out is wrapped once per JVM, so printed gathers every test's lines; seen marks
		// where this host's lines begin.
		if (console == null)
		{
			console = System.out;
			System.setOut(new PrintStream(console, true)
			{
				@Override
				public void println(String line)
				{
					printed.append(line).append('\n');
					super.println(line);
				}
			});
		}
		seen = printed.length();
		BillingClient.catalogue.clear();
		BillingClient.owned.clear();
		BillingClient.approveNextFlow = false;
	}

	@Test
	public void play() throws Exception
	{
		String prices = System.getProperty("prices", "");
		if (!prices.isEmpty())
		{
			String[] price = prices.split(",");
			// prices needs two values; one alone throws at price[1].
			BillingClient.catalogue.add(new SkuDetails(NO_ADS, BillingClient.SkuType.INAPP, price[0]));
			BillingClient.catalogue.add(new SkuDetails(TOKENS, BillingClient.SkuType.INAPP, price[1]));
		}
		start();
		idle(2000);
		show("start");
		// An empty taps gives one empty action, skipped below.
		for (String action : System.getProperty("taps", "").split(","))
		{
			if (action.isEmpty()) continue;
			AlertDialog dialog = onScreen();
			if ((action.equals("yes") || action.equals("no")) && dialog == null) System.out.println("no dialog on screen");
			else if (action.equals("yes")) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			else if (action.equals("no")) dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			else if (action.equals("back")) activity.onBackPressed();
			else tap(Float.parseFloat(action));
			idle(1500);
			show(action);
			if (activity.isFinishing()) break;
		}
	}

	private void show(String action)
	{
		StringBuilder line = new StringBuilder("after " + action + ": screen " + content().getClass().getSimpleName());
		AlertDialog dialog = onScreen();
		if (dialog != null) line.append(", dialog \"").append(shadowOf(dialog).getMessage()).append('"');
		Intent started = shadowOf(activity).getNextStartedActivity();
		// Robolectric hands out each started intent once, so a later show does not repeat it.
		if (started != null) line.append(", opened ").append(started.getData());
		if (activity.isFinishing()) line.append(", finished");
		line.append(", store handed to the engine: no-ads ").append(view.valueinapp1).append(", prices ").append(view.sPriceList);
		System.out.println(line);
	}

	// MyActivity created, started and resumed; Android's sound decoder knows the placeholder sound
	void create()
	{
		// Robolectric's MediaPlayer only plays sources it was told of: this one is 1000 ms long
		// and prepared at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + BuildConfig.APPLICATION_ID + "/" + R.raw.sound),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(MyActivity.class).setup();
		activity = controller.get();
	}

	// Starts the app and, once the game view is on screen, plays Android's GL thread until the engine has its window
	void start()
	{
		if (activity == null) create();
		until(() -> content() instanceof MyGLSurfaceView);
		view = (MyGLSurfaceView) content();
		final MyRenderer renderer = view.mRenderer;
		final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		// Stands in for the GL thread: one surface at display size, then a frame about every 16 ms
		// until the renderer reports state 2.
		Thread gl = new Thread(() -> {
			renderer.onSurfaceCreated(null, null);
			renderer.onSurfaceChanged(null, metrics.widthPixels, metrics.heightPixels);
			while (renderer.ineedtoclose < 2)
			{
				renderer.onDrawFrame(null);
				pause(16);
			}
		});
		// Daemon, so a test that never closes the window does not hold the JVM open.
		gl.setDaemon(true);
		gl.start();
		until(() -> printedSince("engine: initWindow"));
	}

	View content()
	{
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	// A tap of the player at x, in the middle of the height
	void tap(float x)
	{
		float y = activity.getResources().getDisplayMetrics().heightPixels / 2f;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	// A tap on button b of the engine stand-in's seven across the screen
	void tapButton(int b)
	{
		// Middle of slot b: with a width of 320, b = 2 gives 2.5 * 320 / 7 ≈ 114.
		tap((b + 0.5f) * activity.getResources().getDisplayMetrics().widthPixels / 7);
	}

	// The dialog on screen, or null
	AlertDialog onScreen()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be dismissed.
		return (dialog != null && dialog.isShowing()) ? dialog : null;
	}

	AlertDialog dialog()
	{
		until(() -> onScreen() != null);
		return onScreen();
	}

	void press(int button)
	{
		dialog().getButton(button).performClick();
	}

	// Back, then Yes: the app's own quit path
	void quit()
	{
		activity.onBackPressed();
		press(DialogInterface.BUTTON_POSITIVE);
		until(() -> activity.isFinishing());
	}

	// The main looper runs at once what the other threads post, while time goes by, as on a device
	void idle(long ms)
	{
		// Each 10 ms step drains the main looper for 10 ms of real time, then moves its clock 10
		// ms; idle(300) runs 30 steps.
		for (long t = 0; t < ms; t += 10)
		{
			long end = System.nanoTime() + 10_000_000;
			while (System.nanoTime() < end)
			{
				shadowOf(Looper.getMainLooper()).idle();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	private static void pause(long ms)
	{
		try
		{
			Thread.sleep(ms);
		}
		catch (InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
	}

	void until(BooleanSupplier condition)
	{
		// At most 1000 rounds of 10 ms, about 10 s, then fails showing what this host printed.
		for (int t = 0; t < 1000 && !condition.getAsBoolean(); t++)
		{
			idle(10);
		}
		assertTrue("waited in vain; printed:\n" + printed.substring(seen), condition.getAsBoolean());
	}

	// Waits for each line in turn, each printed after the one before
	void expect(String... lines)
	{
		for (final String line : lines)
		{
			until(() -> printed.indexOf(line, seen) >= 0);
			// seen moves past the match, so the next line must come after it and printedSince
			// ignores it.
			seen = printed.indexOf(line, seen) + line.length();
		}
	}

	// Whether the line was printed since the last one expected
	boolean printedSince(String line)
	{
		return printed.indexOf(line, seen) >= 0;
	}
}
