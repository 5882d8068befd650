/*
 * Stand-in for libtengine.so, the native script engine, which is not part of this project.
 * It implements only the natives that the Java side declares, so that the SDK loads and runs
 * on a desktop JVM under Robolectric: logging, version, JNI method lookup, the command runner
 * (no root here: commands run as the current user) and the unit-test entry.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/wait.h>

#define STANDIN_VERSION_CODE 1
#define STANDIN_VERSION "1.0.0-standin"

static void print_line(JNIEnv *env, const char *level, jstring msg) {
    const char *text = msg ? (*env)->GetStringUTFChars(env, msg, NULL) : NULL;
    fprintf(stderr, "TEngine %s: %s\n", level, text ? text : "null");
    fflush(stderr);
    if (text) (*env)->ReleaseStringUTFChars(env, msg, text);
}

JNIEXPORT void JNICALL Java_com_zenvania_utils_TEngineLog_native_1err_1log(JNIEnv *env, jclass cls, jstring msg) {
    print_line(env, "E", msg);
}

JNIEXPORT void JNICALL Java_com_zenvania_utils_TEngineLog_native_1info_1log(JNIEnv *env, jclass cls, jstring msg) {
    print_line(env, "I", msg);
}

JNIEXPORT void JNICALL Java_com_zenvania_utils_TEngineLog_native_1warn_1log(JNIEnv *env, jclass cls, jstring msg) {
    print_line(env, "W", msg);
}

JNIEXPORT jint JNICALL Java_com_zenvania_core_TEngine_getVersionCode(JNIEnv *env, jclass cls) {
    return STANDIN_VERSION_CODE;
}

JNIEXPORT jstring JNICALL Java_com_zenvania_core_TEngine_getVersion(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, STANDIN_VERSION);
}

/* Looks the method up by class name ("a.b.C" or "a/b/C"), name and JNI signature; null when absent. */
JNIEXPORT jobject JNICALL Java_com_zenvania_jni_JNIHelper_jniSignatureToMethod(JNIEnv *env, jclass cls,
        jstring theClass, jstring theName, jstring theSignature, jboolean isStatic) {
    if (!theClass || !theName || !theSignature) return NULL;
    const char *c = (*env)->GetStringUTFChars(env, theClass, NULL);
    char *slashed = strdup(c);
    (*env)->ReleaseStringUTFChars(env, theClass, c);
    for (char *p = slashed; *p; p++) if (*p == '.') *p = '/';
    jclass target = (*env)->FindClass(env, slashed);
    free(slashed);
    if (!target) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    const char *name = (*env)->GetStringUTFChars(env, theName, NULL);
    const char *sig = (*env)->GetStringUTFChars(env, theSignature, NULL);
    jmethodID id = isStatic ? (*env)->GetStaticMethodID(env, target, name, sig)
                            : (*env)->GetMethodID(env, target, name, sig);
    (*env)->ReleaseStringUTFChars(env, theName, name);
    (*env)->ReleaseStringUTFChars(env, theSignature, sig);
    if (!id) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    return (*env)->ToReflectedMethod(env, target, id, isStatic);
}

JNIEXPORT jlong JNICALL Java_com_zenvania_utils_RootExecuter_nativeGetInstance(JNIEnv *env, jobject self) {
    return 1;
}

/* No root here: runs the command with /bin/sh -c as the current user. */
JNIEXPORT jobject JNICALL Java_com_zenvania_utils_RootExecuter_natvieRunAsRootWithResult(JNIEnv *env, jobject self,
        jlong impl, jstring command, jboolean needResult) {
    const char *cmd = (*env)->GetStringUTFChars(env, command, NULL);
    FILE *p = popen(cmd, "r");
    (*env)->ReleaseStringUTFChars(env, command, cmd);
    int code = -1;
    char *out = NULL;
    size_t len = 0;
    if (p) {
        char buf[4096];
        size_t n;
        while ((n = fread(buf, 1, sizeof buf, p)) > 0) {
            char *grown = realloc(out, len + n + 1);
            if (!grown) break;
            out = grown;
            memcpy(out + len, buf, n);
            len += n;
            out[len] = 0;
        }
        int status = pclose(p);
        code = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    }
    jstring result = (needResult && out) ? (*env)->NewStringUTF(env, out) : NULL;
    free(out);
    jclass resCls = (*env)->FindClass(env, "com/zenvania/utils/RootExecuter$RunRes");
    if (!resCls) return NULL;
    jmethodID ctor = (*env)->GetMethodID(env, resCls, "<init>", "(ILjava/lang/String;)V");
    return (*env)->NewObject(env, resCls, ctor, code, result);
}

JNIEXPORT void JNICALL Java_com_zenvania_apputils_UnitTest_run(JNIEnv *env, jclass cls, jstring name) {
    const char *n = name ? (*env)->GetStringUTFChars(env, name, NULL) : NULL;
    printf("UnitTest %s: the engine's own unit tests are not built into this stand-in\n", n ? n : "");
    fflush(stdout);
    if (n) (*env)->ReleaseStringUTFChars(env, name, n);
}
