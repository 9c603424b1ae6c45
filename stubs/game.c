/*
 * Stand-in for the native C++ game (libgame.so). It implements the JNI_* methods that the Java
 * side calls and reports each call through android.util.Log, tag "game", message
 * "NAME(arg, arg, ...)". It does nothing more.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>

/* types: one letter an argument, 'i' for an int, 'o' for an object (written as String.valueOf). */
static void report(JNIEnv *env, const char *name, const char *types, ...)
{
	char msg[4096];
	va_list args;
	jclass string = (*env)->FindClass(env, "java/lang/String");
	jmethodID valueOf = (*env)->GetStaticMethodID(env, string, "valueOf", "(Ljava/lang/Object;)Ljava/lang/String;");
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");

	snprintf(msg, sizeof msg, "%s(", name);
	va_start(args, types);
	for (const char *t = types; *t; t++) {
		size_t used = strlen(msg);
		const char *sep = t == types ? "" : ", ";
		if (*t == 'i') {
			snprintf(msg + used, sizeof msg - used, "%s%d", sep, va_arg(args, jint));
		} else {
			jstring text = (*env)->CallStaticObjectMethod(env, string, valueOf, va_arg(args, jobject));
			const char *chars = (*env)->GetStringUTFChars(env, text, NULL);
			snprintf(msg + used, sizeof msg - used, "%s%s", sep, chars);
			(*env)->ReleaseStringUTFChars(env, text, chars);
		}
	}
	va_end(args);
	strncat(msg, ")", sizeof msg - strlen(msg) - 1);
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "game"), (*env)->NewStringUTF(env, msg));
}

#define HSP(name) JNIEXPORT void JNICALL Java_com_dorrotro_FashionDreamID_JNIHspMgr_JNI_1##name
#define SOCIAL(name) JNIEXPORT void JNICALL Java_com_dorrotro_FashionDreamID_SocialJniMgr_JNI_1##name

HSP(init)(JNIEnv *e, jobject self) { report(e, "JNI_init", ""); }
HSP(retNickName)(JNIEnv *e, jobject self, jobject a) { report(e, "JNI_retNickName", "o", a); }
HSP(retMyDiaryMent)(JNIEnv *e, jobject self, jobject a) { report(e, "JNI_retMyDiaryMent", "o", a); }
HSP(setNicknameWithCheck)(JNIEnv *e, jobject self, jobject a) { report(e, "JNI_setNicknameWithCheck", "o", a); }
HSP(searchNickName)(JNIEnv *e, jobject self, jobject a) { report(e, "JNI_searchNickName", "o", a); }
HSP(retCouponNum)(JNIEnv *e, jobject self, jobject a) { report(e, "JNI_retCouponNum", "o", a); }
HSP(retSavePhoto)(JNIEnv *e, jobject self, jobject a) { report(e, "JNI_retSavePhoto", "o", a); }
HSP(purchaseResult)(JNIEnv *e, jobject self, jint v, jobject item, jobject order, jobject data, jobject sig, jobject payload)
{
	report(e, "JNI_purchaseResult", "iooooo", v, item, order, data, sig, payload);
}
HSP(rewardOfferwall)(JNIEnv *e, jobject self, jobject rewards) { report(e, "JNI_rewardOfferwall", "o", rewards); }

SOCIAL(SocialGetLocalUserComplete)(JNIEnv *e, jclass c, jobject name, jobject id, jobject icon)
{
	report(e, "JNI_SocialGetLocalUserComplete", "ooo", name, id, icon);
}
SOCIAL(SocialLikeAppChk)(JNIEnv *e, jclass c) { report(e, "JNI_SocialLikeAppChk", ""); }
SOCIAL(SocialAddGameFriendList)(JNIEnv *e, jclass c, jobject id, jobject name, jobject icon, jint type)
{
	report(e, "JNI_SocialAddGameFriendList", "oooi", id, name, icon, type);
}
SOCIAL(SocialGetFrienListComplete)(JNIEnv *e, jclass c) { report(e, "JNI_SocialGetFrienListComplete", ""); }
SOCIAL(SocialLogoutComplete)(JNIEnv *e, jclass c) { report(e, "JNI_SocialLogoutComplete", ""); }
SOCIAL(SocialUnregisterComplete)(JNIEnv *e, jclass c) { report(e, "JNI_SocialUnregisterComplete", ""); }
SOCIAL(SocialsendMessageComplete)(JNIEnv *e, jclass c, jobject id, jint sent)
{
	report(e, "JNI_SocialsendMessageComplete", "oi", id, sent);
}
