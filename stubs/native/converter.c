/* Stand-in for the vendor's native AE2 project compiler "converter" (part of the editor SDK's renderer), which is not
 * served: the calls AECompiler's callers make are accepted and do nothing, so projects render through the SDK stand-in. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_kwai_videoeditor_utils_AECompiler_setAeLayerEnable(JNIEnv *env, jclass type) {
}

JNIEXPORT void JNICALL Java_com_kwai_videoeditor_utils_AECompiler_setCleanMainTrackEnable(JNIEnv *env, jclass type) {
}

JNIEXPORT void JNICALL Java_com_kwai_videoeditor_utils_AECompiler_compileProject(JNIEnv *env, jclass type, jbyteArray fileName,
        jint compileResolution, jboolean compileThumbnail) {
}

JNIEXPORT void JNICALL Java_com_kwai_videoeditor_utils_AECompiler_compileProjectWithPlayer(JNIEnv *env, jclass type, jlong player,
        jbyteArray assetAddress, jint compileResolution, jint fontIndex) {
}

JNIEXPORT void JNICALL Java_com_kwai_videoeditor_utils_AECompiler_setupProjectExportTask(JNIEnv *env, jclass type, jint exportTaskId,
        jbyteArray fontPath, jlong musicMarker) {
}

JNIEXPORT void JNICALL Java_com_kwai_videoeditor_utils_AECompiler_setExportTaskWrapperProjectAddress(JNIEnv *env, jclass type, jlong address) {
}

JNIEXPORT void JNICALL Java_com_kwai_videoeditor_utils_AECompiler_setThumbnailWrapperProjectAddress(JNIEnv *env, jclass type, jlong address) {
}
