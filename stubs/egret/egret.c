/* Stand-in for the engine's native runtime (libegret: JS VM, renderer): it implements the JNIShell
 * natives, prints each call to stdout and records it as the Java system property
 * "egret.stub.<call>[.<first argument>]" = <last argument>, so a JVM test can see it. */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void record(JNIEnv *env, const char *name, const char *key, const char *value)
{
    char prop[512];
    if (key != NULL)
        snprintf(prop, sizeof prop, "egret.stub.%s.%s", name, key);
    else
        snprintf(prop, sizeof prop, "egret.stub.%s", name);
    printf("egret: %s %s%s%s\n", name, key ? key : "", key ? "=" : "", value ? value : "null");
    fflush(stdout);

    jclass sys = (*env)->FindClass(env, "java/lang/System");
    if (sys == NULL) return;
    jmethodID set = (*env)->GetStaticMethodID(env, sys, "setProperty",
        "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    if (set == NULL) return;
    (*env)->CallStaticObjectMethod(env, sys, set, (*env)->NewStringUTF(env, prop),
        (*env)->NewStringUTF(env, value ? value : "null"));
}

static const char *chars(JNIEnv *env, jstring s)
{
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static void release(JNIEnv *env, jstring s, const char *c)
{
    if (s != NULL) (*env)->ReleaseStringUTFChars(env, s, c);
}

static void record2(JNIEnv *env, const char *name, jstring k, jstring v)
{
    const char *key = chars(env, k), *value = chars(env, v);
    record(env, name, key ? key : "null", value);
    release(env, k, key);
    release(env, v, value);
}

JNIEXPORT void JNICALL
Java_org_egret_runtime_core_JNIShell_setLogLevel(JNIEnv *env, jclass cls, jint level)
{
    char value[16];
    snprintf(value, sizeof value, "%d", (int) level);
    record(env, "setLogLevel", NULL, value);
}

JNIEXPORT void JNICALL
Java_org_egret_runtime_core_JNIShell_setOption(JNIEnv *env, jclass cls, jstring k, jstring v)
{
    record2(env, "setOption", k, v);
}

JNIEXPORT void JNICALL
Java_org_egret_runtime_core_JNIShell_setJNIContext(JNIEnv *env, jclass cls, jobject player,
    jobject assets, jstring cachePath)
{
    const char *path = chars(env, cachePath);
    record(env, "setJNIContext", NULL, path);
    release(env, cachePath, path);
}

JNIEXPORT void JNICALL
Java_org_egret_runtime_core_JNIShell_callJSInterface(JNIEnv *env, jclass cls, jstring method,
    jstring parameter)
{
    record2(env, "callJSInterface", method, parameter);
}
