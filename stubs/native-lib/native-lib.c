/*
 * Stand-in for the app's "native-lib" (JNI), which holds hidden values: the server's address, the
 * host whose certificate is pinned and the key of the request and response bodies. This stand-in
 * holds none of them and decodes nothing: it answers from Java system properties that point the
 * app at this machine's replacement server (stubs/server):
 *   peltevex.server  the server's base URL, e.g. http://127.0.0.1:8080/  (Urls.BASE_URL)
 *                    and its host (Urls.Pinnig)
 *   peltevex.key     the body key that the server uses too               (Crypto.key)
 * Init.pKeyU answers with the signature id it is given. A property that is not set gives null.
 */
#include <jni.h>
#include <string.h>

static jstring property(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, name));
}

JNIEXPORT jstring JNICALL Java_com_peltevex_app_retrofit_Urls_BASE_1URL(JNIEnv *env, jclass cls) {
    return property(env, "peltevex.server");
}

JNIEXPORT jstring JNICALL Java_com_peltevex_app_retrofit_Urls_Pinnig(JNIEnv *env, jclass cls) {
    jstring url = property(env, "peltevex.server");
    if (url == NULL) return NULL;
    const char *text = (*env)->GetStringUTFChars(env, url, NULL);
    const char *start = strstr(text, "://");
    start = start ? start + 3 : text;
    char host[256];
    size_t n = strcspn(start, ":/");
    if (n >= sizeof host) n = sizeof host - 1;
    memcpy(host, start, n);
    host[n] = '\0';
    (*env)->ReleaseStringUTFChars(env, url, text);
    return (*env)->NewStringUTF(env, host);
}

JNIEXPORT jstring JNICALL Java_com_peltevex_app_aes_Crypto_key(JNIEnv *env, jclass cls) {
    return property(env, "peltevex.key");
}

JNIEXPORT jstring JNICALL Java_com_peltevex_app_utils_Init_pKeyU(JNIEnv *env, jclass cls, jstring id) {
    return id;
}
