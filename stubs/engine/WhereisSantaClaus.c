/*
 * Stand-in for the native library WhereisSantaClaus, the game's Ogre engine, which is not rebuilt here.
 * It answers every native method of OgreActivityJNI. The screen is seven buttons across its width:
 * a touch up of the first finger at x presses button x*7/width:
 *   0 interstitial ad (none while "no ads" is owned), 1 reward video, 2 rate it,
 *   3 buy "no ads" (store request 51), 4 buy 10 tokens (52), 5 restore purchases (50),
 *   6 play sound slot 0 looped.
 * Each request is returned once. Each call that carries data is printed as one line
 * beginning "engine:"; nothing is printed per frame.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

#define NBSOUND 20
#define JNI(ret, name) JNIEXPORT ret JNICALL Java_com_lorvoTor_WhereisSantaClaus_OgreActivityJNI_##name

static struct {
	int width, focus, noads;
	int showAd, showReward, rateIt, inappAsked, fullversion;
	int sound[NBSOUND], isp[NBSOUND];
} engine = { .focus = -1 };

/* Prints one line through System.out, as printf would corrupt the test runner's channel */
static void say(JNIEnv *env, const char *fmt, ...)
{
	char line[512] = "engine: ";
	va_list args;
	va_start(args, fmt);
	vsnprintf(line + 8, sizeof line - 8, fmt, args);
	va_end(args);
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

/* Returns a request once and clears it */
static int take(int *request)
{
	int value = *request;
	*request = 0;
	return value;
}

JNI(void, create)(JNIEnv *env, jclass c, jobject assetMgr) { say(env, "create"); }

JNI(void, initWindow)(JNIEnv *env, jclass c, jobject wnd, jint width, jint height, jint language, jfloat inch)
{
	engine.width = width;
	say(env, "initWindow %d %d language %d inches %.1f", width, height, language, inch);
}

JNI(jint, nativeRender)(JNIEnv *env, jclass c, jint ms, jint focus)
{
	if (focus != engine.focus)
		say(env, "focus %d", focus);
	engine.focus = focus;
	return 0;
}

JNI(jfloat, nativePostRender)(JNIEnv *env, jclass c, jint ms) { return 0; }

JNI(void, termWindow)(JNIEnv *env, jclass c) { say(env, "termWindow"); }

JNI(void, destroy)(JNIEnv *env, jclass c)
{
	memset(&engine, 0, sizeof engine);
	engine.focus = -1;
	say(env, "destroy");
}

JNI(void, nativeOnMove)(JNIEnv *env, jclass c, jint pointer, jint count, jfloat x, jfloat y)
{
	say(env, "move %d of %d at %.0f %.0f", pointer, count, x, y);
}

JNI(void, nativeOnDown)(JNIEnv *env, jclass c, jint pointer, jint count, jfloat x, jfloat y)
{
	say(env, "down %d of %d at %.0f %.0f", pointer, count, x, y);
}

JNI(void, nativeOnUp)(JNIEnv *env, jclass c, jint pointer, jint count, jfloat x, jfloat y)
{
	say(env, "up %d of %d at %.0f %.0f", pointer, count, x, y);
	if (pointer != 0 || engine.width <= 0)
		return;
	switch ((int) (x * 7 / engine.width)) {
	case 0: engine.showAd = !engine.noads; break;
	case 1: engine.showReward = 1; break;
	case 2: engine.rateIt = 1; break;
	case 3: engine.inappAsked = 51; break;
	case 4: engine.inappAsked = 52; break;
	case 5: engine.inappAsked = 50; break;
	case 6: engine.sound[0] = 2; break;
	}
}

JNI(jint, nativeSetAdReady)(JNIEnv *env, jclass c, jint ready) { say(env, "adReady %d", ready); return 0; }
JNI(jint, nativeSetAdClosed)(JNIEnv *env, jclass c) { say(env, "adClosed"); return 0; }
JNI(jint, nativeSetAskInternetRequired)(JNIEnv *env, jclass c, jint network) { say(env, "network %d", network); return 0; }
JNI(jint, nativeGetShowAd)(JNIEnv *env, jclass c) { return take(&engine.showAd); }

JNI(void, nativeSetisp)(JNIEnv *env, jclass c, jint i, jint playing)
{
	if (i < 0 || i >= NBSOUND || engine.isp[i] == playing)
		return;
	engine.isp[i] = playing;
	say(env, "sound %d playing %d", i, playing);
}

JNI(void, nativeSetInappData)(JNIEnv *env, jclass c, jint noads, jint tokens, jint ready, jstring prices)
{
	const char *list = (*env)->GetStringUTFChars(env, prices, NULL);
	engine.noads = noads == 1;
	say(env, "store noads %d tokens %d ready %d prices %s", noads, tokens, ready, list);
	(*env)->ReleaseStringUTFChars(env, prices, list);
}

JNI(jint, nativeGetRateIt)(JNIEnv *env, jclass c) { return take(&engine.rateIt); }
JNI(jint, nativeSetRateItAccepted)(JNIEnv *env, jclass c) { say(env, "rateItAccepted"); return 0; }
JNI(jint, nativeGetInAppAsked)(JNIEnv *env, jclass c) { return take(&engine.inappAsked); }
JNI(jint, nativeGetVolume)(JNIEnv *env, jclass c) { return 100; }

JNI(jint, nativeGetSound)(JNIEnv *env, jclass c, jint i)
{
	return (i >= 0 && i < NBSOUND) ? take(&engine.sound[i]) : 0;
}

JNI(jint, nativeGetFullversion)(JNIEnv *env, jclass c) { return take(&engine.fullversion); }
JNI(jint, nativeSetAdRewardReady)(JNIEnv *env, jclass c, jint ready) { say(env, "rewardReady %d", ready); return 0; }
JNI(jint, nativeSetAdRewardClosed)(JNIEnv *env, jclass c, jint reward) { say(env, "rewardClosed %d", reward); return 0; }
JNI(jint, nativeGetShowAdReward)(JNIEnv *env, jclass c) { return take(&engine.showReward); }
