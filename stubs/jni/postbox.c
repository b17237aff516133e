/*
 * Plain stand-in for the game's native library (the Cocos2d-x C++ side): each entry point that
 * AppActivity declares native only logs what reached it, and on which thread, with
 * android.util.Log under the tag "postbox-native".
 */
#include <jni.h>
#include <stdio.h>

static void logCall(JNIEnv *env, const char *call, const char *arg) {
    jclass threadClass = (*env)->FindClass(env, "java/lang/Thread");
    jobject thread = (*env)->CallStaticObjectMethod(env, threadClass,
            (*env)->GetStaticMethodID(env, threadClass, "currentThread", "()Ljava/lang/Thread;"));
    jstring threadName = (*env)->CallObjectMethod(env, thread,
            (*env)->GetMethodID(env, threadClass, "getName", "()Ljava/lang/String;"));
    const char *name = (*env)->GetStringUTFChars(env, threadName, NULL);
    char line[512];
    snprintf(line, sizeof line, "%s(%s) on thread %s", call, arg, name);
    (*env)->ReleaseStringUTFChars(env, threadName, name);

    jclass log = (*env)->FindClass(env, "android/util/Log");
    (*env)->CallStaticIntMethod(env, log,
            (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I"),
            (*env)->NewStringUTF(env, "postbox-native"), (*env)->NewStringUTF(env, line));
}

JNIEXPORT void JNICALL Java_com_gardeno_postbox_AppActivity_RegisterGcmId(JNIEnv *env, jobject self, jstring id) {
    const char *chars = (*env)->GetStringUTFChars(env, id, NULL);
    logCall(env, "RegisterGcmId", chars);
    (*env)->ReleaseStringUTFChars(env, id, chars);
}

JNIEXPORT void JNICALL Java_com_gardeno_postbox_AppActivity_OnReceivePush(JNIEnv *env, jobject self) {
    logCall(env, "OnReceivePush", "");
}
