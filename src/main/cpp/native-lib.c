/* SplashScreen's native getters: the config URL, the AES key and the IV, read from the settings
 * GAME_CONFIG_URL, GAME_KEY and GAME_IV in the environment (empty when unset). */
#include <jni.h>
#include <stdlib.h>

static jstring setting(JNIEnv *env, const char *name) {
    const char *value = getenv(name);
    return (*env)->NewStringUTF(env, value ? value : "");
}

JNIEXPORT jstring JNICALL
Java_com_fensabex_teen_patti_flush_king_ui_activities_SplashScreen_getChooseServerUrl(JNIEnv *env, jobject thiz) {
    return setting(env, "GAME_CONFIG_URL");
}

JNIEXPORT jstring JNICALL
Java_com_fensabex_teen_patti_flush_king_ui_activities_SplashScreen_getEncryptionKey(JNIEnv *env, jobject thiz) {
    return setting(env, "GAME_KEY");
}

JNIEXPORT jstring JNICALL
Java_com_fensabex_teen_patti_flush_king_ui_activities_SplashScreen_getInitVector(JNIEnv *env, jobject thiz) {
    return setting(env, "GAME_IV");
}
