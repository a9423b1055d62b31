/*
 * Stand-in for the game's native library (libgame.so): exports every native method that
 * com.evdetix.sdkbridge.SharedManager declares. Each reports its name and value through
 * android.util.Log with the tag "game", so a run can read what the game received.
 */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *name, int value, int hasValue)
{
	char text[64];
	if (hasValue)
		snprintf(text, sizeof text, "%s %d", name, value);
	else
		snprintf(text, sizeof text, "%s", name);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, text));
}

#define WITH_VALUE(name) JNIEXPORT void JNICALL Java_com_evdetix_sdkbridge_SharedManager_##name(JNIEnv *env, jclass cls, jint value) { report(env, #name, value, 1); }
#define NO_VALUE(name) JNIEXPORT void JNICALL Java_com_evdetix_sdkbridge_SharedManager_##name(JNIEnv *env, jclass cls) { report(env, #name, 0, 0); }

WITH_VALUE(callBackInit)
WITH_VALUE(callBackLogin)
WITH_VALUE(callBackPay)
WITH_VALUE(callBackRegister)
WITH_VALUE(UmengUserMessageSum)
NO_VALUE(callBackFreeze)
NO_VALUE(callBackUnFreeze)
NO_VALUE(Test)
NO_VALUE(CloseWebViewAnnouncement)
NO_VALUE(showScreenShot)
NO_VALUE(closeScreenShot)
