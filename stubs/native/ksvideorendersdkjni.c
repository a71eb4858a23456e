/* Stand-in for the editor SDK's native library "ksvideorendersdkjni", which is not served: it decodes nothing, so a file
 * that can be opened is answered as one 720x1280 video stream (EditorSdk2Jni.OpenTrackAssetNativeReturnValue, in the
 * field numbers of the stubs' nano model) and a file that cannot as error -1, and a project made of a file holds that
 * one asset; a video track lasts as long as the platform's MediaMetadataRetriever reads from the file (0 s when it reads
 * none). The identity
 * transform is centred (50 %), at 100 % scale and opacity; the default export options are an empty message (every
 * option at its default); there is no edit session to open or release, and no released version ("0.0.0"). Its start-up settings (temp path,
 * memory, resource paths) are taken and used for nothing. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    unsigned char data[4096];
    int size;
} Buffer;

static void put_varint(Buffer *b, unsigned long long value) {
    do {
        unsigned char byte = value & 0x7f;
        value >>= 7;
        b->data[b->size++] = byte | (value ? 0x80 : 0);
    } while (value && b->size < (int) sizeof b->data);
}

static void put_bytes(Buffer *b, int field, const void *bytes, int length) {
    if (b->size + length + 16 > (int) sizeof b->data) {
        return;
    }
    put_varint(b, (unsigned long long) (field << 3 | 2));
    put_varint(b, (unsigned long long) length);
    memcpy(b->data + b->size, bytes, length);
    b->size += length;
}

static void put_int(Buffer *b, int field, long long value) {
    put_varint(b, (unsigned long long) (field << 3));
    put_varint(b, (unsigned long long) value);
}

static void put_double(Buffer *b, int field, double value) {
    unsigned long long bits;
    memcpy(&bits, &value, sizeof bits);
    put_varint(b, (unsigned long long) (field << 3 | 1));
    for (int i = 0; i < 8; i++) {
        b->data[b->size++] = (unsigned char) (bits >> (8 * i));
    }
}

static jbyteArray to_array(JNIEnv *env, Buffer *b) {
    jbyteArray array = (*env)->NewByteArray(env, b->size);
    (*env)->SetByteArrayRegion(env, array, 0, b->size, (const jbyte *) b->data);
    return array;
}

/* Answers a file that can be opened with one 720x1280 video asset, on its own or as the one asset of a project
 * ([as_project]), and a file that cannot with error -1. */
static jbyteArray answer_asset(JNIEnv *env, jstring fileName, int as_project) {
    Buffer result = {{0}, 0};
    const char *path = fileName == NULL ? NULL : (*env)->GetStringUTFChars(env, fileName, NULL);
    FILE *file = path == NULL ? NULL : fopen(path, "rb");
    if (file == NULL) {
        put_int(&result, 1, -1);
    } else {
        fclose(file);
        int length = (int) strlen(path);
        Buffer stream = {{0}, 0}, probed = {{0}, 0}, asset = {{0}, 0}, project = {{0}, 0};
        put_int(&stream, 6, 720);
        put_int(&stream, 7, 1280);
        put_bytes(&probed, 1, path, length);
        put_bytes(&probed, 2, stream.data, stream.size);
        put_bytes(&asset, 1, path, length);
        put_bytes(&asset, 2, probed.data, probed.size);
        if (as_project) {
            put_bytes(&project, 1, asset.data, asset.size);
            put_bytes(&result, 2, project.data, project.size);
        } else {
            put_bytes(&result, 2, asset.data, asset.size);
        }
    }
    if (path != NULL) {
        (*env)->ReleaseStringUTFChars(env, fileName, path);
    }
    return to_array(env, &result);
}

JNIEXPORT jbyteArray JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_openTrackAssetWithOptionsNative(JNIEnv *env,
        jclass type, jstring fileName, jbyteArray options) {
    return answer_asset(env, fileName, 0);
}

JNIEXPORT jbyteArray JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_createProjectWithFileNative(JNIEnv *env,
        jclass type, jstring fileName) {
    return answer_asset(env, fileName, 1);
}

JNIEXPORT jdouble JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_getVideoTrackDurationNative(JNIEnv *env, jclass type,
        jstring path) {
    jclass retrieverClass = path == NULL ? NULL : (*env)->FindClass(env, "android/media/MediaMetadataRetriever");
    if (retrieverClass == NULL) {
        (*env)->ExceptionClear(env);
        return 0.0;
    }
    jobject retriever = (*env)->NewObject(env, retrieverClass, (*env)->GetMethodID(env, retrieverClass, "<init>", "()V"));
    (*env)->CallVoidMethod(env, retriever, (*env)->GetMethodID(env, retrieverClass, "setDataSource", "(Ljava/lang/String;)V"), path);
    jstring value = NULL;
    if (!(*env)->ExceptionCheck(env)) {
        /* MediaMetadataRetriever.METADATA_KEY_DURATION, in milliseconds */
        value = (jstring) (*env)->CallObjectMethod(env, retriever,
                (*env)->GetMethodID(env, retrieverClass, "extractMetadata", "(I)Ljava/lang/String;"), 9);
    }
    (*env)->ExceptionClear(env);
    (*env)->CallVoidMethod(env, retriever, (*env)->GetMethodID(env, retrieverClass, "release", "()V"));
    (*env)->ExceptionClear(env);
    double seconds = 0.0;
    if (value != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, value, NULL);
        seconds = strtod(text, NULL) / 1000.0;
        (*env)->ReleaseStringUTFChars(env, value, text);
    }
    return seconds;
}

JNIEXPORT jbyteArray JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_createIdentityTransformNative(JNIEnv *env,
        jclass type) {
    Buffer transform = {{0}, 0};
    put_double(&transform, 1, 50.0);
    put_double(&transform, 2, 50.0);
    put_double(&transform, 3, 100.0);
    put_double(&transform, 4, 100.0);
    put_double(&transform, 6, 50.0);
    put_double(&transform, 7, 50.0);
    put_double(&transform, 8, 100.0);
    return to_array(env, &transform);
}

JNIEXPORT jbyteArray JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_createExportOptionsNative(JNIEnv *env, jclass type) {
    return (*env)->NewByteArray(env, 0);
}

JNIEXPORT void JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_releaseCurrentEditSessionNative(JNIEnv *env, jclass type) {
}

JNIEXPORT void JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_newDefaultEditSessionNative(JNIEnv *env, jclass type,
        jbyteArray sessionConfig) {
}

JNIEXPORT jstring JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_getReleasedVersionNative(JNIEnv *env, jclass type) {
    return (*env)->NewStringUTF(env, "0.0.0");
}

JNIEXPORT void JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_setTempPathNative(JNIEnv *env, jclass type, jstring path) {
}

JNIEXPORT void JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_setDeviceTotalMemoryNative(JNIEnv *env, jclass type, jlong totalMemory) {
}

JNIEXPORT void JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_setResourcePathConfigMapNative(JNIEnv *env, jclass type, jbyteArray map) {
}

JNIEXPORT void JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_setResourcePathConfigNative(JNIEnv *env, jclass type, jbyteArray config) {
}

JNIEXPORT void JNICALL Java_com_kwai_video_editorsdk2_EditorSdk2Utils_initJniNative(JNIEnv *env, jclass type, jobject context) {
}
