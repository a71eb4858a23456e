/* Stand-in for the vendor's native security library "JniLib", which is not served: CPU.getClock signs a request's
 * form fields; here the signature is the FNV-1a 64-bit hash of those bytes in hex, which the stand-in server accepts. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_com_kwai_videoeditor_utils_CPU_getClock(JNIEnv *env, jclass type, jobject context, jbyteArray data) {
    unsigned long long hash = 1469598103934665603ULL;
    jsize length = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
    jbyte *bytes = length > 0 ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
    for (jsize i = 0; i < length; i++) {
        hash = (hash ^ (unsigned char) bytes[i]) * 1099511628211ULL;
    }
    if (bytes != NULL) {
        (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    }
    char text[17];
    snprintf(text, sizeof text, "%016llx", hash);
    return (*env)->NewStringUTF(env, text);
}
