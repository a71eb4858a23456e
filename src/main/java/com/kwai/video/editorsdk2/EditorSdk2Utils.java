/*
 * Static helpers that connect app code to a native media-editing library. They load the native
 * libraries, push resource paths and global settings into native state, and convert project, asset
 * and option messages to protobuf bytes for native calls and back. The usual order is an init
 * method first, which sets jniInitialized as loadVisionEnginePlugin requires, then opening files
 * into probed assets, building a project, and passing it to native queries for durations, layouts,
 * time maps and render positions. Open and create calls parse a native return message, throwing
 * IOException on a non-zero error code or EditorSdk2InternalErrorException when the bytes do not
 * parse. The pure Java helpers build messages with fresh random IDs and compute sizes, rotations
 * and time-map key frames, sharing only static flags, the cached decoder config and one Random.
 */
package com.kwai.video.editorsdk2;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.video.editorsdk2.cge.CGEMediaPlayerWrapper;
import com.kwai.video.editorsdk2.facesmooth.FaceSmooth;
import com.kwai.video.editorsdk2.facesmooth.FaceSmoothFactory;
import com.kwai.video.editorsdk2.logger.EditorSdkLogger;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2.AndroidDecoderConfig;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2.AudioAsset;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2.ExportOptions;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2.InputFileOptions;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2.ProbedFile;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2.ProbedStream;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2.Rational;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2.TimeRange;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2.TrackAsset;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2.Vec2f;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2.VideoEditorProject;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Jni.CreateProjectNativeReturnValue;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Jni.OpenAnimatedSubAssetNativeReturnValue;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Jni.OpenAudioAssetNativeReturnValue;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Jni.OpenFileNativeReturnValue;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Jni.OpenSubAssetNativeReturnValue;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Jni.OpenTrackAssetNativeReturnValue;
import com.kwai.video.editorsdk2.model.timemap.result.nano.TimeMapResult;
import com.kwai.video.editorsdk2.model.timemap.result.nano.TimeMapResultArray;
import com.kwai.video.westeros.v2.faceless.FacelessPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.wysaid.nativePort.CGEMediaPlayerInterface;

import unnamed.LibraryLoaderListener;
import unnamed.SoLibraryLoader;
import unnamed.SoLibraryVersionLoader;

/**
 * Holds only static members, so every setting it pushes to native code is process-wide. Nothing
 * here is synchronized: the init and plugin flags and the cached decoder config are plain static
 * fields read and written without locks.
 */
public class EditorSdk2Utils {
	public static final String ANDROID_RESOURCE_PATH_SUBDIR = "editorsdk";

	/**
	 * Each short/long edge pair below is a bounding box used by getLimitedSize, and the 720P and
	 * 1080P pairs are also the per-project limits chosen by getProjectShortEdgeLimit and
	 * getProjectLongEdgeLimit. A size fits when its shorter side is within the short limit and its
	 * longer side within the long limit, whatever the orientation.
	 */
	public static final int PROJECT_MAX_OUTPUT_LONG_EDGE_540P = 1200;
	public static final int PROJECT_MAX_OUTPUT_SHORT_EDGE_540P = 540;

	public static final int PROJECT_MAX_OUTPUT_LONG_EDGE_720P = 1600;
	public static final int PROJECT_MAX_OUTPUT_SHORT_EDGE_720P = 720;

	public static final int PROJECT_MAX_OUTPUT_LONG_EDGE_1080P = 2400;
	public static final int PROJECT_MAX_OUTPUT_SHORT_EDGE_1080P = 1080;

	public static final int PROJECT_MAX_OUTPUT_LONG_EDGE_1440P = 2560;
	public static final int PROJECT_MAX_OUTPUT_SHORT_EDGE_1440P = 1440;

	/**
	 * Used as both the short and the long limit for PREVIEW_SIZE_LIMITATION_MAX_GL_SIZE, so that
	 * mode bounds each side by the same square.
	 */
	public static final int PROJECT_MAX_OUTPUT_MAX_GL_SIZE = 4096;

	public static final int K_AVCOL_PRI_SMPTE432 = 12;

	public static final String SO_LIBRARY_TYPE_AIEDIT = "aiedit";
	public static final String SO_LIBRARY_TYPE_MMU = "mmu";

	/**
	 * One shared generator feeds every getRandomID call, so all message IDs built in this class
	 * draw from the same sequence.
	 */
	public static final Random mRandom = new Random();

	public static native boolean startPeriodicMemoryDump(String dirpath, int intervalInSec);
	public static native void stopPeriodicMemoryDump();

	/**
	 * Maps the boolean onto the mask form taken by enableTracingFlag: true sends 7 and false sends
	 * 0, so enableTracing(true) equals enableTracingFlag(7).
	 */
	public static void enableTracing(boolean enable) {
		enableTracingNative(enable ? 7 : 0);
	}

	public static void enableTracingFlag(int mask) {
		enableTracingNative(mask);
	}

	public static void SetPlayerTracePath(String Path) {
		setPlayerTracePathNative(Path);
	}

	public static enum VersionCompareResult {
		LESS_THAN,
		EQUAL,
		GREATER_THAN,
		INVALID_VERSION
	}

	// fence 的状态
	public static final int GL_FENCE_SYNC_AUTO = 0;
	public static final int GL_FENCE_SYNC_ENABLE = 1;
	public static final int GL_FENCE_SYNC_DISABLE = 2;

	//播放器task类型的定义
	public static final int MTR_TASK_NONE = 0;
	/**
	 * Each non-zero task value below is a distinct bit: 1, 2 and 4.
	 */
	public static final int MTR_TASK_EXPORT = 1;
	public static final int MTR_TASK_PLAYER = 2;
	public static final int MTR_TASK_THUMBNAIL = 4;

	/**
	 * Sets the GL fence sync status.
	 *
	 * @param fence_status : GL_FENCE_SYNC_AUTO, GL_FENCE_SYNC_ENABLE, or GL_FENCE_SYNC_DISABLE
	 */
	public static native void nativeSetGlFenceSyncStatus(int fence_status);

	public static void setGlFenceSyncStatus(int status) {
		nativeSetGlFenceSyncStatus(status);
	}
	/**
	 * Delete a native project context.
	 * @param nativeContext The magic number to identify a context.
	 */
	public static native void deleteNativeContextNative(long nativeContext);
	/**
	 * The handle is passed through unchanged; this wrapper does no bookkeeping, so the caller must
	 * not use the same handle after deleting it.
	 */
	public static void deleteNativeContext(long nativeContext) {
		deleteNativeContextNative(nativeContext);
	}

	/**
	 * Checks only the prefix: "mcs..." and "mcbb..." match and null gives false without throwing.
	 * Matching is case-sensitive, so "MCS" does not match.
	 */
	public static boolean isMediaCodecConfig(String ts) {
		return ts != null && (ts.startsWith("mcs") || ts.startsWith("mcbb"));
	}

	/**
	 * Set true only at the very end of initJniCore or initJniCoreWithConfig, after initJniNative
	 * returns; loadVisionEnginePlugin refuses to run while it is false.
	 */
	public static boolean jniInitialized;
	public static boolean visionPluginLoaded;
	public static boolean audioProcessorPluginLoaded;
	public static boolean beautyFilterLibraryEnabled;
	/**
	 * Last value handed to setAndroidDecoderConfig, returned as is by getAndroidDecoderConfig;
	 * null until the setter has been called.
	 */
	public static AndroidDecoderConfig androidDecoderConfig;

	/**
	 * Preview 分辨率限制
	 */
	public enum PreviewSizeLimitation {
		/**
		 * The numbers are what loadProjectNative and getAllAssetLayoutInfosNative receive through
		 * getValue. They are not consecutive (3 is skipped), so code must send getValue() and
		 * never ordinal().
		 */
		PREVIEW_SIZE_LIMITATION_DEFAULT(0), //720p
		PREVIEW_SIZE_LIMITATION_720P(1),
		PREVIEW_SIZE_LIMITATION_1080P(2),
		PREVIEW_SIZE_LIMITATION_1440P(4),
		PREVIEW_SIZE_LIMITATION_MAX_GL_SIZE(5),
		PREVIEW_SIZE_LIMITATION_540P(6);
		/**
		 * Public and non-final, so a constant's value can be changed at run time and that would
		 * change what every later native call receives.
		 */
		public int value;
		PreviewSizeLimitation(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * Comparison between two EditorSDK versions.
	 * @param version1 the first version.
	 * @param version2 the second version.
	 * @return a VersionCompareResult indicating the result:
	 *         LESS_THAN if version1 is smaller than version2;
	 *         EQUAL if version equals version2;
	 *         GREATER_THAN if version1 is larger than version2,
	 *         INVALID_VERSION if versions passed in became invalid versions.
	 */
	public static VersionCompareResult CompareSDKVersion(String version1, String version2)
	{
		// The native result is an int code: 0 becomes LESS_THAN, 1 EQUAL, 2 GREATER_THAN, and 3 or
		// any other number falls through to INVALID_VERSION.
		int ret = compareSDKVersionNative(version1, version2);
		switch(ret) {
			case 0:
				return VersionCompareResult.LESS_THAN;
			case 1:
				return VersionCompareResult.EQUAL;
			case 2:
				return VersionCompareResult.GREATER_THAN;
			case 3:
			default:
				return VersionCompareResult.INVALID_VERSION;
		}

	}

	public static native int compareSDKVersionNative(String version1, String version2);

	public static native int calcVideoGopSizeNative(String fileName);
	/**
	 * An empty or null name is rejected here with -2 and an error log before any native call;
	 * other results come straight from the native side.
	 */
	public static int calcVideoGopSize(String fileName) {
		if(TextUtils.isEmpty(fileName)) {
			EditorSdkLogger.e("Empty filename!!!");
			return -2;
		}
		return calcVideoGopSizeNative(fileName);
	}


	public static native void initJniNative(Context mainApplicationContext);

	/**
	 * Passes null instead of serialized config bytes, so the native side gets no session config;
	 * the overload below serializes the given config instead.
	 */
	public static void newDefaultEditSession() {
		newDefaultEditSessionNative(null);
	}

	/**
	 * The config is serialized with MessageNano.toByteArray, so later changes to the sessionConfig
	 * object do not reach the session already created.
	 */
	public static void newDefaultEditSession(EditorSdk2.VideoEditorSessionConfig sessionConfig) {
		newDefaultEditSessionNative(MessageNano.toByteArray(sessionConfig));
	}

	public static native void newDefaultEditSessionNative(byte[] sessionConfigAsPBytes);
	public static native void releaseCurrentEditSessionNative();

	public static void releaseCurrentEditSession() {
		releaseCurrentEditSessionNative();
	}

	/**
	 * 检查 Mp4 文件完整性
	 */
	public static native boolean checkMp4CompletenessNative(String path);
	public static boolean checkMp4Completeness(String path) {
		return checkMp4CompletenessNative(path);
	}

	public static native void EnableFFmpegLogNaitve(boolean enable);
	public static void EnableFFmpegLog(boolean enable) {
		EnableFFmpegLogNaitve(enable);
	}

	/**
	 * 获取 Sdk 版本
	 */
	public static native String getReleasedVersionNative();
	public static String getSDKVersion() {
		return getReleasedVersionNative();
	}

	/**
	 * 获取 Sdk commit
	 */
	public static native String getCurrentCommitNative();
	public static String getSDKCurrentCommit() {
		return getCurrentCommitNative();
	}

	/**
	 * Initialize EditorSDK2 Utils.
	 *
	 * @param context		A Context required in initialisation.
	 * @param resourcePath	The default resource path for resources that are not configured.
	 * @param listener		A listener handed to the library loader.
	 * @param beautyFilterLibraryEnabled The value reported by hasBeautyFilterLibrary().
	 *
	 */
	@Deprecated
	public static void initJni(Context context, String resourcePath, LibraryLoaderListener.Listener listener, boolean beautyFilterLibraryEnabled) {
		// Like the other deprecated overloads, it forwards to initJniCoreWithConfig with no
		// ResourcePathConfig, so every resource path is derived from resourcePath alone.
		initJniCoreWithConfig(context, resourcePath, null, null, listener, beautyFilterLibraryEnabled);
	}

	@Deprecated
	public static void initJni(Context context, String resourcePath, String photoMovieThemePath, LibraryLoaderListener.Listener listener, boolean beautyFilterLibraryEnabled) {
		initJniCoreWithConfig(context, resourcePath, photoMovieThemePath, null, listener, beautyFilterLibraryEnabled);
	}

	@Deprecated
	public static void initJni(Context context, String resourcePath, LibraryLoaderListener.Listener listener) {
		// The overloads without a beautyFilterLibraryEnabled argument pass true, so
		// hasBeautyFilterLibrary reports true after them.
		initJniCoreWithConfig(context, resourcePath, null, null, listener, true);
	}

	@Deprecated
	public static void initJni(Context context, String resourcePath, String photoMovieThemePath, LibraryLoaderListener.Listener listener) {
		initJniCoreWithConfig(context, resourcePath, photoMovieThemePath, null, listener, true);
	}

	/**
	 * The config-based entry points pass no resourcePath, so only the fields the caller filled in
	 * reach the native side; no defaults are derived here.
	 */
	public static void initJni(Context context, LibraryLoaderListener.Listener listener, EditorSdk2.ResourcePathConfig resourcePathConfig, boolean beautyFilterLibraryEnabled) {
		initJniCoreWithConfig(context, null, null, resourcePathConfig, listener, beautyFilterLibraryEnabled);
	}

	public static void initJni(Context context, LibraryLoaderListener.Listener listener, EditorSdk2.ResourcePathConfig resourcePathConfig) {
		initJniCoreWithConfig(context, null, null, resourcePathConfig, listener, true);
	}

	/**
	 * Passes no resourcePath to initJniCore, so the caller's map is serialized as given with no
	 * defaults added.
	 */
	public static void initJniWithMap(Context context, LibraryLoaderListener.Listener listener, Map<String, String> resourcePathConfigMap) {
		initJniCore(context, null, null, resourcePathConfigMap, listener, true);
	}

	public static void initJniWithMap(Context context, LibraryLoaderListener.Listener listener, Map<String, String> resourcePathConfigMap, boolean beautyFilterLibraryEnabled) {
		initJniCore(context, null, null, resourcePathConfigMap, listener, beautyFilterLibraryEnabled);
	}

	/**
	 * Loads the native libraries in a fixed order, records global values, fills missing map
	 * entries from resourcePath, then sends the map and calls initJniNative. The map is changed in
	 * place: defaults are put into the caller's own Map object.
	 */
	public static void initJniCore(Context context, String resourcePath, String photoMovieThemePath,
									Map<String, String> resourcePathConfigMap, LibraryLoaderListener.Listener listener, boolean beautyFilterLibraryEnabled) {
		// The context and listener must be set before the first loadLibrary call, because that
		// call goes through the listener; the shared C++ runtime is loaded first, ahead of the
		// libraries that link against it.
		LibraryLoaderListener.setContext(context);
		LibraryLoaderListener.setListener(listener);
		LibraryLoaderListener.loadLibrary("c++_shared");
		AndroidPlatformImageLoader.setContext(context);

		// The listener ignores the libraryName it receives and always loads the same fixed
		// library, so the library is loaded only if and when SoLibraryLoader calls back.
		SoLibraryLoader.load("6214227cd0a1f50c2d7cde0837359bf496afaf3a", new SoLibraryLoader.Listener() {
			@Override
			public void loadLibrary(String libraryName) {
				LibraryLoaderListener.loadLibrary("ffmpeg");
			}
		});
		LibraryLoaderListener.loadLibrary("CGE");
		// Same callback pattern as above: the audio processing library is loaded only when
		// SoLibraryVersionLoader invokes the listener, and the name argument is not used.
		SoLibraryVersionLoader.load("v3.6.0.9",new SoLibraryVersionLoader.Listener() {
			@Override
			public void loadLibrary(String libraryName) {
				LibraryLoaderListener.loadLibrary("ksaudioprocesslib");
			}
		});

		// In this entry point the plugin init runs before the yuv, jpeg and render JNI libraries
		// load, unlike initJniCoreWithConfig, where it runs after the resource paths are sent.
		FacelessPlugin.init(context);

		LibraryLoaderListener.loadLibrary("yuv");
		LibraryLoaderListener.loadLibrary("turbojpeg");
		LibraryLoaderListener.loadLibrary("ksvideorendersdkjni");

		// Stored before initJniNative so hasBeautyFilterLibrary gives the chosen value even if
		// native init fails later.
		EditorSdk2Utils.beautyFilterLibraryEnabled = beautyFilterLibraryEnabled;

		// Stays null when no context is given; initJniNative then receives null, and temp path,
		// total memory and the context providers are left unset.
		Context ctx = null;
		if (context != null) {
			// The app cache directory becomes the native temp path; deleteAllTempFiles later
			// clears files under the same cache directory.
			setTempPath(context.getCacheDir().getAbsolutePath());
			setDeviceTotalMemoryNative(getDeviceTotalMemory(context));
			ctx = context.getApplicationContext();
			ContextProvider.getInstance().setContext(ctx);
		}

		// 如果resourcePathConfigMap不包含某项资源路径, 使用默认的resourcePath
		if (!TextUtils.isEmpty(resourcePath)) {
			// Every default below is written only when its key is absent, so any entry the caller
			// supplied, even an empty string, is kept. For resourcePath "/sdcard/res", the default
			// model entries become "/sdcard/res/Ycnn/modelA".
			File f = new File(resourcePath);
			if (resourcePathConfigMap == null) {
				resourcePathConfigMap = new HashMap<String, String>();
			}
			{
				if (!resourcePathConfigMap.containsKey("color_filter_path")) {
					resourcePathConfigMap.put("color_filter_path", f.getPath());
				}
				if (!resourcePathConfigMap.containsKey("beauty_path")) {
					resourcePathConfigMap.put("beauty_path", f.getPath());
				}
				if (!resourcePathConfigMap.containsKey("visual_effect_path")) {
					resourcePathConfigMap.put("visual_effect_path", f.getPath());
				}
				if (!resourcePathConfigMap.containsKey("magic_finger_path")) {
					resourcePathConfigMap.put("magic_finger_path", f.getPath());
				}
				// 不传photoMovieThemePath, 直接用默认的resourcePath
				if (!resourcePathConfigMap.containsKey("photo_movie_theme_path") && TextUtils.isEmpty(photoMovieThemePath)) {
					resourcePathConfigMap.put("photo_movie_theme_path", f.getPath());
				} else { // f.getPath() is default resourcePath
					// Reached when the key is already present or a theme path was given; the inner
					// test writes only in the second case. So a caller's map entry beats
					// photoMovieThemePath, which beats resourcePath.
					if (!resourcePathConfigMap.containsKey("photo_movie_theme_path") && !TextUtils.isEmpty(photoMovieThemePath)) {
						resourcePathConfigMap.put("photo_movie_theme_path", new File(photoMovieThemePath).getPath());
					}
				}
				if(!resourcePathConfigMap.containsKey("westeros_deform_json_path")) {
					// A file path, not a directory: the JSON file name is appended under
					// resourcePath.
					resourcePathConfigMap.put("westeros_deform_json_path", f.getPath() + "/deformParams.json");
				}
				if (!resourcePathConfigMap.containsKey("ylab_model_dir")) {
					// Most model keys from here on share the same "Ycnn/modelA" subdirectory, so
					// with only resourcePath set they all point at one folder.
					resourcePathConfigMap.put("ylab_model_dir", f.getPath() + "/Ycnn/modelA");
				}
				if (!resourcePathConfigMap.containsKey("ylab_matting_model_dir")) {
					resourcePathConfigMap.put("ylab_matting_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_scene_model_dir")) {
					resourcePathConfigMap.put("ylab_scene_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_scene_model_dir")) {
					resourcePathConfigMap.put("ylab_scene_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("aiedit_matting_model_dir")) {
					// This key points at a model file inside resourcePath rather than at the
					// shared model folder.
					resourcePathConfigMap.put("aiedit_matting_model_dir", f.getPath() + "/KSModelMatting0X.fbm");
				}

				if (!resourcePathConfigMap.containsKey("ylab_gesture_model_dir")) {
					resourcePathConfigMap.put("ylab_gesture_model_dir", f.getPath() + "/Ycnn/modelA");
				}
				if (!resourcePathConfigMap.containsKey("ylab_hair_model_dir")) {
					resourcePathConfigMap.put("ylab_hair_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_pose_model_dir")) {
					resourcePathConfigMap.put("ylab_pose_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_landmark_model_dir")) {
					resourcePathConfigMap.put("ylab_landmark_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_general_handpose_model_dir")) {
					resourcePathConfigMap.put("ylab_general_handpose_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_sky_model_dir")) {
					resourcePathConfigMap.put("ylab_sky_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_face_attributes_model_dir")) {
					resourcePathConfigMap.put("ylab_face_attributes_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_keypoint_model_dir")) {
					resourcePathConfigMap.put("ylab_keypoint_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_animal_landmarks_model_dir")) {
					resourcePathConfigMap.put("ylab_animal_landmarks_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_parsing_model_dir")) {
					resourcePathConfigMap.put("ylab_parsing_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_skin_seg_model_dir")) {
					resourcePathConfigMap.put("ylab_skin_seg_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_nail_seg_model_dir")) {
					resourcePathConfigMap.put("ylab_nail_seg_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_cloth_seg_model_dir")) {
					resourcePathConfigMap.put("ylab_cloth_seg_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_ar_model_dir")) {
					resourcePathConfigMap.put("ylab_ar_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_face_seg_model_dir")) {
					resourcePathConfigMap.put("ylab_face_seg_model_dir", f.getPath() + "/Ycnn/modelA");
				}

				if (!resourcePathConfigMap.containsKey("ylab_hand_seg_model_dir")) {
					resourcePathConfigMap.put("ylab_hand_seg_model_dir", f.getPath() + "/Ycnn/modelA");
				}
				if (!resourcePathConfigMap.containsKey("ylab_plane_model_dir")) {
					resourcePathConfigMap.put("ylab_plane_model_dir", f.getPath() + "/Ycnn/modelA");
				}
				if (!resourcePathConfigMap.containsKey("mmu_animoji_model_dir")) {
					resourcePathConfigMap.put("mmu_animoji_model_dir", f.getPath() + "/Ycnn/modelA");
				}
				if (!resourcePathConfigMap.containsKey("mmu_basewhite_model_dir")) {
					resourcePathConfigMap.put("mmu_basewhite_model_dir", f.getPath() + "/Ycnn/modelA");
				}
				if (!resourcePathConfigMap.containsKey("mmu_faceprop_model_dir")) {
					resourcePathConfigMap.put("mmu_faceprop_model_dir", f.getPath() + "/Ycnn/modelA");
				}
				if (!resourcePathConfigMap.containsKey("mmu_ear_model_dir")) {
					resourcePathConfigMap.put("mmu_ear_model_dir", f.getPath() + "/Ycnn/modelA");
				}
				if (!resourcePathConfigMap.containsKey("mmu_memoji_model_dir")) {
					resourcePathConfigMap.put("mmu_memoji_model_dir", f.getPath() + "/Ycnn/modelA");
				}
				if (!resourcePathConfigMap.containsKey("face_3d_resource_dir")) {
					// These three keys default to resourcePath itself, with no subdirectory added.
					resourcePathConfigMap.put("face_3d_resource_dir", f.getPath());
				}

				if(!resourcePathConfigMap.containsKey("ylab_beautify_assets_resource_dir")) {
					resourcePathConfigMap.put("ylab_beautify_assets_resource_dir", f.getPath());
				}

				if(!resourcePathConfigMap.containsKey("mmu_model_dir")) {
					resourcePathConfigMap.put("mmu_model_dir", f.getPath());
				}
			}
		}

		// When resourcePath was empty and no map was passed, the message carries a null map; the
		// native side then receives a message with no entries.
		EditorSdk2.ResourcePathConfigMap configMap = new EditorSdk2.ResourcePathConfigMap();
		configMap.resourcePathConfigMap = resourcePathConfigMap;
		setResourcePathConfigMapNative(MessageNano.toByteArray(configMap));
		// Native init runs only after the resource paths are set, so it can read them during
		// startup.
		initJniNative(ctx);
		// Set last, so a failure earlier in init leaves the flag false and plugin loading stays
		// blocked.
		jniInitialized = true;
	}

	/**
	 * Does the same library loading as initJniCore plus the kgpu library, but takes a structured
	 * ResourcePathConfig. It fills empty fields from resourcePath, builds the string map from the
	 * non-empty fields, and sends both the map and the config to native code. The caller's config
	 * object is filled in place.
	 */
	public static void initJniCoreWithConfig(Context context, String resourcePath, String photoMovieThemePath,
											  EditorSdk2.ResourcePathConfig resourcePathConfig, LibraryLoaderListener.Listener listener, boolean beautyFilterLibraryEnabled) {
		LibraryLoaderListener.setContext(context);
		LibraryLoaderListener.setListener(listener);
		LibraryLoaderListener.loadLibrary("c++_shared");
		AndroidPlatformImageLoader.setContext(context);

		SoLibraryLoader.load("6214227cd0a1f50c2d7cde0837359bf496afaf3a", new SoLibraryLoader.Listener() {
			@Override
			public void loadLibrary(String libraryName) {
				LibraryLoaderListener.loadLibrary("ffmpeg");
			}
		});
		LibraryLoaderListener.loadLibrary("CGE");
		SoLibraryVersionLoader.load("v3.6.0.9",new SoLibraryVersionLoader.Listener() {
			@Override
			public void loadLibrary(String libraryName) {
				LibraryLoaderListener.loadLibrary("ksaudioprocesslib");
			}
		});

		// Loaded only in this entry point; initJniCore does not load it.
		LibraryLoaderListener.loadLibrary("kgpu");
		LibraryLoaderListener.loadLibrary("yuv");
		LibraryLoaderListener.loadLibrary("turbojpeg");
		LibraryLoaderListener.loadLibrary("ksvideorendersdkjni");

		EditorSdk2Utils.beautyFilterLibraryEnabled = beautyFilterLibraryEnabled;

		Context ctx = null;
		if (context != null) {
			setTempPath(context.getCacheDir().getAbsolutePath());
			setDeviceTotalMemoryNative(getDeviceTotalMemory(context));
			ctx = context.getApplicationContext();
			ContextProvider.getInstance().setContext(ctx);
		}

		// Defaults apply only to fields that are empty (null or ""), so any non-empty value from
		// the caller wins. Head segmentation, hair direction, the A/B test JSON, the metal library
		// path and the beautify assets directory get no default here.
		if (!TextUtils.isEmpty(resourcePath)) {
			File f = new File(resourcePath);
			if (resourcePathConfig == null) {
				resourcePathConfig = new EditorSdk2.ResourcePathConfig();
			}
			// For resourcePath "/data/res", beautyPath, colorFilterPath, visualEffectPath and
			// magicFingerPath all become "/data/res" unless already set.
			if(TextUtils.isEmpty(resourcePathConfig.beautyPath)) {
				resourcePathConfig.beautyPath = f.getPath();
			}
			if(TextUtils.isEmpty(resourcePathConfig.colorFilterPath)) {
				resourcePathConfig.colorFilterPath = f.getPath();
			}
			if(TextUtils.isEmpty(resourcePathConfig.visualEffectPath)) {
				resourcePathConfig.visualEffectPath = f.getPath();
			}

			if(TextUtils.isEmpty(resourcePathConfig.magicFingerPath)) {
				resourcePathConfig.magicFingerPath = f.getPath();
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabModelDir)) {
				resourcePathConfig.ylabModelDir = f.getPath() + "/Ycnn/modelA";
			}
			if(TextUtils.isEmpty(resourcePathConfig.ylabSceneModelDir)) {
				resourcePathConfig.ylabSceneModelDir = f.getPath() + "/Ycnn/modelA";
			}
			if(TextUtils.isEmpty(resourcePathConfig.ylabMattingModelDir)) {
				resourcePathConfig.ylabMattingModelDir = f.getPath() + "/Ycnn/modelA";
			}
			if(TextUtils.isEmpty(resourcePathConfig.aieditMattingModelDir)) {
				resourcePathConfig.aieditMattingModelDir = f.getPath() + "/KSModelMatting0X.fbm";
			}
			if(TextUtils.isEmpty(resourcePathConfig.ylabGestureModelDir)) {
				resourcePathConfig.ylabGestureModelDir = f.getPath() + "/Ycnn/modelA";
			}
			if(TextUtils.isEmpty(resourcePathConfig.ylabHairModelDir)) {
				resourcePathConfig.ylabHairModelDir = f.getPath() + "/Ycnn/modelA";
			}
			if(TextUtils.isEmpty(resourcePathConfig.ylabPoseModelDir)) {
				resourcePathConfig.ylabPoseModelDir = f.getPath() + "/Ycnn/modelA";
			}
			if(TextUtils.isEmpty(resourcePathConfig.ylabLandmarkModelDir)) {
				resourcePathConfig.ylabLandmarkModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabGeneralHandposeModelDir)) {
				resourcePathConfig.ylabGeneralHandposeModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabSkyModelDir)) {
				resourcePathConfig.ylabSkyModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabFaceAttributesModelDir)) {
				resourcePathConfig.ylabFaceAttributesModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabKeypointModelDir)) {
				resourcePathConfig.ylabKeypointModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabAnimalLandmarksModelDir)) {
				resourcePathConfig.ylabAnimalLandmarksModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabParsingModelDir)) {
				resourcePathConfig.ylabParsingModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabSkinSegModelDir)) {
				resourcePathConfig.ylabSkinSegModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabNailSegModelDir)) {
				resourcePathConfig.ylabNailSegModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabClothSegModelDir)) {
				resourcePathConfig.ylabClothSegModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabArModelDir)) {
				resourcePathConfig.ylabArModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabFaceSegModelDir)) {
				resourcePathConfig.ylabFaceSegModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.ylabHandSegModelDir)) {
				resourcePathConfig.ylabHandSegModelDir = f.getPath() + "/Ycnn/modelA";
			}
			if(TextUtils.isEmpty(resourcePathConfig.ylabPlaneModelDir)) {
				resourcePathConfig.ylabPlaneModelDir = f.getPath() + "/Ycnn/modelA";
			}
			if(TextUtils.isEmpty(resourcePathConfig.mmuAnimojiModelDir)) {
				resourcePathConfig.mmuAnimojiModelDir = f.getPath() + "/Ycnn/modelA";
			}
			if(TextUtils.isEmpty(resourcePathConfig.mmuBasewhiteModelDir)) {
				resourcePathConfig.mmuBasewhiteModelDir = f.getPath() + "/Ycnn/modelA";
			}
			if(TextUtils.isEmpty(resourcePathConfig.mmuEarModelDir)) {
				resourcePathConfig.mmuEarModelDir = f.getPath() + "/Ycnn/modelA";
			}
			if(TextUtils.isEmpty(resourcePathConfig.mmuFacepropModelDir)) {
				resourcePathConfig.mmuFacepropModelDir = f.getPath() + "/Ycnn/modelA";
			}
			if(TextUtils.isEmpty(resourcePathConfig.mmuMemojiModelDir)) {
				resourcePathConfig.mmuMemojiModelDir = f.getPath() + "/Ycnn/modelA";
			}

			if(TextUtils.isEmpty(resourcePathConfig.westerosDeformJsonPath)) {
				resourcePathConfig.westerosDeformJsonPath = f.getPath() + "/deformParams.json";
			}

			// The theme path falls back to resourcePath only when neither the config nor the
			// photoMovieThemePath argument supplies one.
			if(TextUtils.isEmpty(resourcePathConfig.photoMovieThemePath) && TextUtils.isEmpty(photoMovieThemePath)) {
				resourcePathConfig.photoMovieThemePath = f.getPath();
			}
			if(TextUtils.isEmpty(resourcePathConfig.face3DResourceDir)) {
				resourcePathConfig.face3DResourceDir = f.getPath();
			}
			if(TextUtils.isEmpty(resourcePathConfig.mmuModelDir)) {
				resourcePathConfig.mmuModelDir = f.getPath();
			}
		}
		// 如果设置了photoMovieThemePath, 就会覆盖默认的resourcePath设置的路径
		if (!TextUtils.isEmpty(photoMovieThemePath)) {
			// Runs even without resourcePath, creating a config if needed, but fills the theme
			// path only when the config left it empty. Precedence: config field, then the
			// argument, then resourcePath.
			File f = new File(photoMovieThemePath);
			if (resourcePathConfig == null) {
				resourcePathConfig = new EditorSdk2.ResourcePathConfig();
			}
			if(TextUtils.isEmpty(resourcePathConfig.photoMovieThemePath)) {
				resourcePathConfig.photoMovieThemePath = f.getPath();
			}
		}

		// Copies each non-empty config field into the string map under its snake_case key; empty
		// fields are left out entirely rather than sent as empty strings.
		EditorSdk2.ResourcePathConfigMap resourcePathConfigMap = new EditorSdk2.ResourcePathConfigMap();
		Map<String, String> map = new HashMap<String, String>();
		if(resourcePathConfig != null) {
			if(!TextUtils.isEmpty(resourcePathConfig.beautyPath)) {
				map.put("beauty_path", resourcePathConfig.beautyPath);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.colorFilterPath)) {
				map.put("color_filter_path", resourcePathConfig.colorFilterPath);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.visualEffectPath)) {
				map.put("visual_effect_path", resourcePathConfig.visualEffectPath);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.magicFingerPath)) {
				map.put("magic_finger_path", resourcePathConfig.magicFingerPath);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabModelDir)) {
				map.put("ylab_model_dir", resourcePathConfig.ylabModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabSceneModelDir)) {
				map.put("ylab_scene_model_dir", resourcePathConfig.ylabSceneModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabMattingModelDir)) {
				map.put("ylab_matting_model_dir", resourcePathConfig.ylabMattingModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.aieditMattingModelDir)) {
				map.put("aiedit_matting_model_dir", resourcePathConfig.aieditMattingModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabGestureModelDir)) {
				map.put("ylab_gesture_model_dir", resourcePathConfig.ylabGestureModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabHairModelDir)) {
				map.put("ylab_hair_model_dir", resourcePathConfig.ylabHairModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabPoseModelDir)) {
				map.put("ylab_pose_model_dir", resourcePathConfig.ylabPoseModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabLandmarkModelDir)) {
				map.put("ylab_landmark_model_dir", resourcePathConfig.ylabLandmarkModelDir);
			}

			if(!TextUtils.isEmpty(resourcePathConfig.ylabGeneralHandposeModelDir)) {
				map.put("ylab_general_handpose_model_dir", resourcePathConfig.ylabGeneralHandposeModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabSkyModelDir)) {
				map.put("ylab_sky_model_dir", resourcePathConfig.ylabSkyModelDir);
			}

			if(!TextUtils.isEmpty(resourcePathConfig.ylabFaceAttributesModelDir)) {
				map.put("ylab_face_attributes_model_dir", resourcePathConfig.ylabFaceAttributesModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabKeypointModelDir)) {
				map.put("ylab_keypoint_model_dir", resourcePathConfig.ylabKeypointModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabAnimalLandmarksModelDir)) {
				map.put("ylab_animal_landmarks_model_dir", resourcePathConfig.ylabAnimalLandmarksModelDir);
			}

			if(!TextUtils.isEmpty(resourcePathConfig.ylabParsingModelDir)) {
				map.put("ylab_parsing_model_dir", resourcePathConfig.ylabParsingModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabSkinSegModelDir)) {
				map.put("ylab_skin_seg_model_dir", resourcePathConfig.ylabSkinSegModelDir);
			}

			if(!TextUtils.isEmpty(resourcePathConfig.ylabNailSegModelDir)) {
				map.put("ylab_nail_seg_model_dir", resourcePathConfig.ylabNailSegModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabClothSegModelDir)) {
				map.put("ylab_cloth_seg_model_dir", resourcePathConfig.ylabClothSegModelDir);
			}

			if(!TextUtils.isEmpty(resourcePathConfig.ylabArModelDir)) {
				map.put("ylab_ar_model_dir", resourcePathConfig.ylabArModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabFaceSegModelDir)) {
				map.put("ylab_face_seg_model_dir", resourcePathConfig.ylabFaceSegModelDir);
			}

			if(!TextUtils.isEmpty(resourcePathConfig.ylabHandSegModelDir)) {
				map.put("ylab_hand_seg_model_dir", resourcePathConfig.ylabHandSegModelDir);
			}
			// Head segmentation and hair direction have no defaults above, so they appear in the
			// map only when the caller set them.
			if(!TextUtils.isEmpty(resourcePathConfig.ylabHeadSegModelDir)) {
				map.put("ylab_head_seg_model_dir", resourcePathConfig.ylabHeadSegModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.ylabHairDirModelDir)) {
				map.put("ylab_hair_dir_model_dir", resourcePathConfig.ylabHairDirModelDir);
			}

			if(!TextUtils.isEmpty(resourcePathConfig.ylabPlaneModelDir)) {
				map.put("ylab_plane_model_dir", resourcePathConfig.ylabPlaneModelDir);
			}

			if(!TextUtils.isEmpty(resourcePathConfig.mmuAnimojiModelDir)) {
				map.put("mmu_animoji_model_dir", resourcePathConfig.mmuAnimojiModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.mmuBasewhiteModelDir)) {
				map.put("mmu_basewhite_model_dir", resourcePathConfig.mmuBasewhiteModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.mmuEarModelDir)) {
				map.put("mmu_ear_model_dir", resourcePathConfig.mmuEarModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.mmuFacepropModelDir)) {
				map.put("mmu_faceprop_model_dir", resourcePathConfig.mmuFacepropModelDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.mmuMemojiModelDir)) {
				map.put("mmu_memoji_model_dir", resourcePathConfig.mmuMemojiModelDir);
			}

			if(!TextUtils.isEmpty(resourcePathConfig.westerosDeformJsonPath)) {
				map.put("westeros_deform_json_path", resourcePathConfig.westerosDeformJsonPath);
			}
			// The A/B test JSON and, below, the metal library path and beautify assets directory
			// are never defaulted; they pass through only when provided.
			if(!TextUtils.isEmpty(resourcePathConfig.westerosAbTestJson)) {
				map.put("westeros_ab_test_json", resourcePathConfig.westerosAbTestJson);
			}


			if(!TextUtils.isEmpty(resourcePathConfig.photoMovieThemePath)) {
				map.put("photo_movie_theme_path", resourcePathConfig.photoMovieThemePath);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.metalLibPath)) {
				map.put("metal_lib_path", resourcePathConfig.metalLibPath);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.face3DResourceDir)) {
				map.put("face_3d_resource_dir", resourcePathConfig.face3DResourceDir);
			}
			if (!TextUtils.isEmpty(resourcePathConfig.ylabBeautifyAssetsResourceDir)) {
				map.put("ylab_beautify_assets_resource_dir", resourcePathConfig.ylabBeautifyAssetsResourceDir);
			}
			if(!TextUtils.isEmpty(resourcePathConfig.mmuModelDir)) {
				map.put("mmu_model_dir", resourcePathConfig.mmuModelDir);
			}
		}
		resourcePathConfigMap.resourcePathConfigMap = map;

		// The map is always sent, possibly empty, but the structured config only when one exists,
		// so native code can get both forms of the same paths.
		setResourcePathConfigMapNative(MessageNano.toByteArray(resourcePathConfigMap));
		if(resourcePathConfig != null) {
			setResourcePathConfigNative(MessageNano.toByteArray(resourcePathConfig));
		}

		// The plugin init and the runtime context holder are set up after the resource paths are
		// in native state and before initJniNative.
		FacelessPlugin.init(context);
		com.kwai.video.editorsdk2.runtime.RuntimeContextHolder.getInstance().setContext(context);

		// Receives the application context, or null when no context was given.
		initJniNative(ctx);
		jniInitialized = true;
	}

	/**
	 * Returns only the flag stored during init; it does not check whether any library is actually
	 * present.
	 */
	public static boolean hasBeautyFilterLibrary() {
		return beautyFilterLibraryEnabled;
	}

	/**
	 * Returns the device memory size in bytes from ActivityManager.MemoryInfo.totalMem. Below API
	 * 16, or if the lookup throws (for example with a null context), it logs and returns 0, and
	 * init passes that 0 on to native code.
	 */
	public static long getDeviceTotalMemory(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			try {
				ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(memoryInfo);
				return memoryInfo.totalMem;
			} catch (Exception e) {
				EditorSdkLogger.e("EditorSdk2Utils", "Could not getDeviceTotalMemory!");
			}
		}
		return 0L;
	}

	/**
	 * Passes the cache directory, the same one init set as the temp path, so files created under
	 * the native temp path are the ones removed.
	 */
	public static void deleteAllTempFiles(Context context) {
		deleteAllTempFilesNative(context.getCacheDir().getAbsolutePath());
	}

	/**
	 * Delegates with overwriteExisting true and depth 10, so existing files are replaced.
	 */
	public static void saveAssetsToSdCard(AssetManager am, String path) throws IOException {
		saveAssetsToSdCard(am, path, true, 10); // use a large enough number for "maxDepth"
	}

	/**
	 * Copies the "editorsdk" asset tree into path; because copyAssetsToDir adds the last segment
	 * of the source path, files end up under path + "/editorsdk". Throws IOException only when the
	 * target folder is missing and cannot be created.
	 */
	public static void saveAssetsToSdCard(AssetManager am, String path, boolean overwriteExisting, int maxDepth) throws IOException {
		File f = new File(path);
		if (!f.exists()) {
			if (!f.mkdirs()) {
				throw new IOException("Unable to create SDK assets folder");
			}
		}
		// create a .nomedia entry so media scanners skip these files
		new File(path, ".nomedia").mkdirs();
		// The absolute path is passed so relative input paths resolve against the process working
		// directory once, here.
		copyAssetsToDir(am, ANDROID_RESOURCE_PATH_SUBDIR, f.getAbsolutePath(), overwriteExisting, maxDepth);
	}

	@Deprecated
	public static boolean shouldBeTranscodedToEditor(VideoEditorProject project, int editorMinShortEdgeLimit, int editorMinLongEdgeLimit) {
		// Delegates with forceTranscode false.
		return shouldBeTranscodedToEditor(project, editorMinShortEdgeLimit, editorMinLongEdgeLimit, false);
	}

	public static boolean shouldBeTranscodedToEditor(VideoEditorProject project) {
		// Passing the project's own limits means the combined limits computed below reduce to
		// those same project limits.
		return shouldBeTranscodedToEditor(project, getProjectShortEdgeLimit(project), getProjectLongEdgeLimit(project));
	}

	/**
	 * Test if a project should be transcoded before edit.
	 */
	public static boolean shouldBeTranscodedToEditor(VideoEditorProject project, int editorMinShortEdgeLimit,
			int editorMinLongEdgeLimit, boolean forceTranscode) {
		// Only the first track asset is examined; any asset after it is ignored. A null or empty
		// project or asset list, or an empty asset path, all give false.
		if (project == null || project.trackAssets == null
				|| project.trackAssets.length == 0
				|| project.trackAssets[0] == null) {
			return false;
		}
		TrackAsset trackAsset = project.trackAssets[0];
		if (TextUtils.isEmpty(trackAsset.assetPath)) {
			return false;
		}

		// open asset to get probed file if not present yet
		if (trackAsset.probedAssetFile == null) {
			// Probes the file when the asset has no probed data. The probed asset is kept in a
			// local variable only; project.trackAssets[0] is not updated, so later calls probe
			// again. An open failure logs and returns false.
			try {
				trackAsset = openTrackAsset(trackAsset.assetPath);
			} catch (IOException | EditorSdk2InternalErrorException e) {
				EditorSdkLogger.e("EditorSdk2Utils", "error while opening track asset: " + trackAsset.assetPath, e);
				return false;
			}
		}

		// Display size accounts for sample aspect ratio but not rotation; since only the shorter
		// and longer edges are compared, rotation would not change the result.
		ProbedStream probedStream = getTrackAssetProbedStream(trackAsset);
		if (probedStream == null) {
			return false;
		}

		int trackWidth = getStreamDisplayWidth(probedStream);
		int trackHeight = getStreamDisplayHeight(probedStream);

		int maxShortEdge = Math.min(trackWidth, trackHeight);
		int maxLongEdge = Math.max(trackWidth, trackHeight);

		// The smaller of the two editor limits is capped by the project short limit, the larger by
		// the project long limit. With 720 and 1600 for a non-image project, the limits stay 720
		// and 1600, and a 1920x1080 source has short edge 1080 > 720, so it returns true.
		int projectShortEdgeLimit = Math.min(Math.min(editorMinShortEdgeLimit, editorMinLongEdgeLimit),
				getProjectShortEdgeLimit(project));
		int projectLongEdgeLimit = Math.min(Math.max(editorMinShortEdgeLimit, editorMinLongEdgeLimit),
				getProjectLongEdgeLimit(project));
		// With forceTranscode both limits become 5000, so true is returned only when the source
		// has an edge over 5000.
		if (forceTranscode) {
			projectLongEdgeLimit = 5000;
			projectShortEdgeLimit = 5000;
		}

		if (maxShortEdge > projectShortEdgeLimit || maxLongEdge > projectLongEdgeLimit) {
			return true;
		}

		return false;
	}

	public static void setTempPath(String path) {
		setTempPathNative(path);
	}

	/**
	 * Walks the asset tree depth-first, mirroring each directory under dstPath and copying files.
	 * maxDepth drops by one per directory level; a file is copied only when its remaining depth is
	 * 0 or more. With maxDepth 1, files directly inside the root asset folder are copied, while
	 * deeper files are skipped with a warning.
	 */
	public static void copyAssetsToDir(AssetManager am, String path, String dstPath,
										boolean overwriteExisting, int maxDepth) throws IOException {
		// AssetManager.list returns an empty array both for a file and for an empty or missing
		// directory, so those cases all take the file branch below.
		String[] objectNames = am.list(path);
		String[] snames = path.split("/");
		String shortName = snames[snames.length - 1];
		// For path "editorsdk/filters/a.png", shortName is "a.png", and the file is written as
		// dstPath + "/a.png".
		if (objectNames.length == 0) {
			// object is a file, copy it
			if (maxDepth >= 0) {
				String dstFile = dstPath + "/" + shortName;
				boolean overwrite = overwriteExisting;
				// When overwriting is off, an existing regular file is kept with a warning;
				// anything else at that path, including nothing, leads to a copy.
				if (!overwrite) {
					File f = new File(dstFile);
					if (f.exists() && f.isFile()) {
						EditorSdkLogger.w("EditorUtils", "dstFile " + dstFile + " already exists, will not overwritten it!");
						overwrite = false;
					} else {
						overwrite = true;
					}
				}
				if (overwrite) {
					copyAssetFile(am, path, dstFile);
				}
			} else {
				// Only the file is skipped; the directories above it have already been created, so
				// the target tree may contain empty folders.
				EditorSdkLogger.w("EditorUtils", "copy assets to sdcard, asset " + dstPath + "/" + shortName + " larger than maxDepth! Ignore it");
			}
		} else {
			// object is a directory, iterate through child objects
			String newDir = dstPath + "/" + shortName;
			// Directories are created whatever maxDepth is; only file copies are limited by depth.
			// A mkdir failure is not checked here and surfaces later when a child copy fails to
			// open its output file.
			File f = new File(newDir);
			if (!f.exists()) {
				f.mkdir();
			}
			for (int i = 0; i < objectNames.length; i++) {
				// Child asset paths are built with "/" and each child gets depth reduced by one,
				// so a child at depth -1 is still visited but its files are skipped.
				copyAssetsToDir(am, path + "/" + objectNames[i], newDir, overwriteExisting, maxDepth - 1);
			}
		}
	}

	/**
	 * Streams the asset into a temporary sibling file in 1024-byte chunks, then renames it onto
	 * the final name, so the destination path never shows a half-written copy under its final
	 * name.
	 */
	public static void copyAssetFile(AssetManager am, String srcFileName, String dstFileName) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		// The millisecond suffix keeps the temporary name apart from the destination; for "x.png"
		// it is like "x.png_" followed by the current time.
		String tmpDstFileName = dstFileName + "_" + System.currentTimeMillis();
		try {
			inputStream = am.open(srcFileName);
			File f = new File(tmpDstFileName);
			outputStream = new FileOutputStream(f);
			byte[] buff = new byte[1024];
			int len = 0;
			while ((len = inputStream.read(buff)) != -1) {
				outputStream.write(buff, 0, len);
			}
			outputStream.close();
			File dstFile = new File(dstFileName);


			// The rename's boolean result is not checked; if it returns false, the data stays in
			// the temporary file.
			f.renameTo(dstFile);
		} finally {
			// Closing in finally covers reads and writes that throw; the output stream may be
			// closed a second time here, which FileOutputStream allows.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException ex) { /* Ignore */ }
		}
	}

	/**
	 * Opens a track asset from a media file and probes its properties.
	 *
	 * @param assetPath   the path of the media asset
	 * @return            the opened TrackAsset
	 * @throws IOException when the asset can't be opened
	 * @throws EditorSdk2InternalErrorException when the native result can't be parsed
	 */
	public static EditorSdk2.TrackAsset openTrackAsset(String assetPath)
			throws IOException, EditorSdk2InternalErrorException {
		// Delegates with no separate audio file and no input options.
		return openTrackAsset(assetPath, null, null);
	}

	/**
	 * Sends the serialized options, or null when none are given, and parses the native reply. A
	 * parse failure throws EditorSdk2InternalErrorException; a non-zero errorCode throws
	 * IOException with that code.
	 */
	public static EditorSdk2.TrackAsset openTrackAsset(String assetPath, String audioAssetPath,
													   InputFileOptions options)
			throws IOException, EditorSdk2InternalErrorException {
		byte[] payload = openTrackAssetWithOptionsNative(assetPath,
				options == null ? null : MessageNano.toByteArray(options));
		OpenTrackAssetNativeReturnValue val = null;
		try {
			val = OpenTrackAssetNativeReturnValue.parseFrom(payload);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Error parsing asset from protobuf!", e);
		}
		if (val.errorCode != 0) {
			throw new IOException("Open asset failed with error code " + val.errorCode);
		}

		// A separate audio file is probed with openFile and attached to the returned asset; if
		// that probe fails, the exception propagates and no asset is returned.
		if (audioAssetPath != null) {
			val.asset.assetAudioPath = audioAssetPath;
			val.asset.probedAssetAudioFile = EditorSdk2Utils.openFile(audioAssetPath);
		}
		return val.asset;
	}

	@Deprecated
	public static List<AudioUnitAmplitudeInfo> getAudioWaveData(String audioFileName, double sampleInterval)
			throws EditorSdk2InternalErrorException {
		// Returns a new empty list without reading the file; sampleInterval is not used.
		return new ArrayList<>();
	}

	/**
	 * Opens an audio asset from a file and probes its properties.
	 *
	 * @param assetPath the path of the media asset
	 * @return          the opened AudioAsset
	 * @throws IOException
	 * @throws EditorSdk2InternalErrorException
	 */
	public static EditorSdk2.AudioAsset openAudioAsset(String assetPath)
			throws IOException, EditorSdk2InternalErrorException {
		// Parses the native reply like openTrackAsset: unparsable bytes throw
		// EditorSdk2InternalErrorException and a non-zero errorCode throws IOException.
		byte[] payload = openAudioAssetNative(assetPath);
		OpenAudioAssetNativeReturnValue val = null;
		try {
			val = OpenAudioAssetNativeReturnValue.parseFrom(payload);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Error parsing asset from protobuf!", e);
		}
		if (val.errorCode != 0) {
			throw new IOException("Open asset failed with error code " + val.errorCode);
		}
		return val.asset;
	}

	/**
	 * Opens an audio asset from a file and sets its volume and repeat flag.
	 *
	 * @param assetPath the path of the media asset
	 * @param volume    the volume of the audio
	 * @param isRepeat  whether the audio is repeated
	 * @return          the opened AudioAsset
	 * @throws IOException
	 * @throws EditorSdk2InternalErrorException
	 */
	public static EditorSdk2.AudioAsset openAudioAsset(String assetPath, double volume, boolean isRepeat)
			throws IOException, EditorSdk2InternalErrorException {
		// Opens and probes first, then sets volume and repeat on the returned asset, so a failed
		// open throws before any field is set.
		EditorSdk2.AudioAsset asset = openAudioAsset(assetPath);
		asset.volume = volume;
		asset.isRepeat = isRepeat;
		return asset;
	}

	/**
	 * Open a file. A ProbedFile message will be returned after the call. If the file is not
	 * accessible or can't be decoded, an exception will be thrown.
	 *
	 * @param assetPath the file to be opened
	 * @return          the ProbedFile of the opened file
	 * @throws IOException
	 * @throws EditorSdk2InternalErrorException
	 */
	public static EditorSdk2.ProbedFile openFile(String assetPath)
			throws IOException, EditorSdk2InternalErrorException {
		// Returns only the probed file description, not an asset; openTrackAsset uses it to probe
		// a separate audio file.
		byte[] payload = openFileNative(assetPath);
		OpenFileNativeReturnValue val = null;
		try {
			val = OpenFileNativeReturnValue.parseFrom(payload);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Error parsing file from protobuf!", e);
		}
		if (val.errorCode != 0) {
			throw new IOException("Open file failed with error code " + val.errorCode);
		}
		return val.file;
	}

	public static EditorSdk2.VideoEditorProject createProjectWithFile(String videoFileName)
			throws IOException, EditorSdk2InternalErrorException {
		// The native side builds the whole project from one file; the Java side only checks the
		// error code and returns the parsed project.
		byte[] payload = createProjectWithFileNative(videoFileName);
		CreateProjectNativeReturnValue val = null;
		try {
			val = CreateProjectNativeReturnValue.parseFrom(payload);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Error parsing project from protobuf!", e);
		}
		if (val.errorCode != 0) {
			throw new IOException("Open file failed with error code " + val.errorCode);
		}
		return val.project;
	}

	/**
	 * Creates a project from a .bfr file with the given frame rate and an optional audio file.
	 *
	 * @param fileName	 the path of the .bfr file
	 * @param fps      input frame rate, used as 1000/fps
	 * @return           the created project
	 * @throws IOException
	 * @throws EditorSdk2InternalErrorException
	 */
	public static EditorSdk2.VideoEditorProject createProjectWithBfrAndAudio(
			String fileName, int fps, String audio_filename)
			throws IOException, EditorSdk2InternalErrorException {
		// The int rate becomes the fraction 1000/fps; for fps 25 that is num 1000 and den 25,
		// which the overload below copies into the input options.
		return createProjectWithBfrAndAudio(fileName, createRational(1000, fps), audio_filename);
	}

	public static EditorSdk2.VideoEditorProject createProjectWithBfrAndAudio(
			String fileName, Rational fps, String audio_filename)
			throws IOException, EditorSdk2InternalErrorException {
		// The extension check ignores case, so "clip.BFR" is accepted; null or any other extension
		// throws IOException before native code runs.
		if(fileName == null || !fileName.toLowerCase().endsWith(".bfr")) {
			throw new IOException("Invalid bfr path: " + fileName);
		}

		InputFileOptions input_file_options = new InputFileOptions();
		// A fresh Rational is built from the caller's num and den, so the options never share the
		// caller's object.
		Rational f = new Rational();
		f.num = fps.num;
		f.den = fps.den;
		input_file_options.frameRate = f;

		byte[] payload = createProjectWithFileAndOptionsNative(fileName, MessageNano.toByteArray(input_file_options));
		CreateProjectNativeReturnValue val = null;
		try {
			val = CreateProjectNativeReturnValue.parseFrom(payload);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Error parsing project from protobuf!", e);
		}
		if (val.errorCode != 0) {
			throw new IOException("Open file failed with error code " + val.errorCode);
		}

		EditorSdk2.VideoEditorProject project = val.project;

		// Null and "" both mean no audio. Otherwise the audio is attached to the first track
		// asset, and a failed probe throws after the project was already created natively.
		if(audio_filename != null && !audio_filename.equals("")) {
			project.trackAssets[0].assetAudioPath = audio_filename;
			project.trackAssets[0].probedAssetAudioFile = openFile(audio_filename);
		}

		return project;
	}

	/**
	 * Returns input options with a frame rate of 20/1.
	 */
	public static EditorSdk2.InputFileOptions createDefaultBfrOptions() {
		EditorSdk2.InputFileOptions options = new EditorSdk2.InputFileOptions();
		EditorSdk2.Rational frameRate = new EditorSdk2.Rational();
		options.frameRate = frameRate;
		frameRate.num = 20L;
		frameRate.den = 1L;
		return options;
	}

	/**
	 * Same parse and error-code handling as createProjectWithFile, for several files in one native
	 * call.
	 */
	public static  EditorSdk2.VideoEditorProject createProjectWithFileArray(String[] videoFileNameArray)
			throws IOException, EditorSdk2InternalErrorException {
		byte[] payload= createProjectWithFileArrayNative(videoFileNameArray);
		CreateProjectNativeReturnValue val = null;
		try {
			val = CreateProjectNativeReturnValue.parseFrom(payload);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Error parsing project from protobuf!", e);
		}
		if (val.errorCode != 0) {
			throw new IOException("Open file failed with error code " + val.errorCode);
		}
		return val.project;
	}

	/**
	 * Delegates with 2.0 seconds per image, no options and no audio.
	 */
	public static EditorSdk2.VideoEditorProject createProjectWithPhotoArray(String[] photoFileNameArray) {
		return createProjectWithPhotoArray(photoFileNameArray, 2.0, null, null);
	}

	public static EditorSdk2.VideoEditorProject createProjectWithPhotoArray(String[] photoFileNameArray,
			double singleImageDuration, InputFileOptions options, String audioPath) {
		// Returns null rather than an empty project when there are no photos. No file is opened or
		// probed here; that happens when the project is loaded.
		if (photoFileNameArray == null || photoFileNameArray.length == 0) {
			return null;
		}
		// A zero or negative duration falls back to the 2.0 default.
		if (singleImageDuration <= 0.0) {
			singleImageDuration = 2.0;
		}
		VideoEditorProject project = new VideoEditorProject();
		project.trackAssets = new TrackAsset[photoFileNameArray.length];
		if (options == null) {
			options = new InputFileOptions();
			// The rate is 1 over the duration rounded up: 2.5 seconds gives 1/3, and 2.0 gives
			// 1/2. A caller's options object is used unchanged.
			options.frameRate = createRational(1, (int)Math.ceil(singleImageDuration));
		}
		for (int i = 0; i < photoFileNameArray.length; ++i) {
			TrackAsset asset = new TrackAsset();
			asset.assetPath = photoFileNameArray[i];
			asset.assetSpeed = 1.0;
			asset.volume = 1.0;
			// Each image covers the range 0 to singleImageDuration; createTimeRange gives each
			// range its own random ID.
			asset.clippedRange = createTimeRange(0, singleImageDuration);
			// Every asset references the same options object, so changing it through one asset
			// changes it for all of them.
			asset.assetPathOptions = options;
			asset.assetId = getRandomID();
			project.trackAssets[i] = asset;
		}

		// Setting the photo-movie flag makes isSingleImageProject false even for one photo, so
		// such a project gets the 720/1600 edge limits.
		project.isKwaiPhotoMovie = true;
		project.projectId = getRandomID();

		// Null and "" both mean no audio; otherwise one audio asset at volume 1.0 is added.
		if (audioPath != null && !audioPath.equals("")) {
			project.audioAssets = new AudioAsset[1];
			project.audioAssets[0] = new AudioAsset();
			project.audioAssets[0].assetId = getRandomID();
			project.audioAssets[0].assetPath = audioPath;
			project.audioAssets[0].volume = 1.0;
		}
		return project;
	}

	/**
	 * Serializes the project and returns a new parsed project from the native reply; the passed
	 * object is not updated, so callers must use the return value.
	 */
	public static EditorSdk2.VideoEditorProject loadProjectWithSizeLimitation(VideoEditorProject project, PreviewSizeLimitation sizeLimitation)
			throws EditorSdk2InternalErrorException {
		// Sends getValue(), for example 0 for DEFAULT and 6 for 540P.
		byte[] payload = loadProjectNative(MessageNano.toByteArray(project), sizeLimitation.getValue());
		VideoEditorProject loadProj = null;
		try {
			loadProj = VideoEditorProject.parseFrom(payload);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Unable to parse protobuf object", e);
		}

		return loadProj;
	}

	/**
	 * Loads with PREVIEW_SIZE_LIMITATION_DEFAULT, whose value 0 is also what
	 * getAllAssetLayoutInfos sends without a limitation.
	 */
	public static EditorSdk2.VideoEditorProject loadProject(VideoEditorProject project) throws EditorSdk2InternalErrorException {
		return loadProjectWithSizeLimitation(project, PreviewSizeLimitation.PREVIEW_SIZE_LIMITATION_DEFAULT);
	}

	/**
	 * Same parse and error-code handling as the other open methods.
	 */
	public static EditorSdk2.SubAsset openSubAsset(String assetPath)
			throws IOException, EditorSdk2InternalErrorException {
		byte[] payload = openSubAssetNative(assetPath);
		OpenSubAssetNativeReturnValue val = null;
		try {
			val = OpenSubAssetNativeReturnValue.parseFrom(payload);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Error parsing asset from protobuf!", e);
		}
		if (val.errorCode != 0) {
			throw new IOException("Open asset failed with error code " + val.errorCode);
		}
		return val.asset;
	}

	public static EditorSdk2.AnimatedSubAsset openAnimatedSubAsset(String assetPath)
			throws IOException, EditorSdk2InternalErrorException {
		// Uses the same native call as openSubAsset and parses the reply as the animated sub-asset
		// result type.
		byte[] payload = openSubAssetNative(assetPath);
		OpenAnimatedSubAssetNativeReturnValue val = null;
		try {
			val = OpenAnimatedSubAssetNativeReturnValue.parseFrom(payload);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Error parsing asset from protobuf!", e);
		}
		if (val.errorCode != 0) {
			throw new IOException("Open asset failed with error code " + val.errorCode);
		}
		return val.asset;
	}

	/**
	 * Keeps every other field of the existing asset, such as clip range, speed and volume, and
	 * replaces only the probed data and path. The new dataId marks that the data changed; the
	 * assetId stays the same.
	 */
	public static void trackAssetReplaceFile(EditorSdk2.TrackAsset oldTrackAsset, String assetPath)
			throws IOException, EditorSdk2InternalErrorException {
		EditorSdk2.TrackAsset newTrackAsset = openTrackAsset(assetPath);
		// The asset is updated only after the new file opened without error, so a failed open
		// leaves the old asset untouched.
		oldTrackAsset.probedAssetFile = newTrackAsset.probedAssetFile;
		oldTrackAsset.assetPath = assetPath;
		oldTrackAsset.dataId = getRandomID();
	}

	/**
	 * Unlike the track and sub-asset versions, this also gives the asset a new assetId.
	 */
	public static void animatedSubAssetReplaceFile(EditorSdk2.AnimatedSubAsset oldSubAsset, String assetPath)
			throws IOException, EditorSdk2InternalErrorException {
		EditorSdk2.AnimatedSubAsset newSubAsset = openAnimatedSubAsset(assetPath);
		oldSubAsset.probedAssetFile = newSubAsset.probedAssetFile;
		oldSubAsset.assetPath = assetPath;
		oldSubAsset.dataId = getRandomID();
		oldSubAsset.assetId = getRandomID();
	}

	/**
	 * Same pattern as trackAssetReplaceFile: only probed data, path and dataId change.
	 */
	public static void subAssetReplaceFile(EditorSdk2.SubAsset oldSubAsset, String assetPath)
			throws IOException, EditorSdk2InternalErrorException {
		EditorSdk2.SubAsset newSubAsset = openSubAsset(assetPath);
		oldSubAsset.probedAssetFile = newSubAsset.probedAssetFile;
		oldSubAsset.assetPath = assetPath;
		oldSubAsset.dataId = getRandomID();
	}

	/*
	 * Utility functions
	 */
	public static EditorSdk2.Vec2f createDefaultBazierIn() {
		// The default Bezier handles are (0,0) for "in" and (1,1) for "out", the two ends of the
		// unit square.
		return createVec2f(0, 0);
	}

	public static EditorSdk2.Vec2f createDefaultBazierOut() {
		return createVec2f(1, 1);
	}

	public static EditorSdk2.Vec2f createVec2f(double x, double y) {
		EditorSdk2.Vec2f vec = new EditorSdk2.Vec2f();
		vec.x = x;
		vec.y = y;
		return vec;
	}

	/**
	 * No check is made on den, so a zero denominator is stored as given.
	 */
	public static EditorSdk2.Rational createRational(int num, int den) {
		EditorSdk2.Rational rational = new EditorSdk2.Rational();
		rational.num = num;
		rational.den = den;
		return rational;
	}

	public static EditorSdk2.Color createRGBAColor(float red, float green, float blue, float alpha) {
		EditorSdk2.Color color = new EditorSdk2.Color();
		color.red = red;
		color.green = green;
		color.blue = blue;
		color.alpha = alpha;
		return color;
	}

	/**
	 * Each call gets a new random id, so two ranges with equal start and duration still have
	 * different IDs.
	 */
	public static EditorSdk2.TimeRange createTimeRange(double start, double duration) {
		EditorSdk2.TimeRange range = new EditorSdk2.TimeRange();
		range.start = start;
		range.duration = duration;
		range.id = getRandomID();
		return range;
	}

	/**
	 * Sums wall-clock millis, the nanoTime counter and two scaled random ints. Nothing checks the
	 * result against IDs already in use.
	 */
	public static long getRandomID() {
		return System.currentTimeMillis() + System.nanoTime() + mRandom.nextInt() * 129 + mRandom.nextInt() * 5;
	}

	/**
	 * The three builders set timeEffectType 1 for repeat, 2 for slow motion and 3 for reverse;
	 * only the field matching the type is filled.
	 */
	public static EditorSdk2.TimeEffectParam createRepeatTimeEffectParam(
			EditorSdk2.TimeRange effectRange, int effectRepeat)
	{
		EditorSdk2.TimeEffectParam param = new EditorSdk2.TimeEffectParam();
		param.timeEffectType = 1;
		param.effectRepeatTimes = effectRepeat;
		param.range = effectRange;
		param.id = getRandomID();
		return param;
	}

	public static EditorSdk2.TimeEffectParam createSlowTimeEffectParam(
			EditorSdk2.TimeRange effectRange, double speed)
	{
		EditorSdk2.TimeEffectParam param = new EditorSdk2.TimeEffectParam();
		param.timeEffectType = 2;
		param.effectSlowSpeed = speed;
		param.range = effectRange;
		param.id = getRandomID();
		return param;
	}

	/**
	 * Sets neither range nor speed, so a reverse effect built here has no time range.
	 */
	public static EditorSdk2.TimeEffectParam createReverseTimeEffectParam() {
		EditorSdk2.TimeEffectParam param = new EditorSdk2.TimeEffectParam();
		param.timeEffectType = 3;
		param.id = getRandomID();
		return param;
	}

	/**
	 * The range object is stored by reference, not copied.
	 */
	public static EditorSdk2.TouchEffectParam createTouchEffectParam(int touchEffectType, EditorSdk2.TimeRange range) {
		EditorSdk2.TouchEffectParam param = new EditorSdk2.TouchEffectParam();
		param.touchEffectType = touchEffectType;
		param.range = range;
		param.id = getRandomID();
		return param;
	}

	public static EditorSdk2.VisualEffectParam createVisualEffectParam(int visualEffectType, EditorSdk2.TimeRange range) {
		EditorSdk2.VisualEffectParam param = new EditorSdk2.VisualEffectParam();
		param.visualEffectType = visualEffectType;
		param.range = range;
		param.id = getRandomID();
		return param;
	}

	/**
	 * A new id is drawn for every parameter object.
	 */
	public static EditorSdk2.AudioFilterParam createAudioFilterParam(int audioChangeType, int audioEffectType,
			boolean enableDenoise) {
		EditorSdk2.AudioFilterParam param = new EditorSdk2.AudioFilterParam();
		param.id = getRandomID();
		param.audioChangeType = audioChangeType;
		param.audioEffectType = audioEffectType;
		param.enableDenoise = enableDenoise;
		return param;
	}

	/**
	 * This overload leaves quality unset; the next one also sets it.
	 */
	public static EditorSdk2.BeautyFilterParam createBeautyFilterParam(int type, int bright, int soft) {
		EditorSdk2.BeautyFilterParam param = new EditorSdk2.BeautyFilterParam();
		param.type = type;
		param.soft = soft;
		param.bright = bright;
		param.id = getRandomID();
		return param;
	}

	public static EditorSdk2.BeautyFilterParam createBeautyFilterParam(int type, int bright, int soft, int quality) {
		EditorSdk2.BeautyFilterParam param = new EditorSdk2.BeautyFilterParam();
		param.type = type;
		param.soft = soft;
		param.bright = bright;
		param.quality = quality;
		param.id = getRandomID();
		return param;
	}

	public static EditorSdk2.ColorFilterParam createColorFilterParam(int type, double intensity) {
		return createColorFilterParam(type, intensity, new String[0]);
	}

	/**
	 * The resource list is copied with Arrays.copyOf, so later changes to the caller's array do
	 * not affect the param. A null array leaves the field as constructed.
	 */
	public static EditorSdk2.ColorFilterParam createColorFilterParam(int type, double intensity, String[] resourceFiles) {
		EditorSdk2.ColorFilterParam param = new EditorSdk2.ColorFilterParam();
		param.type = type;
		param.intensity = intensity;
		if (resourceFiles != null) {
			param.resourceFiles = Arrays.copyOf(resourceFiles, resourceFiles.length);
		}
		param.id = getRandomID();
		return param;
	}

	/**
	 * Unlike the other builders, this one assigns no id.
	 */
	public static EditorSdk2.KwaiPhotoMovieParam createKwaiPhotoMovieParam(int transitionType) {
		EditorSdk2.KwaiPhotoMovieParam param = new EditorSdk2.KwaiPhotoMovieParam();
		param.transitionType = transitionType;
		return param;
	}

	/**
	 * Each entry becomes a deform param keyed by its mode, for example {3: 0.5f} becomes key 3
	 * with mode 3 and intensity 0.5. The map must not be null, since its entries are read
	 * directly.
	 */
	public static EditorSdk2.WesterosBeautyFilterParam createWesterosBeautyFilterParam(float brightIntensity,
			float softenIntensity, Map<Integer, Float> deformIntensities) {
		EditorSdk2.WesterosBeautyFilterParam param = new EditorSdk2.WesterosBeautyFilterParam();
		param.brightIntensity = brightIntensity;
		param.softenIntensity = softenIntensity;
		param.deformParams = new HashMap<>();
		for (Map.Entry<Integer, Float> entry : deformIntensities.entrySet()) {
			EditorSdk2.DeformParam deformParam = new EditorSdk2.DeformParam();
			deformParam.mode = entry.getKey().intValue();
			deformParam.intensity = entry.getValue().floatValue();
			param.deformParams.put(deformParam.mode, deformParam);
		}
		return param;
	}

	/**
	 * Null gives an empty map; a disabled filter gives only "enable" = "0". An enabled filter
	 * gives "enable" = "1" plus "g_type", "h_type" and "wb" when private data exists; the two type
	 * strings come from native lookups.
	 */
	public static Map<String, String> convertEnhanceFilterParamToStringMap(EditorSdk2.EnhanceFilterParam param) {
		Map<String, String> map = new HashMap<>();
		if (param == null) {
			return map;
		}
		if (!param.enableEnhanceFilter) {
			map.put("enable", "0");
			return map;
		}
		map.put("enable", "1");
		EditorSdk2.EnhanceFilterParamPrivate privateData = param.privateData;
		if (privateData != null) {
			map.put("g_type", getGrayFromType(privateData.grayFilterType));
			map.put("h_type", getDehazeFromType(param.privateData.dehazeFilterType));
			map.put("wb", param.privateData.enableCorrection ? "1" : "0");
		}
		return map;
	}

	// Moves values stored under the "magic_*" keys to the matching resource path keys.
	public static Map<String, String> createDynamicResourcePathConfigMap(Map<String, String> map) {
		// The map is changed in place and returned. A value already stored under a target key is
		// overwritten; for {"magic_ycnn_model_sky": "/m", "ylab_sky_model_dir": "/old"}, the
		// result is {"ylab_sky_model_dir": "/m"}.
		if (map == null) {
			return null;
		}
		if (map.containsKey("magic_ycnn_model_scene")) {
			map.put("ylab_scene_model_dir", map.get("magic_ycnn_model_scene"));
			map.remove("magic_ycnn_model_scene");
		}
		if (map.containsKey("magic_ycnn_model_matting")) {
			map.put("ylab_matting_model_dir", map.get("magic_ycnn_model_matting"));
			map.remove("magic_ycnn_model_matting");
		}
		if (map.containsKey("magic_ycnn_model_gesture")) {
			map.put("ylab_gesture_model_dir", map.get("magic_ycnn_model_gesture"));
			map.remove("magic_ycnn_model_gesture");
		}
		if (map.containsKey("magic_ycnn_model_hair")) {
			map.put("ylab_hair_model_dir", map.get("magic_ycnn_model_hair"));
			map.remove("magic_ycnn_model_hair");
		}
		if (map.containsKey("magic_ycnn_model_humanpose")) {
			map.put("ylab_pose_model_dir", map.get("magic_ycnn_model_humanpose"));
			map.remove("magic_ycnn_model_humanpose");
		}
		if (map.containsKey("magic_ycnn_model_landmark")) {
			map.put("ylab_landmark_model_dir", map.get("magic_ycnn_model_landmark"));
			map.remove("magic_ycnn_model_landmark");
		}
		if (map.containsKey("magic_ycnn_model_general_handpose")) {
			map.put("ylab_general_handpose_model_dir", map.get("magic_ycnn_model_general_handpose"));
			map.remove("magic_ycnn_model_general_handpose");
		}
		if (map.containsKey("magic_ycnn_model_sky")) {
			map.put("ylab_sky_model_dir", map.get("magic_ycnn_model_sky"));
			map.remove("magic_ycnn_model_sky");
		}
		if (map.containsKey("magic_ycnn_model_face_attributes")) {
			map.put("ylab_face_attributes_model_dir", map.get("magic_ycnn_model_face_attributes"));
			map.remove("magic_ycnn_model_face_attributes");
		}
		if (map.containsKey("magic_ycnn_model_human_keypoint")) {
			map.put("ylab_keypoint_model_dir", map.get("magic_ycnn_model_human_keypoint"));
			map.remove("magic_ycnn_model_human_keypoint");
		}
		if (map.containsKey("magic_ycnn_model_animal_landmarks")) {
			map.put("ylab_animal_landmarks_model_dir", map.get("magic_ycnn_model_animal_landmarks"));
			map.remove("magic_ycnn_model_animal_landmarks");
		}
		if (map.containsKey("magic_ycnn_model_human_parsing")) {
			map.put("ylab_parsing_model_dir", map.get("magic_ycnn_model_human_parsing"));
			map.remove("magic_ycnn_model_human_parsing");
		}
		if (map.containsKey("magic_ycnn_model_skin_seg")) {
			map.put("ylab_skin_seg_model_dir", map.get("magic_ycnn_model_skin_seg"));
			map.remove("magic_ycnn_model_skin_seg");
		}
		if (map.containsKey("magic_ycnn_model_nail_seg")) {
			map.put("ylab_nail_seg_model_dir", map.get("magic_ycnn_model_nail_seg"));
			map.remove("magic_ycnn_model_nail_seg");
		}
		if (map.containsKey("magic_ycnn_model_cloth_seg")) {
			map.put("ylab_cloth_seg_model_dir", map.get("magic_ycnn_model_cloth_seg"));
			map.remove("magic_ycnn_model_cloth_seg");
		}
		if (map.containsKey("magic_ycnn_model_ar")) {
			map.put("ylab_ar_model_dir", map.get("magic_ycnn_model_ar"));
			map.remove("magic_ycnn_model_ar");
		}
		if (map.containsKey("magic_ycnn_model_face_seg")) {
			map.put("ylab_face_seg_model_dir", map.get("magic_ycnn_model_face_seg"));
			map.remove("magic_ycnn_model_face_seg");
		}
		if (map.containsKey("magic_ycnn_model_hand_seg")) {
			map.put("ylab_hand_seg_model_dir", map.get("magic_ycnn_model_hand_seg"));
			map.remove("magic_ycnn_model_hand_seg");
		}
		if (map.containsKey("magic_ycnn_model_head_seg")) {
			map.put("ylab_head_seg_model_dir", map.get("magic_ycnn_model_head_seg"));
			map.remove("magic_ycnn_model_head_seg");
		}
		if (map.containsKey("magic_ycnn_model_hair")) {
			map.put("ylab_hair_model_dir", map.get("magic_ycnn_model_hair"));
			map.remove("magic_ycnn_model_hair");
		}
		if (map.containsKey("magic_ycnn_model_plane")) {
			map.put("ylab_plane_model_dir", map.get("magic_ycnn_model_plane"));
			map.remove("magic_ycnn_model_plane");
		}
		if (map.containsKey("magic_mmu_model_animoji1")) {
			map.put("mmu_animoji_model_dir", map.get("magic_mmu_model_animoji1"));
			map.remove("magic_mmu_model_animoji1");
		}
		if (map.containsKey("magic_mmu_model_basewhite")) {
			map.put("mmu_basewhite_model_dir", map.get("magic_mmu_model_basewhite"));
			map.remove("magic_mmu_model_basewhite");
		}
		if (map.containsKey("magic_mmu_model_ear")) {
			map.put("mmu_ear_model_dir", map.get("magic_mmu_model_ear"));
			map.remove("magic_mmu_model_ear");
		}
		if (map.containsKey("magic_mmu_model_faceprop")) {
			map.put("mmu_faceprop_model_dir", map.get("magic_mmu_model_faceprop"));
			map.remove("magic_mmu_model_faceprop");
		}
		if (map.containsKey("magic_mmu_model_memoji")) {
			map.put("mmu_memoji_model_dir", map.get("magic_mmu_model_memoji"));
			map.remove("magic_mmu_model_memoji");
		}
		// The beautify key maps to a resource directory rather than a model directory.
		if (map.containsKey("magic_ycnn_beautify_assets")) {
			map.put("ylab_beautify_assets_resource_dir", map.get("magic_ycnn_beautify_assets"));
			map.remove("magic_ycnn_beautify_assets");
		}
		return map;
	}

	/**
	 * Creation is delegated to FaceSmoothFactory; no setup happens here.
	 */
	public static FaceSmooth createFaceSmooth() {
		return FaceSmoothFactory.create();
	}

	public static CGEMediaPlayerInterface createCGEMediaPlayer(String url) {
		return new CGEMediaPlayerWrapper(url);
	}

	/**
	 * Builds the error message object only; nothing is logged or thrown.
	 */
	public static EditorSdk2.EditorSdkError newError(int type, int code, String message) {
		EditorSdk2.EditorSdkError err = new EditorSdk2.EditorSdkError();
		err.type = type;
		err.code = code;
		err.message = message;
		return err;
	}

	/**
	 * Creates a remux task.
	 * @param context the context for the task
	 * @return instance of RemuxTask
	 */
	public static RemuxTask newRemuxTask(android.content.Context context) {
		// Each call returns a new task bound to the given context.
		return new RemuxTaskImpl(context);
	}

	/**
	 * Builds a two-key-frame map on unit time: (0,0) and (1,1) with originalDuration 1. The
	 * caller's vectors become the outgoing handle of the first frame and the incoming handle of
	 * the last. Null for either vector gives null.
	 */
	public static EditorSdk2.TimeMapParams create2PointTimeMapParams(Vec2f from, Vec2f to) {
		if (from == null || to == null) {
			return null;
		}

		EditorSdk2.TimeMapParams params = new EditorSdk2.TimeMapParams();
		params.keyFrames = new EditorSdk2.TimeMapKeyFrame[2];
		// Unit time lets the from and to handles describe a curve shape that is independent of
		// clip length.
		params.originalDuration = 1;

		EditorSdk2.TimeMapKeyFrame fromK = new EditorSdk2.TimeMapKeyFrame();
		fromK.originalTrackAssetPts = 0;
		fromK.mappedTrackAssetPts = 0;
		// The outer handles are fixed at (0,0) and (1,1); only the inner handles come from the
		// caller.
		fromK.lastBazierOut = createVec2f(0, 0);
		fromK.nextBazierIn = from;
		params.keyFrames[0] = fromK;

		EditorSdk2.TimeMapKeyFrame toK = new EditorSdk2.TimeMapKeyFrame();
		toK.originalTrackAssetPts = 1;
		toK.mappedTrackAssetPts = 1;
		toK.lastBazierOut = to;
		toK.nextBazierIn = createVec2f(1, 1);
		params.keyFrames[1] = toK;

		return params;
	}

	/**
	 * Pairs the two arrays index by index into key frames with default straight handles. Unequal
	 * lengths, null or empty arrays give null. The points are not sorted or validated.
	 */
	public static EditorSdk2.TimeMapParams createLinearTimeMapParams(double[] originalPtsArray,
														  double[] mappedPtsArray) {
		if (originalPtsArray == null || mappedPtsArray == null || originalPtsArray.length != mappedPtsArray.length
				|| mappedPtsArray.length == 0) {
			return null;
		}

		EditorSdk2.TimeMapParams params = new EditorSdk2.TimeMapParams();
		params.keyFrames = new EditorSdk2.TimeMapKeyFrame[originalPtsArray.length];
		// The last original pts is taken as the total duration, so the arrays are expected in
		// ascending order ending at the clip end; for [0, 2, 5] the duration is 5.
		params.originalDuration = originalPtsArray[originalPtsArray.length - 1];
		for (int i = 0; i < originalPtsArray.length; i++) {
			EditorSdk2.TimeMapKeyFrame kf = new EditorSdk2.TimeMapKeyFrame();
			kf.originalTrackAssetPts = originalPtsArray[i];
			kf.mappedTrackAssetPts = mappedPtsArray[i];
			kf.lastBazierOut = createDefaultBazierOut();
			kf.nextBazierIn = createDefaultBazierIn();
			params.keyFrames[i] = kf;
		}

		return params;
	}

	/**
	 * A null map or one with no key frames returns the pts unchanged without a native call;
	 * otherwise the whole map is serialized on every call.
	 */
	public static double mapTimeWithTimeMap(EditorSdk2.TimeMapParams timeMap, double originalPts) {
		if (timeMap == null || timeMap.keyFrames.length == 0) {
			return originalPts;
		}
		byte[] ps = MessageNano.toByteArray(timeMap);
		if (ps == null) {
			EditorSdkLogger.e("Unable to serialized data from animatedSubAsset");
			return originalPts;
		}

		return calcMappedTimeInTimeMapNative(ps, originalPts);
	}

	public static native double calcMappedTimeInTimeMapNative(byte[] timeMap, double originalPts);

	/**
	 * Uses the clipped range duration when a clip is set, otherwise the probed file duration; in
	 * that case probedAssetFile must be present, since no probing happens here.
	 */
	public static double getTrackAssetDisplayDuration(EditorSdk2.TrackAsset asset) {
		final EditorSdk2.TimeRange clipRange = asset.clippedRange;
		double clippedDuration = 0;
		if (clipRange != null) {
			clippedDuration = clipRange.duration;
		} else {
			clippedDuration = asset.probedAssetFile.duration;
		}
		return clippedDuration;
	}

	/**
	 * Maps the display duration through the asset's time map; without a time map it comes back
	 * unchanged. Null asset or display range gives 0.
	 */
	public static double getTimeMappedDurationForAnimatedSubAsset(EditorSdk2.AnimatedSubAsset asset) {
		if (asset == null || asset.displayRange == null) {
			return 0;
		}
		return mapTimeForAnimatedSubAsset(asset, asset.displayRange.duration);
	}
	/**
	 * Returns 0 for a null project, no animated assets, or an index outside 0..length-1.
	 */
	public static double getTimeMappedDurationForAnimatedSubAssetIndex(
			EditorSdk2.VideoEditorProject project, int materialTrackIndex) {
		if (project == null || project.animatedSubAssets == null ||
				materialTrackIndex < 0 || materialTrackIndex >= project.animatedSubAssets.length) {
			return 0;
		}
		final EditorSdk2.AnimatedSubAsset asset = project.animatedSubAssets[materialTrackIndex];
		return getTimeMappedDurationForAnimatedSubAsset(asset);
	}

	/**
	 * Without a time map the pts passes through unchanged.
	 */
	public static double mapTimeForAnimatedSubAsset(EditorSdk2.AnimatedSubAsset animatedSubAsset, double originalPts) {
		if (animatedSubAsset == null || animatedSubAsset.timeMap == null) {
			return originalPts;
		}

		return mapTimeWithTimeMap(animatedSubAsset.timeMap, originalPts);
	}

	/**
	 * Segment i plays durationArray[i] seconds of source at speedArray[i], so mapped time grows by
	 * duration*speed. With durations [2,3] and speeds [1,2], the key frames are (0,0), (2,2) and
	 * (5,8), and originalDuration is 5.
	 */
	public static EditorSdk2.TimeMapParams createLinearTimeMapParamsForSpeedInDuration(
			double[] durationArray, double[] speedArray) {
		if (durationArray == null || speedArray == null || durationArray.length != speedArray.length
				|| speedArray.length == 0) {
			return null;
		}

		EditorSdk2.TimeMapParams params = new EditorSdk2.TimeMapParams();
		params.keyFrames = new EditorSdk2.TimeMapKeyFrame[speedArray.length + 1];

		// The first key frame is left with its constructed Bezier handles; only the frames added
		// in the loop get the default handles.
		EditorSdk2.TimeMapKeyFrame fk = new EditorSdk2.TimeMapKeyFrame();
		fk.mappedTrackAssetPts = 0;
		fk.originalTrackAssetPts = 0;
		params.keyFrames[0] = fk;

		params.originalDuration = 0;

		for (int i = 0; i < durationArray.length; i++) {
			double duration = durationArray[i];
			double speed = speedArray[i];

			params.originalDuration += duration;

			EditorSdk2.TimeMapKeyFrame kf = new EditorSdk2.TimeMapKeyFrame();
			// Each frame builds on the previous one, so the key frames form a running sum of the
			// segments.
			kf.originalTrackAssetPts = params.keyFrames[i].originalTrackAssetPts + duration;
			kf.mappedTrackAssetPts = params.keyFrames[i].mappedTrackAssetPts + duration * speed;
			kf.lastBazierOut = createDefaultBazierOut();
			kf.nextBazierIn = createDefaultBazierIn();
			params.keyFrames[i + 1] = kf;
		}
		return params;
	}

	/**
	 * Here durationArray holds mapped time, so each segment's source length is duration/speed.
	 * With durations [2,3] and speeds [1,2], the key frames are (0,0), (2,2) and (3.5,5), and
	 * originalDuration is 3.5.
	 */
	public static EditorSdk2.TimeMapParams createLinearTimeMapParamsForSpeedInSourceDuration(
			double[] durationArray, double[] speedArray) {
		if (durationArray == null || speedArray == null || durationArray.length != speedArray.length
				|| speedArray.length == 0) {
			return null;
		}

		EditorSdk2.TimeMapParams params = new EditorSdk2.TimeMapParams();
		params.keyFrames = new EditorSdk2.TimeMapKeyFrame[speedArray.length + 1];

		EditorSdk2.TimeMapKeyFrame fk = new EditorSdk2.TimeMapKeyFrame();
		fk.mappedTrackAssetPts = 0;
		fk.originalTrackAssetPts = 0;
		params.keyFrames[0] = fk;

		params.originalDuration = 0;

		for (int i = 0; i < durationArray.length; i++) {
			double duration = durationArray[i];
			double speed = speedArray[i];

			// The speed divides the duration here, while the previous method multiplies by it.
			double sourceDuration = duration / speed;

			params.originalDuration += sourceDuration;

			EditorSdk2.TimeMapKeyFrame kf = new EditorSdk2.TimeMapKeyFrame();
			kf.originalTrackAssetPts = params.keyFrames[i].originalTrackAssetPts + sourceDuration;
			kf.mappedTrackAssetPts = params.keyFrames[i].mappedTrackAssetPts + duration;
			kf.lastBazierOut = createDefaultBazierOut();
			kf.nextBazierIn = createDefaultBazierIn();
			params.keyFrames[i + 1] = kf;
		}
		return params;
	}

	/**
	 * The native lookup returns the index; anything outside the array, including -1, gives null.
	 */
	public static EditorSdk2.TrackAsset getCurrentTrackAsset(VideoEditorProject project, double playbackPts) {
		if (project == null || project.trackAssets == null) {
			return null;
		}

		int index = getTrackAssetIndexByPts(project, playbackPts);
		if (index < 0 || index >= project.trackAssets.length) {
			return null;
		}
		return project.trackAssets[index];
	}

	/**
	 * Reads the value stored in private data, so it is 0.0 until the project has been through
	 * loadProject or another call that fills that data.
	 */
	public static double getComputedDuration(EditorSdk2.VideoEditorProject project) {
		if (project != null && project.privateData != null) {
			return project.privateData.computedDuration;
		}
		return 0.0;
	}

	public static double getComputedFps(EditorSdk2.VideoEditorProject project) {
		if (project != null && project.privateData != null) {
			return project.privateData.computedFps;
		}
		return 0.0;
	}

	/**
	 * An explicit output size wins: it is fitted into the project's edge limits and aligned to
	 * even. A 1440x2560 output in a non-image project scales by 0.5 to 720x1280. Without it, the
	 * private-data width is returned, or 0.
	 */
	public static int getComputedWidth(VideoEditorProject project) {
		int oriProcessedWidth = 0;
		if(project != null && project.privateData != null) {
			oriProcessedWidth = project.privateData.computedWidth;
		}
		// This line reads project fields, so the project must not be null here.
		if (project.projectOutputWidth > 0 && project.projectOutputHeight > 0) {
			return limitWidthAndHeight(
					project.projectOutputWidth,
					project.projectOutputHeight,
					getProjectShortEdgeLimit(project),
					getProjectLongEdgeLimit(project),
					2, 2).first;
		}
		return oriProcessedWidth;
	}

	/**
	 * Height counterpart of getComputedWidth; both call limitWidthAndHeight with the same
	 * arguments, so they stay consistent.
	 */
	public static int getComputedHeight(VideoEditorProject project) {
		int oriProcessedHeight = 0;
		if(project != null && project.privateData != null) {
			oriProcessedHeight = project.privateData.computedHeight;
		}
		if (project.projectOutputWidth > 0 && project.projectOutputHeight > 0) {
			return limitWidthAndHeight(
					project.projectOutputWidth,
					project.projectOutputHeight,
					getProjectShortEdgeLimit(project),
					getProjectLongEdgeLimit(project),
					2, 2).second;
		}
		return oriProcessedHeight;
	}

	/**
	 * Picks a base size, scales it down to fit the limit box in either orientation, then forces
	 * even sides. With base 1002x600 and limit 501x400, the scale is min(501/1002, 400/600) = 0.5,
	 * giving 501x300; the odd width becomes 500 and the height is recomputed as ceil(600*500/1002)
	 * = 300.
	 */
	public static Pair<Integer, Integer> getExportSize(EditorSdk2.VideoEditorProject project, int limitWidth, int limitHeight) {
		int exportWidth = getComputedWidth(project);
		int exportHeight = getComputedHeight(project);
		// A single-image project uses the size from the native call, which ignores the edge
		// limits.
		if (isProjectSingleImage(project)) {
			EditorSdk2.Size unlimitedSize = getProjectResolutionUnlimit(project);
			exportWidth = unlimitedSize.width;
			exportHeight = unlimitedSize.height;
		}
		// An explicit output size overrides both values above, unlimited.
		if (project.projectOutputWidth > 0 && project.projectOutputHeight > 0) {
			exportWidth = project.projectOutputWidth;
			exportHeight = project.projectOutputHeight;
		}
		// Long side is compared with long limit and short side with short limit, so a portrait
		// project against a landscape limit box is judged correctly.
		double scale = Math.min(Math.max(limitWidth, limitHeight) * 1.0 / Math.max(exportWidth, exportHeight),
				Math.min(limitWidth, limitHeight) * 1.0 / Math.min(exportWidth, exportHeight));
		int resultWidth;
		int resultHeight;
		// Scale is never above 1, so a small project is never scaled up. Width is truncated and
		// height rounded up.
		if (scale < 1.0) {
			resultWidth = (int) (exportWidth * scale);
			resultHeight = (int) Math.ceil(exportHeight * scale);
		} else {
			resultWidth = exportWidth;
			resultHeight = exportHeight;
		}
		// After an odd width is reduced, the height is recomputed with integer ceiling from the
		// original aspect so the ratio holds.
		int widthRemainder = resultWidth % 2;
		if (widthRemainder != 0) {
			resultWidth -= widthRemainder;
			resultHeight = (exportHeight * resultWidth + exportWidth - 1) / exportWidth;
		}
		// The final subtraction makes both sides even, rounding down.
		return new Pair<>(resultWidth - resultWidth % 2, resultHeight - resultHeight % 2);
	}

	/**
	 * Computes the full pair and keeps one side; getLimitedHeight does the same, so calling both
	 * runs the computation twice.
	 */
	public static int getLimitedWidth(int width, int height, PreviewSizeLimitation sizeLimitation) {
		return getLimitedSize(width, height, sizeLimitation).first;
	}

	public static int getLimitedHeight(int width, int height, PreviewSizeLimitation sizeLimitation) {
		return getLimitedSize(width, height, sizeLimitation).second;
	}

	/**
	 * Non-positive sizes come back unchanged. DEFAULT and 720P share the 720/1600 pair. These
	 * are the PROJECT_MAX_OUTPUT constants.
	 */
	public static Pair<Integer, Integer> getLimitedSize(int width, int height, PreviewSizeLimitation sizeLimitation) {
		// An 8192x2048 input with MAX_GL_SIZE has limits 4096/4096, and the scale min(4096/2048,
		// 4096/8192) = 0.5 gives 4096x1024.
		if (width > 0 && height > 0) {
			int shortEdgeLimit;
			int longEdgeLimit;
			switch (sizeLimitation) {
				case PREVIEW_SIZE_LIMITATION_540P:
					shortEdgeLimit = PROJECT_MAX_OUTPUT_SHORT_EDGE_540P;
					longEdgeLimit = PROJECT_MAX_OUTPUT_LONG_EDGE_540P;
					break;
				case PREVIEW_SIZE_LIMITATION_1080P:
					shortEdgeLimit = PROJECT_MAX_OUTPUT_SHORT_EDGE_1080P;
					longEdgeLimit = PROJECT_MAX_OUTPUT_LONG_EDGE_1080P;
					break;
				case PREVIEW_SIZE_LIMITATION_1440P:
					shortEdgeLimit = PROJECT_MAX_OUTPUT_SHORT_EDGE_1440P;
					longEdgeLimit = PROJECT_MAX_OUTPUT_LONG_EDGE_1440P;
					break;
				case PREVIEW_SIZE_LIMITATION_MAX_GL_SIZE:
					shortEdgeLimit = PROJECT_MAX_OUTPUT_MAX_GL_SIZE;
					longEdgeLimit = PROJECT_MAX_OUTPUT_MAX_GL_SIZE;
					break;
				default:
					shortEdgeLimit = PROJECT_MAX_OUTPUT_SHORT_EDGE_720P;
					longEdgeLimit = PROJECT_MAX_OUTPUT_LONG_EDGE_720P;
					break;
			}
			return limitWidthAndHeight(width, height, shortEdgeLimit, longEdgeLimit, 2, 2);
		}
		return new Pair<>(width, height);
	}

	/**
	 * Writes the limited size back into outWidth and outHeight, so the same Options object
	 * afterwards reports the target size rather than the decoded source size.
	 */
	public static void limitBitmapOptionsWidthAndHeight(BitmapFactory.Options options, int shortEdgeLimit,
			int longEdgeLimit, boolean alignToEven) {
		int widthAlignment;
		int heightAlignment;
		if (alignToEven) {
			widthAlignment = 2;
			heightAlignment = 2;
		} else {
			widthAlignment = 1;
			heightAlignment = 1;
		}
		Pair<Integer, Integer> size = limitWidthAndHeight(options.outWidth, options.outHeight, shortEdgeLimit,
				longEdgeLimit, widthAlignment, heightAlignment);
		options.outWidth = size.first;
		options.outHeight = size.second;
	}

	/**
	 * Scales (width, height) down to fit the edge limits and applies the alignment, which must be
	 * an even number for both dimensions to take effect.
	 */
	public static Pair<Integer, Integer> limitWidthAndHeight(int width, int height, int shortEdgeLimit,
			int longEdgeLimit, int widthAlignment, int heightAlignment) {
		// The edges are compared by size, not by which is width, so 800x3200 and 3200x800 get the
		// same scale.
		int shortEdge = Math.min(width, height);
		int longEdge = Math.max(width, height);
		int resultWidth;
		int resultHeight;
		// Sizes already inside both limits are kept as is: no upscaling.
		if (shortEdge <= shortEdgeLimit && longEdge <= longEdgeLimit) {
			resultWidth = width;
			resultHeight = height;
		} else {
			// The tighter of the two ratios wins. For 3200x800 with limits 720/1600, the ratios
			// are 0.9 and 0.5, so the scale 0.5 gives 1600x400; the products are truncated.
			double scale = Math.min((double) shortEdgeLimit / shortEdge, (double) longEdgeLimit / longEdge);
			resultWidth = (int) (width * scale);
			resultHeight = (int) (height * scale);
		}
		// Alignment applies only when both values are positive and even. Otherwise the scaled size
		// is returned unaligned.
		if (widthAlignment % 2 == 0 && heightAlignment % 2 == 0 && widthAlignment > 0 && heightAlignment > 0) {
			// For alignments above 2, the width is rounded up to the multiple and the height
			// recomputed by integer ceiling. Width 1002 and height 500 with alignment 4 become
			// 1004 and ceil(500*1004/1002) = 501, then 502 after the even step. The height
			// alignment value itself is not used here.
			if (widthAlignment > 2) {
				int widthRemainder = resultWidth % widthAlignment;
				if (widthRemainder != 0) {
					resultWidth += widthAlignment - widthRemainder;
					resultHeight = (height * resultWidth + width - 1) / width;
				}
			}
			// Odd values round up by one: 1001x3 becomes 1002x4.
			return new Pair<>(resultWidth + resultWidth % 2, resultHeight + resultHeight % 2);
		}
		// The error is logged only when neither alignment is 1, so passing 1 for one side silences
		// it.
		if (widthAlignment != 1 && heightAlignment != 1) {
			EditorSdkLogger.e("EditorSdkUtils",
					"alignment should be multiple of 2! width align: " + widthAlignment + ", height align: " + heightAlignment);
		}
		return new Pair<>(resultWidth, resultHeight);
	}

	/**
	 * Returns -1 when no video stream can be found, so callers can tell that apart from a zero
	 * frame count.
	 */
	public static int getTrackAssetNbFrames(EditorSdk2.TrackAsset asset) {
		ProbedStream stream = getTrackAssetProbedStream(asset);
		if (stream == null) {
			return -1;
		}
		return stream.nbFrames;
	}

	/**
	 * Adds the stream's own rotation to the asset's rotation and normalizes to 0..359. At 90 or
	 * 270 degrees, width and height are swapped. A stream rotation of 90 plus an asset rotation of
	 * 180 gives 270, so the display height is returned as width.
	 */
	public static int getTrackAssetWidth(EditorSdk2.TrackAsset asset) {
		ProbedStream stream = getTrackAssetProbedStream(asset);
		if (stream == null) {
			return 0;
		}

		// Java's % keeps the sign, so -90 stays -90; the next line turns it into 270.
		int rotation = (stream.rotation + asset.rotationDeg) % 360;
		rotation = (rotation + 360) % 360;
		boolean transpose = (rotation % 180 != 0);
		return transpose ?  getStreamDisplayHeight(stream) : getStreamDisplayWidth(stream);
	}

	/**
	 * Mirror of getTrackAssetWidth using the same normalized rotation.
	 */
	public static int getTrackAssetHeight(EditorSdk2.TrackAsset asset) {
		ProbedStream stream = getTrackAssetProbedStream(asset);
		if (stream == null) {
			return 0;
		}

		int rotation = (stream.rotation + asset.rotationDeg) % 360;
		rotation = (rotation + 360) % 360;
		boolean transpose = (rotation % 180 != 0);
		return transpose ? getStreamDisplayWidth(stream) : getStreamDisplayHeight(stream);
	}

	/**
	 * Returns only the rotation stored in the file, leaving out any rotation set on the asset.
	 */
	public static int getTrackAssetOriginRotation(EditorSdk2.TrackAsset asset) {
		ProbedStream stream = getTrackAssetProbedStream(asset);
		if (stream == null) {
			return 0;
		}
		return stream.rotation;
	}

	/**
	 * Unlike the width and height getters, the sum here is not normalized, so a negative total
	 * rotation stays negative.
	 */
	public static int getTrackAssetShowRotation(EditorSdk2.TrackAsset asset) {
		ProbedStream stream = getTrackAssetProbedStream(asset);
		if (stream == null) {
			return 0;
		}
		return (stream.rotation + asset.rotationDeg) % 360;
	}

	/**
	 * Returns the stream at videoStreamIndex. When the asset has no probed data, the file is
	 * opened to probe it, but the result is not stored back into the asset, so each such call
	 * probes again.
	 */
	public static ProbedStream getTrackAssetProbedStream(EditorSdk2.TrackAsset asset) {
		if (asset == null) {
			return null;
		}
		// Open failures are printed and turned into null, so callers see "no stream" rather than
		// an exception.
		ProbedFile probedFile = asset.probedAssetFile;
		if (probedFile == null) {
			try {
				TrackAsset trackAsset  = openTrackAsset(asset.assetPath);
				probedFile = trackAsset.probedAssetFile;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (EditorSdk2InternalErrorException e) {
				e.printStackTrace();
				return null;
			}
		}
		// A negative index, meaning no video stream, or an index past the array end gives null.
		if (probedFile == null || probedFile.streams == null || probedFile.videoStreamIndex < 0 || probedFile.streams.length <= probedFile.videoStreamIndex) {
			return null;
		}
		return probedFile.streams[probedFile.videoStreamIndex];
	}

	/**
	 * Same lookup as for track assets, probing through openSubAsset when needed.
	 */
	public static ProbedStream getSubAssetProbedStream(EditorSdk2.SubAsset asset) {
		if (asset == null) {
			return null;
		}
		ProbedFile probedFile = asset.probedAssetFile;
		if (probedFile == null) {
			try {
				probedFile = openSubAsset(asset.assetPath).probedAssetFile;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (EditorSdk2InternalErrorException e) {
				e.printStackTrace();
				return null;
			}
		}
		if (probedFile == null || probedFile.streams == null || probedFile.videoStreamIndex < 0 || probedFile.streams.length <= probedFile.videoStreamIndex) {
			return null;
		}
		return probedFile.streams[probedFile.videoStreamIndex];
	}

	/**
	 * Same lookup again, probing through openAnimatedSubAsset.
	 */
	public static ProbedStream getAnimatedSubAssetProbedStream(EditorSdk2.AnimatedSubAsset asset) {
		if (asset == null) {
			return null;
		}
		ProbedFile probedFile = asset.probedAssetFile;
		if (probedFile == null) {
			try {
				probedFile = openAnimatedSubAsset(asset.assetPath).probedAssetFile;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} catch (EditorSdk2InternalErrorException e) {
				e.printStackTrace();
				return null;
			}
		}
		if (probedFile == null || probedFile.streams == null || probedFile.videoStreamIndex < 0 || probedFile.streams.length <= probedFile.videoStreamIndex) {
			return null;
		}
		return probedFile.streams[probedFile.videoStreamIndex];
	}

	/**
	 * Only the stream's own rotation is considered; these assets have no extra rotation field
	 * here. Any value that is not a multiple of 180, including -90, swaps the sides.
	 */
	public static int getSubAssetWidth(EditorSdk2.SubAsset asset) {
		ProbedStream stream = getSubAssetProbedStream(asset);
		if (stream == null) {
			return 0;
		}
		return stream.rotation % 180 == 0 ? getStreamDisplayWidth(stream) : getStreamDisplayHeight(stream);
	}

	public static int getSubAssetHeight(EditorSdk2.SubAsset asset) {
		ProbedStream stream = getSubAssetProbedStream(asset);
		if (stream == null) {
			return 0;
		}
		return stream.rotation % 180 == 0 ? getStreamDisplayHeight(stream) : getStreamDisplayWidth(stream);
	}

	/**
	 * Same rule as getSubAssetWidth, applied to animated sub-assets.
	 */
	public static int getAnimatedSubAssetWidth(EditorSdk2.AnimatedSubAsset asset) {
		ProbedStream stream = getAnimatedSubAssetProbedStream(asset);
		if (stream == null) {
			return 0;
		}
		return stream.rotation % 180 == 0 ? getStreamDisplayWidth(stream) : getStreamDisplayHeight(stream);
	}

	public static int getAnimatedSubAssetHeight(EditorSdk2.AnimatedSubAsset asset) {
		ProbedStream stream = getAnimatedSubAssetProbedStream(asset);
		if (stream == null) {
			return 0;
		}
		return stream.rotation % 180 == 0 ? getStreamDisplayHeight(stream) : getStreamDisplayWidth(stream);
	}

	/**
	 * Returns 0 when there is no stream, no average rate or a zero denominator; 30000/1001 gives
	 * about 29.97.
	 */
	public static double getTrackAssetFps(EditorSdk2.TrackAsset asset) {
		ProbedStream stream = getTrackAssetProbedStream(asset);
		double fps = 0;
		if (stream != null && stream.avgFrameRate != null && stream.avgFrameRate.den != 0) {
			fps = (double) stream.avgFrameRate.num / (double) stream.avgFrameRate.den;
		}

		return fps;
	}

	/**
	 * Like getTrackAssetFps, but it requires a positive denominator and expects avgFrameRate to be
	 * present.
	 */
	public static double getTrackAssetFrameRate(EditorSdk2.TrackAsset asset) {
		ProbedStream stream = getTrackAssetProbedStream(asset);
		if (stream == null) {
			return 0.0;
		}

		Rational avgFrameRate = stream.avgFrameRate;
		return (avgFrameRate.den > 0) ? ((double) avgFrameRate.num) / avgFrameRate.den : 0.0;
	}

	/**
	 * Returns the stream's probed bit rate, or 0 when the asset or its video stream is missing.
	 */
	public static double getTrackAssetBitrate(EditorSdk2.TrackAsset asset) {
		double bitrate = 0;
		if (asset == null) {
			return bitrate;
		}
		ProbedStream stream = getTrackAssetProbedStream(asset);
		if (stream == null) {
			return bitrate;
		}

		bitrate = stream.bitRate;

		return bitrate;
	}

	@Deprecated
	public static EditorSdk2.TimeRange getTrackAssetDisplayRangeByIndex(EditorSdk2.VideoEditorProject project, int index) {
		if (project.trackAssets == null || project.trackAssets.length == 0 || index >= project.trackAssets.length) {
			throw new IllegalArgumentException("Index out of project track asset range.");
		}
		// The start is the sum of display durations of all earlier assets, with no transition
		// overlap: durations 3, 4 and 5 give index 2 the range starting at 7 with length 5.
		double start = 0.0;
		for (int i = 0; i < index; i++) {
			start += getTrackAssetDisplayDuration(project.trackAssets[i]);
		}
		return createTimeRange(start, getTrackAssetDisplayDuration(project.trackAssets[index]));
	}

	/**
	 * Same as the deprecated range method, except overlapping transitions pull later assets
	 * earlier; bad indices throw EditorSdk2InternalErrorException instead of
	 * IllegalArgumentException.
	 */
	public static EditorSdk2.TimeRange getTrackAssetRenderPosRangeByIndex(EditorSdk2.VideoEditorProject project, int index)
			throws EditorSdk2InternalErrorException {
		if (project.trackAssets == null || project.trackAssets.length == 0 || index >= project.trackAssets.length) {
			throw new EditorSdk2InternalErrorException("Index out of project track asset range.");
		}
		double start = 0.0;
		for (int i = 0; i < index; i++) {
			start += getTrackAssetDisplayDuration(project.trackAssets[i]);
			// overlapping transitions shorten the render position
			if (project.trackAssets[i].transitionParam != null
					&& transitionTypeHasOverlayDuration(project.trackAssets[i].transitionParam.type)) {
				// With durations 3, 4 and 5 and 1-second overlapping transitions on assets 0 and
				// 1, index 2 starts at 7 - 2 = 5. Whether a transition overlaps is decided
				// natively by its type.
				start -= project.trackAssets[i].transitionParam.duration;
			}
		}
		return createTimeRange(start, getTrackAssetDisplayDuration(project.trackAssets[index]));
	}

	/**
	 * The whole project is serialized on every call; -1 means a null project.
	 */
	public static int getTrackAssetIndexByPts(VideoEditorProject project, double ptsInProjectPlayback) {
		if(project == null) {
			return -1;
		}
		byte[] projectBytes = MessageNano.toByteArray(project);
		return getTrackAssetIndexByPtsNative(projectBytes, ptsInProjectPlayback);
	}

	/**
	 * Only a sample aspect ratio below 1 narrows the width. For width 1440 with SAR 3/4, the
	 * result is 1440*3/4 = 1080, rounded up to even.
	 */
	public static int getStreamDisplayWidth(EditorSdk2.ProbedStream stream) {
		if (stream == null) {
			return 0;
		}
		int resultWidth = stream.width;
		// A missing, zero or wider-than-tall ratio leaves the coded width unchanged;
		// getStreamDisplayHeight handles ratios above 1.
		if (stream.sampleAspectRatio != null && stream.sampleAspectRatio.den != 0 && stream.sampleAspectRatio.num != 0 && stream.sampleAspectRatio.den > stream.sampleAspectRatio.num) {
			resultWidth = (int)(resultWidth * stream.sampleAspectRatio.num / stream.sampleAspectRatio.den);
			resultWidth = resultWidth + resultWidth % 2;
		}

		return resultWidth;
	}

	/**
	 * Only a ratio above 1 shortens the height: height 1080 with SAR 4/3 gives 1080*3/4 = 810. So
	 * exactly one of width or height is adjusted for any non-square ratio.
	 */
	public static int getStreamDisplayHeight(EditorSdk2.ProbedStream stream) {
		if (stream == null) {
			return 0;
		}
		int resultHeight = stream.height;
		if (stream.sampleAspectRatio != null && stream.sampleAspectRatio.den != 0 && stream.sampleAspectRatio.num != 0 && stream.sampleAspectRatio.den < stream.sampleAspectRatio.num) {
			resultHeight = (int)(resultHeight * stream.sampleAspectRatio.den / stream.sampleAspectRatio.num);
			resultHeight = resultHeight + resultHeight % 2;
		}

		return resultHeight;
	}

	/**
	 * The path comes from native state and is not checked or created here.
	 */
	public static String getVideoCacheDirectory() {
		return getVideoCacheDirectoryNative();
	}

	/**
	 * Null gives 0 without a native call; otherwise the serialized project is sent.
	 */
	public static double getDisplayDuration(VideoEditorProject project) {
		if(project == null) {
			return 0;
		}
		byte[] projectBytes = MessageNano.toByteArray(project);
		return getDisplayDurationNative(projectBytes);
	}

	/**
	 * Updates the time maps of the project's animated sub-assets with the results computed natively
	 * for the given indices.
	 * @param project
	 * @param lowSpeedIndexArray  indices of the animated sub-assets
	 */
	public static void keepOriginalPlaybackSpeedForAnimatedSubAssets(VideoEditorProject project, int[] lowSpeedIndexArray)
			throws EditorSdk2InternalErrorException {
		// The project's animated sub-assets are updated in place; nothing is returned. Null
		// arguments simply return.
		if (project == null || lowSpeedIndexArray == null) {
			return;
		}
		try {
			byte[] projectBytes = MessageNano.toByteArray(project);
			if (projectBytes == null) {
				EditorSdkLogger.e("Unable to serialized data from AnimatedBindingSpeeds");
				return;
			}

			// The native result lists one time map per requested layer; each result is applied by
			// its own index, not by position in the list.
			byte[] bytes = getTimeMapParamsRetArrayForKeepingAnimatedPlaybackSpeedNative(projectBytes, lowSpeedIndexArray);
			TimeMapResultArray timeMapResult = TimeMapResultArray.parseFrom(bytes);
			for (TimeMapResult layer : timeMapResult.results) {
				// Results whose index is outside the animated sub-asset array are skipped.
				if (layer.index >= 0 && layer.index < project.animatedSubAssets.length) {
					project.animatedSubAssets[layer.index].timeMap = layer.timeMap;
				}
			}
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Unable to parse protobuf object for TimeMapParams", e);
		} catch (Exception e) {
			throw new EditorSdk2InternalErrorException("Unknown exception", e);
		}
	}

	/**
	 * Always returns null.
	 */
	@Deprecated
	public static EditorSdk2.TimeMapParams getTimeMapParamsForKeepingAnimatedPlaybackSpeed(
			TimeRange range,
			TimeRange[] updateClipRangeArray,
			double[] updateClipSpeedFactorArray) throws EditorSdk2InternalErrorException {
		return null;
	}

	/**
	 * Takes the serialized project plus the indices to keep at normal speed and returns serialized
	 * TimeMapResultArray bytes.
	 */
	public static native byte[] getTimeMapParamsRetArrayForKeepingAnimatedPlaybackSpeedNative(byte[] projectBytes, int[] animatingIndexArray);

	/**
	 * Check if the project consists of a single image track that is not a photo movie.
	 *
	 * @param project Project to check.
	 * @return
	 */
	public static boolean isSingleImageProject(EditorSdk2.VideoEditorProject project) {
		// True for a project of exactly one track asset, not flagged as a photo movie, whose path
		// has an image extension and no "%d". isProjectSingleImage below tests the same
		// conditions.
		return project != null && project.trackAssets != null
				&& project.trackAssets.length == 1
				&& !project.isKwaiPhotoMovie
				&& isSingleImagePath(project.trackAssets[0].assetPath);
	}

	public static boolean isProjectSingleImage(EditorSdk2.VideoEditorProject project) {
		return project != null && project.trackAssets != null
				&& project.trackAssets.length == 1
				&& !project.isKwaiPhotoMovie
				&& isSingleImagePath(project.trackAssets[0].assetPath);
	}

	/**
	 * The text after the last dot is the extension; with no dot the whole file name is compared,
	 * so "jpg" alone matches. "IMG.JPG" is true and "frame_%d.png" is false.
	 */
	public static boolean isSingleImagePath(String imagePath) {
		String filenameWithExtension = new File(imagePath).getName();
		String extension = filenameWithExtension.substring(filenameWithExtension.lastIndexOf('.') + 1).toLowerCase();
		return (extension.equals("jpg") || extension.equals("png") || extension.equals("gif") ||
				extension.equals("jpeg") || extension.equals("bmp") || extension.equals("webp") ||
				extension.equals("heic") || extension.equals("heif")) && !imagePath.contains("%d");
	}

	// Matches file names of the form "%0Nd.png" with N in 1..9.
	public static boolean IsSequenceImagePath(String path) {
		// "dir/%03d.png" matches, while "%10d.png" fails because its second character is not '0'.
		String[] parts = path.split("/");
		String fileName = parts[parts.length - 1];
		return fileName.length() == 8 && fileName.charAt(0) == '%' && fileName.charAt(1) == '0' && fileName.charAt(2) >= '1'
				&& fileName.charAt(2) <= '9' && fileName.charAt(3) == 'd' && fileName.indexOf(".png") == 4;
	}

	/**
	 * Only the text after the last dot counts: "a.tar.gz" gives "gz", and "README" gives "".
	 */
	public static String getFileNameExtensionName(String fileName) {
		int dotIndex = fileName.lastIndexOf(".");
		String extension;
		if (dotIndex != -1) {
			extension = fileName.substring(dotIndex + 1).toLowerCase();
		} else {
			extension = "";
		}
		return extension;
	}

	/**
	 * Reads only data already probed; it never opens the file, so an unprobed track reports no
	 * audio.
	 */
	public static boolean hasAudioStreamByTrack(EditorSdk2.TrackAsset track) {
		return track != null && track.probedAssetFile != null && track.probedAssetFile.audioStreamIndex >= 0;
	}

	/**
	 * A single-image project gets the 1080P pair (2400 long, 1080 short); everything else,
	 * including photo movies, gets 1600 and 720.
	 */
	public static int getProjectLongEdgeLimit(VideoEditorProject project) {
		return isSingleImageProject(project) ? PROJECT_MAX_OUTPUT_LONG_EDGE_1080P
				: PROJECT_MAX_OUTPUT_LONG_EDGE_720P;
	}

	public static int getProjectShortEdgeLimit(VideoEditorProject project) {
		return isSingleImageProject(project) ? PROJECT_MAX_OUTPUT_SHORT_EDGE_1080P
				: PROJECT_MAX_OUTPUT_SHORT_EDGE_720P;
	}

	/**
	 * True only for a photo movie whose param has a non-zero transition type.
	 */
	public static boolean projectHasPhotoMovieTransition(EditorSdk2.VideoEditorProject project) {
		return project != null && project.isKwaiPhotoMovie && project.kwaiPhotoMovieParam != null
				&& project.kwaiPhotoMovieParam.transitionType != 0;
	}

	/**
	 * Load the audio processor plugin. Has no effect if the plugin has already loaded.
	 */
	public static void loadAudioProcessorPlugin() throws EditorSdk2InternalErrorException {
		// Unlike loadVisionEnginePlugin, this does not require initJni first. The flag is set only
		// after the library call returns, so if that call throws, the next call tries again.
		if (audioProcessorPluginLoaded) {
			return;
		}

		LibraryLoaderListener.loadLibrary("ksaudioprocessorplugin");
		audioProcessorPluginLoaded = true;
	}
	/**
	 * Load the vision engine plugin. The SDK instance must first initJni before loading!
	 *
	 * @throws EditorSdk2InternalErrorException if initJni has not been called
	 */
	public static void loadVisionEnginePlugin() throws EditorSdk2InternalErrorException {
		// An already loaded plugin returns before the init check, so the check only matters on the
		// first load.
		if (visionPluginLoaded) {
			return;
		}

		// The init check comes before loading, because the plugin needs the JNI layer set up by
		// initJni.
		if (!jniInitialized) {
			throw new EditorSdk2InternalErrorException("Please initJni before load any plugins");
		}

		LibraryLoaderListener.loadLibrary("ksvisionengineplugin");
		visionPluginLoaded = true;
	}

	/**
	 * Called by init with the app cache directory; setTempPath forwards to it for other
	 * directories.
	 */
	public static native void setTempPathNative(String path);

	/**
	 * 获取项目持续时间
	 */
	public static native double getDisplayDurationNative(byte[] projectBytes);

	/**
	 * These converters pass the numeric code to native code and return its text; no mapping
	 * happens in Java.
	 */
	public static String PixelFormatToString(int format)
	{
		return PixelFormatToStringNaitve(format);
	}

	public static String ColorSpaceToString(int colorspace)
	{
		return  ColorSpaceToStringNaitve(colorspace);
	}

	public static String ColorRangeToString(int colorRange)
	{
		return ColorRangeToStringNaitve(colorRange);
	}

	public static String ColorPrimariesToString(int colorPrimaries)
	{
		return ColorPrimariesToStringNaitve(colorPrimaries);
	}

	public static String ColorTransferToString(int transferCharacteristics)
	{
		return ColorTransferToStringNaitve(transferCharacteristics);
	}

	/**
	 * Each call builds a new retriever for the file at the given sample duration.
	 */
	public static AudioDataRetriever CreateAudioDataRetriever(String path, double singleSampleDurationInSec)
	{
		return new AudioDataRetrieverImpl(path, singleSampleDurationInSec);
	}

	/**
	 * Decides which transitions shorten a track's render position in
	 * getTrackAssetRenderPosRangeByIndex.
	 */
	public static boolean transitionTypeHasOverlayDuration(int transitionType) {
		return transitionTypeHasOverlayDurationNative(transitionType);
	}

	public static native boolean transitionTypeHasOverlayDurationNative(int transitionType);

	/**
	 * The project and options are serialized on each call; the code variant below returns an int
	 * result for the same input.
	 */
	public static boolean willTranscodeSkip(VideoEditorProject project, ExportOptions options) {
		return willTranscodeSkipNative(MessageNano.toByteArray(project),
				MessageNano.toByteArray(options));
	}

	public static int willTranscodeSkipWithCode(VideoEditorProject project, ExportOptions options) {
		return willTranscodeSkipNativeWithCode(MessageNano.toByteArray(project),
				MessageNano.toByteArray(options));
	}

	/**
	 * Check if the pts falls inside a time range
	 */
	public static boolean isPtsInsideTimeRange(TimeRange timeRange, double pts) {
		// Uses no tolerance, includes the start and excludes the end, so the range is [start,
		// start + duration).
		return isPtsInsideTimeRange(timeRange, pts, 0, true, false);
	}

	/**
	 * Check if the pts falls inside a time range
	 */
	public static boolean isPtsInsideTimeRange(TimeRange timeRange, double pts, double epsilon,
			boolean includeStart, boolean includeEnd) {
		// A null range gives false without a native call.
		if (timeRange == null) {
			return false;
		}

		return isPtsInsideTimeRangeNative(timeRange.start, timeRange.duration, pts, epsilon,
				includeStart, includeEnd);
	}

	/**
	 * Both checks take the serialized preview option and return the native decision for the given
	 * backend.
	 */
	public static native boolean IsEnablePreviewRenderGraphKGPUNative(byte[] previewOptionPBytes);
	public static boolean IsEnablePreviewRenderGraphKGPU(EditorSdk2.PreviewOption previewOption)
	{
		return IsEnablePreviewRenderGraphKGPUNative(MessageNano.toByteArray(previewOption));
	}

	public static native boolean IsEnablePreviewRenderGraphOpenGLNative(byte[] previewOptionPBytes);
	public static boolean IsEnablePreviewRenderGraphOpenGL(EditorSdk2.PreviewOption previewOption)
	{
		return IsEnablePreviewRenderGraphOpenGLNative(MessageNano.toByteArray(previewOption));
	}

	public static native byte[] createIdentityTransformNative();
	/**
	 * The identity transform is built natively and parsed here; a bad reply throws
	 * EditorSdk2InternalErrorException.
	 */
	public static EditorSdk2.AssetTransform createIdentityTransform() throws EditorSdk2InternalErrorException {
		byte[] payload = createIdentityTransformNative();
		EditorSdk2.AssetTransform val = null;
		try {
			val = EditorSdk2.AssetTransform.parseFrom(payload);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Unable to parse protobuf object", e);
		}
		return val;
	}

	/**
	 * The cap is sent as given; no range check happens in Java.
	 */
	public static void setGlobalMaxFrameRate(double fps)
	{
		setGlobalMaxFrameRateNative(fps);
	}

	public static native void setGlobalThumbnailRenderGraphBackendNative(int backend);
	/**
	 * These three setters pass an int backend id to native code, one per pipeline: thumbnail,
	 * export and preview.
	 */
	public static void setGlobalThumbnailRenderGraphBackend(int backend) {
		setGlobalThumbnailRenderGraphBackendNative(backend);
	}

	public static native void setGlobalExportRenderGraphBackendNative(int backend);
	public static void setGlobalExportRenderGraphBackend(int backend)
	{
		setGlobalExportRenderGraphBackendNative(backend);
	}

	public static native void setGlobalPreviewRenderGraphBackendNative(int backend);
	public static void setGlobalPreviewRenderGraphBackend(int backend) {
		setGlobalPreviewRenderGraphBackendNative(backend);
	}

	/*
	* 用来设置是否使能安卓HDR
	* */
	public static native void setGlobalEnableAndroidHDRPreviewNative(boolean isEnable);

	/**
	 * The body is empty, so the flag has no effect.
	 */
	@Deprecated
	public static void setGlobalEnableKGPU(boolean enable) {
	}

	public static native byte[] createExportOptionsNative();

	/**
	 * Defaults come from native code, so callers get the options native code starts from and can
	 * change fields before export.
	 */
	public static EditorSdk2.ExportOptions createDefaultExportOptions()
			throws EditorSdk2InternalErrorException
	{
		byte[] payload = createExportOptionsNative();
		EditorSdk2.ExportOptions opt = null;
		try {
			opt = EditorSdk2.ExportOptions.parseFrom(payload);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Error parsing export options from protobuf!", e);
		}
		return opt;
	}

	/**
	 * These path-based queries go straight to native code without empty-path checks.
	 */
	public static native double getAudioTrackDurationNative(String path);

	public static double getAudioTrackDuration(String path) {
		return getAudioTrackDurationNative(path);
	}

	public static native double getVideoTrackDurationNative(String path);
	public static double getVideoTrackDuration(String path) {
		return getVideoTrackDurationNative(path);
	}

	public static native long getVideoTrackBitrateInBpsNative(String path);

	public static long getVideoTrackBitrateInBps(String path) {
		return getVideoTrackBitrateInBpsNative(path);
	}

	/**
	 * Helper function for set AndroidDecoderConfig
	 *
	 * @param configureParam the config parameter
	 */
	public static void setAndroidDecoderConfig(AndroidDecoderConfig configureParam) {
		// The config is cached before it is sent, so getAndroidDecoderConfig returns it even if
		// the native call fails.
		androidDecoderConfig = configureParam;
		setAndroidDecoderConfigNative(MessageNano.toByteArray(configureParam));
	}

	public static void setGlobalEnableAndroidHDRPreview(boolean isEnable)
	{
		setGlobalEnableAndroidHDRPreviewNative(isEnable);
	}

	/**
	 * Helper function for get current AndroidDecoderConfig
	 */
	public static AndroidDecoderConfig getAndroidDecoderConfig() {
		// Returns the cached object itself, so changes to it are not sent to native code until
		// setAndroidDecoderConfig is called again.
		return androidDecoderConfig;
	}

	public static native boolean isHEV1VideoNative(String filepath);

	public static boolean isHEV1Video(String filepath) {
		return isHEV1VideoNative(filepath);
	}

	public static native byte[] getUserInfoFromSEINative(String filepath);

	/**
	 * A null path returns null without a native call.
	 */
	public static byte[] getUserInfoFromSEI(String filepath) {
		if(null == filepath) return null;
		return getUserInfoFromSEINative(filepath);
	}

	/**
	 * Reads the current native map each call; a parse failure gives null and a message with no map
	 * gives an empty map.
	 */
	public static Map<String, String> getResourcePathConfigMap() {
		EditorSdk2.ResourcePathConfigMap resourcePathConfigMap = null;
		try {
			resourcePathConfigMap = EditorSdk2.ResourcePathConfigMap.parseFrom(getResourcePathConfigMapNative());
		} catch (InvalidProtocolBufferNanoException e) {
			e.printStackTrace();
			return null;
		}
		if(resourcePathConfigMap.resourcePathConfigMap == null) {
			return new HashMap<String, String>();
		}
		return resourcePathConfigMap.resourcePathConfigMap;
	}

	/**
	 * A null map is ignored and leaves the native map unchanged.
	 */
	public static void setSoLibraryReadyStatusMap(Map<String, Integer> map) {
		if(map == null) return;
		EditorSdk2.SoLibraryReadyStatusMap soLibraryReadyStatusMap = new EditorSdk2.SoLibraryReadyStatusMap();
		soLibraryReadyStatusMap.soLibraryReadyStatusMap = map;
		setSoLibraryReadyStatusMapNative(MessageNano.toByteArray(soLibraryReadyStatusMap));
	}

	/**
	 * Same null and empty handling as getResourcePathConfigMap.
	 */
	public static Map<String, Integer> getSoLibraryReadyStatusMap() {
		EditorSdk2.SoLibraryReadyStatusMap soLibraryReadyStatusMap = null;
		try {
			soLibraryReadyStatusMap = EditorSdk2.SoLibraryReadyStatusMap.parseFrom(getSoLibraryReadyStatusMapNative());
		} catch (InvalidProtocolBufferNanoException e) {
			e.printStackTrace();
			return null;
		}
		if(soLibraryReadyStatusMap.soLibraryReadyStatusMap == null) {
			return new HashMap<String, Integer>();
		}
		return soLibraryReadyStatusMap.soLibraryReadyStatusMap;
	}

	/**
	 * A library counts as ready only when its status is above 0; a missing key or zero or negative
	 * status gives false.
	 */
	public static boolean getValueFromSoLibraryReadyStatusMap(String key) {
		Map<String, Integer> map = getSoLibraryReadyStatusMap();
		boolean isLibraryReady = false;
			if (map.containsKey(key)) {
				int libraryReadyStatus = map.get(key);
				if (libraryReadyStatus > 0) {
					isLibraryReady = true;
				}
			}
		return isLibraryReady;
	}

	/**
	 * Sends only the structured config; the string map in native state is left as it was.
	 */
	public static void updateResourcePathConfig(EditorSdk2.ResourcePathConfig resourcePathConfig) {
		if(resourcePathConfig != null) {
			setResourcePathConfigNative(MessageNano.toByteArray(resourcePathConfig));
		}
	}

	/**
	 * Sends only the string map; null is ignored.
	 */
	public static void updateResourcePathConfigMap(Map<String, String> map) {
		if(map != null) {
			EditorSdk2.ResourcePathConfigMap resourcePathConfigMap = new EditorSdk2.ResourcePathConfigMap();
			resourcePathConfigMap.resourcePathConfigMap = map;
			setResourcePathConfigMapNative(MessageNano.toByteArray(resourcePathConfigMap));
		}
	}

	/**
	 * Reads both native forms and fills any empty config field from the matching map key. A config
	 * with empty beautyPath and a map holding "beauty_path" returns that map value. A parse
	 * failure of either message gives null.
	 */
	public static EditorSdk2.ResourcePathConfig getResourcePathConfig() {
		EditorSdk2.ResourcePathConfig resourcePathConfig = null;
		try {
			resourcePathConfig = EditorSdk2.ResourcePathConfig.parseFrom(getResourcePathConfigNative());
			EditorSdk2.ResourcePathConfigMap resourcePathConfigMap = EditorSdk2.ResourcePathConfigMap.parseFrom(getResourcePathConfigMapNative());
			// When the map is missing, the config is returned as stored, without filling.
			if(resourcePathConfig != null && resourcePathConfigMap != null && resourcePathConfigMap.resourcePathConfigMap != null) {
				Map<String, String> srcMap = resourcePathConfigMap.resourcePathConfigMap;
				if(TextUtils.isEmpty(resourcePathConfig.beautyPath) && srcMap.containsKey("beauty_path")) {
					resourcePathConfig.beautyPath = srcMap.get("beauty_path");
				}
				if(TextUtils.isEmpty(resourcePathConfig.colorFilterPath) && srcMap.containsKey("color_filter_path")) {
					resourcePathConfig.colorFilterPath = srcMap.get("color_filter_path");
				}
				if(TextUtils.isEmpty(resourcePathConfig.visualEffectPath) && srcMap.containsKey("visual_effect_path")) {
					resourcePathConfig.visualEffectPath = srcMap.get("visual_effect_path");
				}
				if(TextUtils.isEmpty(resourcePathConfig.magicFingerPath) && srcMap.containsKey("magic_finger_path")) {
					resourcePathConfig.magicFingerPath = srcMap.get("magic_finger_path");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabModelDir) && srcMap.containsKey("ylab_model_dir")) {
					resourcePathConfig.ylabModelDir = srcMap.get("ylab_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabSceneModelDir) && srcMap.containsKey("ylab_scene_model_dir")) {
					resourcePathConfig.ylabSceneModelDir = srcMap.get("ylab_scene_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabMattingModelDir) && srcMap.containsKey("ylab_matting_model_dir")) {
					resourcePathConfig.ylabMattingModelDir = srcMap.get("ylab_matting_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.aieditMattingModelDir) && srcMap.containsKey("aiedit_matting_model_dir")) {
					resourcePathConfig.aieditMattingModelDir = srcMap.get("aiedit_matting_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabGestureModelDir) && srcMap.containsKey("ylab_gesture_model_dir")) {
					resourcePathConfig.ylabGestureModelDir = srcMap.get("ylab_gesture_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabHairModelDir) && srcMap.containsKey("ylab_hair_model_dir")) {
					resourcePathConfig.ylabHairModelDir = srcMap.get("ylab_hair_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabPoseModelDir) && srcMap.containsKey("ylab_pose_model_dir")) {
					resourcePathConfig.ylabPoseModelDir = srcMap.get("ylab_pose_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabLandmarkModelDir) && srcMap.containsKey("ylab_landmark_model_dir")) {
					resourcePathConfig.ylabLandmarkModelDir = srcMap.get("ylab_landmark_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabGeneralHandposeModelDir) && srcMap.containsKey("ylab_general_handpose_model_dir")) {
					resourcePathConfig.ylabGeneralHandposeModelDir = srcMap.get("ylab_general_handpose_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabSkyModelDir) && srcMap.containsKey("ylab_sky_model_dir")) {
					resourcePathConfig.ylabSkyModelDir = srcMap.get("ylab_sky_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabFaceAttributesModelDir) && srcMap.containsKey("ylab_face_attributes_model_dir")) {
					resourcePathConfig.ylabFaceAttributesModelDir = srcMap.get("ylab_face_attributes_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabKeypointModelDir) && srcMap.containsKey("ylab_keypoint_model_dir")) {
					resourcePathConfig.ylabKeypointModelDir = srcMap.get("ylab_keypoint_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabAnimalLandmarksModelDir) && srcMap.containsKey("ylab_animal_landmarks_model_dir")) {
					resourcePathConfig.ylabAnimalLandmarksModelDir = srcMap.get("ylab_animal_landmarks_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabParsingModelDir) && srcMap.containsKey("ylab_parsing_model_dir")) {
					resourcePathConfig.ylabParsingModelDir = srcMap.get("ylab_parsing_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabSkinSegModelDir) && srcMap.containsKey("ylab_skin_seg_model_dir")) {
					resourcePathConfig.ylabSkinSegModelDir = srcMap.get("ylab_skin_seg_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabNailSegModelDir) && srcMap.containsKey("ylab_nail_seg_model_dir")) {
					resourcePathConfig.ylabNailSegModelDir = srcMap.get("ylab_nail_seg_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabClothSegModelDir) && srcMap.containsKey("ylab_cloth_seg_model_dir")) {
					resourcePathConfig.ylabClothSegModelDir = srcMap.get("ylab_cloth_seg_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabArModelDir) && srcMap.containsKey("ylab_ar_model_dir")) {
					resourcePathConfig.ylabArModelDir = srcMap.get("ylab_ar_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabFaceSegModelDir) && srcMap.containsKey("ylab_face_seg_model_dir")) {
					resourcePathConfig.ylabFaceSegModelDir = srcMap.get("ylab_face_seg_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabHandSegModelDir) && srcMap.containsKey("ylab_hand_seg_model_dir")) {
					resourcePathConfig.ylabHandSegModelDir = srcMap.get("ylab_hand_seg_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabHeadSegModelDir) && srcMap.containsKey("ylab_head_seg_model_dir")) {
					resourcePathConfig.ylabHeadSegModelDir = srcMap.get("ylab_head_seg_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabHairModelDir) && srcMap.containsKey("ylab_hair_model_dir")) {
					resourcePathConfig.ylabHairModelDir = srcMap.get("ylab_hair_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabPlaneModelDir) && srcMap.containsKey("ylab_plane_model_dir")) {
					resourcePathConfig.ylabPlaneModelDir = srcMap.get("ylab_plane_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.mmuAnimojiModelDir) && srcMap.containsKey("mmu_animoji_model_dir")) {
					resourcePathConfig.mmuAnimojiModelDir = srcMap.get("mmu_animoji_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.mmuBasewhiteModelDir) && srcMap.containsKey("mmu_basewhite_model_dir")) {
					resourcePathConfig.mmuBasewhiteModelDir = srcMap.get("mmu_basewhite_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.mmuEarModelDir) && srcMap.containsKey("mmu_ear_model_dir")) {
					resourcePathConfig.mmuEarModelDir = srcMap.get("mmu_ear_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.mmuFacepropModelDir) && srcMap.containsKey("mmu_faceprop_model_dir")) {
					resourcePathConfig.mmuFacepropModelDir = srcMap.get("mmu_faceprop_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.mmuMemojiModelDir) && srcMap.containsKey("mmu_memoji_model_dir")) {
					resourcePathConfig.mmuMemojiModelDir = srcMap.get("mmu_memoji_model_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.westerosDeformJsonPath) && srcMap.containsKey("westeros_deform_json_path")) {
					resourcePathConfig.westerosDeformJsonPath = srcMap.get("westeros_deform_json_path");
				}
				if(TextUtils.isEmpty(resourcePathConfig.westerosAbTestJson) && srcMap.containsKey("westeros_ab_test_json")) {
					resourcePathConfig.westerosAbTestJson = srcMap.get("westeros_ab_test_json");
				}
				if(TextUtils.isEmpty(resourcePathConfig.photoMovieThemePath) && srcMap.containsKey("photo_movie_theme_path")) {
					resourcePathConfig.photoMovieThemePath = srcMap.get("photo_movie_theme_path");
				}
				if(TextUtils.isEmpty(resourcePathConfig.metalLibPath) && srcMap.containsKey("metal_lib_path")) {
					resourcePathConfig.metalLibPath = srcMap.get("metal_lib_path");
				}
				if(TextUtils.isEmpty(resourcePathConfig.face3DResourceDir) && srcMap.containsKey("face_3d_resource_dir")) {
					resourcePathConfig.face3DResourceDir = srcMap.get("face_3d_resource_dir");
				}
				if(TextUtils.isEmpty(resourcePathConfig.ylabBeautifyAssetsResourceDir) && srcMap.containsKey("ylab_beautify_assets_resource_dir")) {
					resourcePathConfig.ylabBeautifyAssetsResourceDir = srcMap.get("ylab_beautify_assets_resource_dir");
				}
				if (TextUtils.isEmpty(resourcePathConfig.mmuModelDir) && srcMap.containsKey("mmu_model_dir")) {
					resourcePathConfig.mmuModelDir = srcMap.get("mmu_model_dir");
				}
			}
		} catch (InvalidProtocolBufferNanoException e) {
			e.printStackTrace();
			return null;
		}

		return resourcePathConfig;
	}

	/**
	 * A missing key gives "" rather than null.
	 */
	public static String getValueFromResourcePathConfigMap(String key) {
		Map<String, String> map = getResourcePathConfigMap();
			if (map.containsKey(key)) {
				return map.get(key);
			}
			return "";
	}

	/**
	 * Copies the frame's plane buffers and line sizes into arrays and has native code convert the
	 * pixels into a new ARGB_8888 bitmap of the frame's width and height.
	 */
	public static Bitmap convertCpuDataFrameToBitmap(FrameCpuData frameCpuData) {
		List<ByteBuffer> dataList = frameCpuData.getVideoData();
		List<Integer> linesizeList = frameCpuData.getLinesize();
		int width = frameCpuData.getWidth();
		int height = frameCpuData.getHeight();
		frameCpuData.getRotation();
		int pixelformat = frameCpuData.getFormat().intValue;
		// The buffers are passed by reference, not copied, so they must stay valid until the
		// native call returns.
		ByteBuffer[] videoData = new ByteBuffer[dataList.size()];
		int index = 0;
		for (ByteBuffer buf:dataList) {
			videoData[index++] = buf;
		}
		int[] linesize = new int[linesizeList.size()];
		index = 0;
		for (Integer linesize_ :linesizeList) {
			linesize[index++] = linesize_;
		}
		// A new bitmap is created on every call; the caller owns it.
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		convertCpuDataFrameToBitmapNative(pixelformat, videoData, linesize, bmp);
		return bmp;
	}

	/**
	 * Same conversion from raw arrays, for callers that do not have a FrameCpuData.
	 */
	public static Bitmap convertCpuDataFrameToBitmap(int width, int height, int pixelFormat, ByteBuffer[] videoData, int[] linesize) {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		convertCpuDataFrameToBitmapNative(pixelFormat, videoData, linesize, bmp);
		return bmp;
	}

	/**
	 * Defaults the pixel config to ARGB_8888.
	 */
	public static Bitmap resizeBitmap(Bitmap oriBmp, int width, int height) {
		return resizeBitmapWithConfig(oriBmp, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Null input gives null. Otherwise the whole source is drawn stretched into the new size, so
	 * the aspect ratio is not kept.
	 */
	public static Bitmap resizeBitmapWithConfig(Bitmap oriBmp, int width, int height, Bitmap.Config config) {
		if (oriBmp == null) {
			return null;
		}
		// A bitmap that already matches size and config is returned as the same instance, so the
		// caller must not recycle the input while using the result.
		if(oriBmp.getWidth() == width && oriBmp.getHeight() == height && oriBmp.getConfig() == config) {
			return oriBmp;
		}
		Bitmap newbmp = Bitmap.createBitmap(width, height, config);
		Canvas cv = new Canvas(newbmp);
		final Rect dst = new Rect(0,0,width, height);
		// A null source rect means the entire source bitmap is used.
		cv.drawBitmap(oriBmp, null, dst, null);
		return newbmp;
	}

	/**
	 * Sends size limitation 0, the DEFAULT value, and turns a null native reply into an empty
	 * array.
	 */
	public static AssetLayoutInfo[] getAllAssetLayoutInfos(EditorSdk2.VideoEditorProject project) {
		AssetLayoutInfo[] layoutInfos = getAllAssetLayoutInfosNative(MessageNano.toByteArray(project), 0);
		return layoutInfos == null ? new AssetLayoutInfo[0] : layoutInfos;
	}

	/**
	 * Same as above with the given limitation's value.
	 */
	public static AssetLayoutInfo[] getAllAssetLayoutInfos(EditorSdk2.VideoEditorProject project,
			PreviewSizeLimitation sizeLimitation) {
		AssetLayoutInfo[] layoutInfos = getAllAssetLayoutInfosNative(MessageNano.toByteArray(project),
				sizeLimitation.getValue());
		return layoutInfos == null ? new AssetLayoutInfo[0] : layoutInfos;
	}

	@Nullable
	public static String[] getAllFilePathArrayInProject(EditorSdk2.VideoEditorProject project) {
		// A null project gives null, while a null native result gives an empty array, so callers
		// must check for both.
		if (project == null) {
			return null;
		}
		byte[] projectBytes = MessageNano.toByteArray(project);
		if (projectBytes == null) {
			EditorSdkLogger.e("Unable to serialized data from AnimatedBindingSpeeds");
			return null;
		}
		String[] filePaths = getAllFilePathArrayInProjectNative(projectBytes);
		return filePaths == null ? new String[0] : filePaths;
	}

	@NonNull
	public static EditorSdk2.Size getProjectResolutionUnlimit(@Nullable EditorSdk2.VideoEditorProject project) {
		// Never returns null: a null project or unparsable reply gives a freshly constructed Size.
		EditorSdk2.Size size = new EditorSdk2.Size();
		if (project == null) {
			return size;
		}
		try {
			return EditorSdk2.Size.parseFrom(getProjectResolutionUnlimitNative(MessageNano.toByteArray(project)));
		} catch (InvalidProtocolBufferNanoException e) {
			EditorSdkLogger.e("Unable to parse protobuf object, fatal error!!");
			return size;
		}
	}

	public static EditorSdk2.AssetTransform getAnimatedAssetTransform(EditorSdk2.VideoEditorProject project, double pts,
			long materialIndex) throws EditorSdk2InternalErrorException {
		// A project without track assets or animated sub-assets is rejected before the native
		// call; materialIndex itself is not range-checked here.
		if (project.trackAssets == null || project.trackAssets.length == 0 || project.animatedSubAssets == null) {
			throw new EditorSdk2InternalErrorException("Index out of project track asset range.");
		}
		byte[] payload = getAnimatedAssetTransformNative(MessageNano.toByteArray(project), pts, materialIndex);
		if (payload == null) {
			throw new EditorSdk2InternalErrorException("getAnimatedAssetTransform failed.");
		}
		try {
			return EditorSdk2.AssetTransform.parseFrom(payload);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Error parsing project from protobuf!", e);
		}
	}

	/**
	 * Serializes the project, asks native code for the position details at a playback pts and
	 * wraps them in RenderPosDetailImpl. Any failure, parse or otherwise, becomes
	 * EditorSdk2InternalErrorException.
	 */
	public static RenderPosDetail renderPosDetailOfPlaybackPts(EditorSdk2.VideoEditorProject project, double ptsInProjectPlayback)
			throws EditorSdk2InternalErrorException {
		byte[] payload = renderPosDetailOfPlaybackPtsNative(MessageNano.toByteArray(project), ptsInProjectPlayback);
		try {
			EditorSdk2.PrivateRenderPosDetail detail = EditorSdk2.PrivateRenderPosDetail.parseFrom(payload);
			return new RenderPosDetailImpl(detail);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Error parsing project from protobuf!", e);
		} catch (Exception e) {
			throw new EditorSdk2InternalErrorException("Error renderPosDetailOfRenderPos!", e);
		}
	}

	/**
	 * Same as renderPosDetailOfPlaybackPts but takes a pts on the render-position timeline.
	 */
	public static RenderPosDetail renderPosDetailOfRenderPos(EditorSdk2.VideoEditorProject project, double ptsInRenderPos)
			throws EditorSdk2InternalErrorException {
		byte[] payload = renderPosDetailOfRenderPosNative(MessageNano.toByteArray(project), ptsInRenderPos);
		try {
			EditorSdk2.PrivateRenderPosDetail detail = EditorSdk2.PrivateRenderPosDetail.parseFrom(payload);
			return new RenderPosDetailImpl(detail);
		} catch (InvalidProtocolBufferNanoException e) {
			throw new EditorSdk2InternalErrorException("Error parsing project from protobuf!", e);
		} catch (Exception e) {
			throw new EditorSdk2InternalErrorException("Error renderPosDetailOfRenderPos!", e);
		}
	}

	/**
	 * The export variants write into the nested "export_task_stat" map and do nothing when that
	 * key is absent; the preview variants write at the top level of statsMap.
	 */
	public static void insertBoardPlatformIntoExportStatsMap(Map<String, Object> statsMap, String boardPlatform) {
		if (!statsMap.containsKey("export_task_stat")) {
			return;
		}
		((Map) statsMap.get("export_task_stat")).put("board_platform", boardPlatform);
	}

	/**
	 * A null map is ignored.
	 */
	public static void insertBoardPlatformIntoPreviewStatsMap(Map<String, Object> statsMap, String boardPlatform) {
		if (statsMap == null) {
			return;
		}
		statsMap.put("board_platform", boardPlatform);
	}

	public static void insertPageInfoIntoExportStatsMap(Map<String, Object> statsMap, String pageInfo) {
		if (!statsMap.containsKey("export_task_stat")) {
			return;
		}
		((Map) statsMap.get("export_task_stat")).put("page_info", pageInfo);
	}

	public static void insertPageInfoIntoPreviewStatsMap(Map<String, Object> statsMap, String pageInfo) {
		if (statsMap == null) {
			return;
		}
		statsMap.put("page_info", pageInfo);
	}

	/**
	 * Both values go through putExportStat, which also skips a null map.
	 */
	public static void insertScreenSizeIntoExportStatsMap(Map<String, Object> statsMap, int screenWidth, int screenHeight) {
		putExportStat(statsMap, "screen_width", new Integer(screenWidth));
		putExportStat(statsMap, "screen_height", new Integer(screenHeight));
	}

	public static void insertScreenSizeIntoPreviewStatsMap(Map<String, Object> statsMap, int screenWidth, int screenHeight) {
		putPreviewStat(statsMap, "screen_width", new Integer(screenWidth));
		putPreviewStat(statsMap, "screen_height", new Integer(screenHeight));
	}

	public static void insertSourceTypeIntoExportStatsMap(Map<String, Object> statsMap, String sourceType) {
		if (statsMap != null && statsMap.containsKey("export_task_stat")) {
			((Map) statsMap.get("export_task_stat")).put("source_type", sourceType);
		}
	}

	public static void insertSourceTypeIntoPreviewStatsMap(Map<String, Object> statsMap, String sourceType) {
		if (statsMap == null) {
			return;
		}
		statsMap.put("source_type", sourceType);
	}

	/**
	 * The export variant writes into the nested map; the preview variant below writes at the top
	 * level.
	 */
	public static void insertTotalMemorySizeIntoExportStatsMap(Map<String, Object> statsMap, int totalMemorySize) {
		putExportStat(statsMap, "total_memory_size", new Integer(totalMemorySize));
	}

	public static void insertTotalMemorySizeIntoPreviewStatsMap(Map<String, Object> statsMap, int totalMemorySize) {
		putPreviewStat(statsMap, "total_memory_size", new Integer(totalMemorySize));
	}

	/**
	 * Writes only when the map, the nested export entry, the key and the value are all present;
	 * the nested entry is cast to a raw Map.
	 */
	public static void putExportStat(Map<String, Object> statsMap, String key, Object value) {
		if (statsMap != null && statsMap.containsKey("export_task_stat") && key != null && value != null) {
			((Map) statsMap.get("export_task_stat")).put(key, value);
		}
	}

	/**
	 * Skips a null map, key or value; no nested entry is involved.
	 */
	public static void putPreviewStat(Map<String, Object> statsMap, String key, Object value) {
		if (statsMap != null && key != null && value != null) {
			statsMap.put(key, value);
		}
	}

	/**
	 * Setters take serialized protobuf bytes and getters return them; the Java wrappers above
	 * parse or build the matching message types.
	 */
	public static native void setResourcePathConfigMapNative(byte[] map);
	public static native byte[] getResourcePathConfigMapNative();
	public static native void setSoLibraryReadyStatusMapNative(byte[] map);
	public static native byte[] getSoLibraryReadyStatusMapNative();
	public static native byte[] getResourcePathConfigNative();
	public static native void setResourcePathConfigNative(byte[] data);

	public static native String getVideoCacheDirectoryNative();

	/**
	 * These create and open calls return serialized NativeReturnValue messages that carry an error
	 * code, which the wrappers check.
	 */
	public static native byte[] createProjectWithFileNative(String fileNamePath);

	public static native byte[] createProjectWithFileAndOptionsNative(String fileNamePath, byte[] options);
	public static native byte[] createProjectWithFileArrayNative(String[] fileNamePathArray);
	/**
	 * size_limitation receives a PreviewSizeLimitation value, not its ordinal.
	 */
	public static native byte[] loadProjectNative(byte[] project, int size_limitation);
	public static native byte[] openTrackAssetWithOptionsNative(String fileName, byte[] options);
	public static native byte[] openAudioAssetNative(String fileName);
	public static native byte[] openFileNative(String fileName);
	public static native byte[] openSubAssetNative(String fileName);
	public static native int getTrackAssetIndexByPtsNative(byte[] projectBytes, double ptsInProjectPlayback);

	/**
	 * Both checks take the serialized project and export options.
	 */
	public static native boolean willTranscodeSkipNative(byte[] project,  byte[] options);
	public static native int willTranscodeSkipNativeWithCode(byte[] project, byte[] options);

	/**
	 * Fills the given bitmap in place from the plane buffers and line sizes.
	 */
	public static native void convertCpuDataFrameToBitmapNative(int pixelFormat, ByteBuffer[] videoData, int[] linesize, Bitmap bmp);
	public static native void setDeviceTotalMemoryNative(long totalMemory);

	public static native void setGlobalMaxFrameRateNative(double maxFrameRate);

	/**
	 * Return the strings used for "h_type" and "g_type" in convertEnhanceFilterParamToStringMap.
	 */
	public static native String getDehazeFromType(int type);
	public static native String getGrayFromType(int type);

	public static native void setAndroidDecoderConfigNative(byte[] configureParam);

	public static native void deleteAllTempFilesNative(String path);

	/**
	 * Returns null on failure, which getAnimatedAssetTransform turns into an exception.
	 */
	public static native byte[] getAnimatedAssetTransformNative(byte[] projectBytes, double pts, long materialIndex);

	public static native byte[] getProjectResolutionUnlimitNative(byte[] project);

	public static native byte[] renderPosDetailOfRenderPosNative(byte[] projectBytes, double ptsInRenderPos);

	public static native byte[] renderPosDetailOfPlaybackPtsNative(byte[] projectBytes, double ptsInProjectPlayback);

  /**
   * Receives 7 from enableTracing(true), 0 from enableTracing(false), or any mask from
   * enableTracingFlag.
   */
  public static native void enableTracingNative(int flag);

  public static native String PixelFormatToStringNaitve(int pixelFormat);

  public static native String ColorSpaceToStringNaitve(int colorSpace);

  public static native String ColorRangeToStringNaitve(int colorRange);

  public static native String ColorPrimariesToStringNaitve(int colorPrimaries);

  public static native String ColorTransferToStringNaitve(int colorTransferCharacteristics);

  /**
   * Gets the range as start and duration, plus the tolerance and inclusion flags chosen by
   * isPtsInsideTimeRange.
   */
  public static native boolean isPtsInsideTimeRangeNative(double timelineStart,
      double timelineDuration, double pts, double pts_epsilon, boolean includeStart,
      boolean includeEnd);

  public static native String[] getAllFilePathArrayInProjectNative(byte[] project);

  public static native void setPlayerTracePathNative(String dumpFilePath);

  /**
   * Returns Java AssetLayoutInfo objects directly, or null, which the wrappers turn into an empty
   * array.
   */
  public static native AssetLayoutInfo[] getAllAssetLayoutInfosNative(byte[] project, int sizeLimitation);

	/**
	 * Element type returned by getAudioWaveData, which always returns an empty list.
	 */
	@Deprecated
	public static final class AudioUnitAmplitudeInfo {
		public int averageAmplitude;
		public double timestamp;
	}

	/**
	 * Filled by getAllAssetLayoutInfosNative; the fields hold the four insets and the two
	 * full-scale factors for each asset.
	 */
	public static final class AssetLayoutInfo {
		public double bottomInset;
		public double fullScaleX;
		public double fullScaleY;
		public double leftInset;
		public double rightInset;
		public double topInset;
	}
}
