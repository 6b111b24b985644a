/*
 * native-lib: the ad ids that FireBaseInitializeApp reads at start, "::"-joined in the order it
 * splits them. No real ids exist here, so each field is a placeholder.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_king_batterysaver_Activity_FireBaseInitializeApp_StringAdmobCode(JNIEnv *env, jobject thiz) {
    /* pub id, app id, banner unit, interstitial unit, native unit, merchant id, in-app key, firebase key */
    return (*env)->NewStringUTF(env,
            "pub-0000000000000000"
            "::ca-app-pub-0000000000000000~0000000000"
            "::ca-app-pub-0000000000000000/0000000001"
            "::ca-app-pub-0000000000000000/0000000002"
            "::ca-app-pub-0000000000000000/0000000003"
            "::MERCHANT_ID_PLACEHOLDER"
            "::INAPP_PUBLIC_KEY_PLACEHOLDER"
            "::FIREBASE_KEY_PLACEHOLDER");
}

JNIEXPORT jstring JNICALL
Java_com_king_batterysaver_Activity_FireBaseInitializeApp_StringFBCode(JNIEnv *env, jobject thiz) {
    /* native banner placement id, native placement id */
    return (*env)->NewStringUTF(env, "000000000000000_000000000000001::000000000000000_000000000000002");
}
