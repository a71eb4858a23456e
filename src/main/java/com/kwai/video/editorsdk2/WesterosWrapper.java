/*
 * Wraps a Westeros instance and the face magic controller of its FacelessPlugin so that callers
 * can run bitmaps or video frames through beauty, makeup, body slimming, lookup and face magic
 * effects, then draw the result into a framebuffer. init must succeed first. It builds Westeros on
 * the current EGL context, attaches the plugins and face detector, sets model paths, and wires a
 * FramePublisher into Daenerys and back out through a FrameQueue. processBitmap and processFrame
 * each publish one frame, block until the processed frame returns, and render it. The set* methods
 * parse serialized protobuf parameters into EffectCommand objects and then reapply the stored
 * pause state; destroy releases what init created.
 */
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.camerasdk.DaenerysConfigBuilder;
import com.kwai.camerasdk.face.FaceDetectorContext;
import com.kwai.camerasdk.models.FaceDetectInitType;
import com.kwai.camerasdk.models.FaceDetectMode;
import com.kwai.camerasdk.models.FaceDetectType;
import com.kwai.camerasdk.models.GLSyncTestResult;
import com.kwai.camerasdk.models.GlProcessorGroup;
import com.kwai.camerasdk.render.OpengGL.EglBase;
import com.kwai.camerasdk.render.OpengGL.EglBase10;
import com.kwai.camerasdk.video.VideoFrame;
import com.kwai.camerasdk.videoCapture.FrameBuffer;
import com.kwai.video.editorsdk2.logger.EditorSdkLogger;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.video.editorsdk2.westeros.WesterosSetting;
import com.kwai.video.editorsdk2.westeros.WesterosSettingProvider;
import com.kwai.video.westeros.Westeros;
import com.kwai.video.westeros.models.BatchEffectCommand;
import com.kwai.video.westeros.models.BeautifyV3Mode;
import com.kwai.video.westeros.models.BodySlimmingAdjustType;
import com.kwai.video.westeros.models.EffectCommand;
import com.kwai.video.westeros.models.EffectCommandType;
import com.kwai.video.westeros.models.EffectControl;
import com.kwai.video.westeros.models.EffectResource;
import com.kwai.video.westeros.models.EffectSlot;
import com.kwai.video.westeros.models.EffectType;
import com.kwai.video.westeros.models.FilterBasicAdjustType;
import com.kwai.video.westeros.models.MakeupResource;
import com.kwai.video.westeros.models.YlabModelPathConfig;
import com.kwai.video.westeros.v2.faceless.FaceMagicController;
import com.kwai.video.westeros.v2.faceless.FacelessPlugin;
import com.kwai.video.westeros.v2.ycnn.YcnnPlugin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;

import unnamed.DaenerysConfig;
import unnamed.EffectRenderer;
import unnamed.FramePublisher;
import unnamed.FrameTransform;

public class WesterosWrapper {

  /**
   * Outcome of init; init resets it to NO_ERROR and checks it again once the Westeros constructor
   * returns.
   */
  public enum ErrorCode2 {
    NO_ERROR,
    EGL_ERROR,
  }

  /**
   * Desired pause state of the face magic controller. Every set* method and restartFaceMagicEffect
   * pass it back to pausedFaceMagicForce, so the state survives effect changes and resets.
   */
  public boolean faceMagicPaused = false;  //not pause by default
  /**
   * Becomes true once applyMakeupParam has sent the male-config command, and false again in
   * disableMakeupEffect; while it is true and autoMakeupRefresh is set, that command is not
   * resent.
   */
  public boolean makeupApplied = false; //first time apply makeup

  /**
   * The 16 beauty keys that index every name table below; sendBeautyIntensityCommands walks them
   * in this order. The array must stay declared above the tables, because their initializers call
   * getBeautyKeys() during class initialization and would read a null array otherwise.
   */
  public static final String[] BEAUTY_KEYS =
      {"Bright", "Soften", "WrinkleRemove", "EyeBagRemove", "EyeBrighten", "TeethBrighten", "BeautifyLips", "NoseShadow", "Clarity", "FaceShadow",
       "Brightness", "Contrast", "Saturation", "Temperature", "Sharpen", "EvenSkin"};

  /**
   * Maps each beauty key to the name of a public float field read by reflection. Keys routed to
   * FaceMagic in EFFECT_SLOT_NAMES read from WesterosBeautyFilterParam, and BasicAdjust keys read
   * from its basicAdjustParam. A misspelled or renamed field is only logged, and that key is
   * skipped.
   */
  public static final HashMap<String, String> INTENSITY_FIELD_NAMES = new HashMap<String, String>() {{
    put(getBeautyKeys()[0], "brightIntensity");
    put(getBeautyKeys()[1], "softenIntensity");
    put(getBeautyKeys()[2], "wrinkleRemoveIntensity");
    put(getBeautyKeys()[3], "eyeBagRemoveIntensity");
    put(getBeautyKeys()[4], "eyeBrightenIntensity");
    put(getBeautyKeys()[5], "teethBrightenIntensity");
    put(getBeautyKeys()[6], "beautifyLipsIntensity");
    put(getBeautyKeys()[7], "noseShadowIntensity");
    put(getBeautyKeys()[8], "clarityIntensity");
    put(getBeautyKeys()[9], "faceShadowIntensity");
    put(getBeautyKeys()[10], "brightnessIntensity");
    put(getBeautyKeys()[11], "contrastIntensity");
    put(getBeautyKeys()[12], "saturationIntensity");
    put(getBeautyKeys()[13], "temperatureIntensity");
    put(getBeautyKeys()[14], "sharpenIntensity");
    put(getBeautyKeys()[15], "evenSkinIntensity");
  }};

  /**
   * Picks the object that holds each key's intensity field: "FaceMagic" reads from the beauty
   * param itself, "BasicAdjust" from param.basicAdjustParam. EvenSkin is FaceMagic even though it
   * sits after the BasicAdjust keys in BEAUTY_KEYS.
   */
  public static final HashMap<String, String> EFFECT_SLOT_NAMES = new HashMap<String, String>() {{
    put(getBeautyKeys()[0], "FaceMagic");
    put(getBeautyKeys()[1], "FaceMagic");
    put(getBeautyKeys()[2], "FaceMagic");
    put(getBeautyKeys()[3], "FaceMagic");
    put(getBeautyKeys()[4], "FaceMagic");
    put(getBeautyKeys()[5], "FaceMagic");
    put(getBeautyKeys()[6], "FaceMagic");
    put(getBeautyKeys()[7], "FaceMagic");
    put(getBeautyKeys()[8], "FaceMagic");
    put(getBeautyKeys()[9], "FaceMagic");

    put(getBeautyKeys()[10], "BasicAdjust");
    put(getBeautyKeys()[11], "BasicAdjust");
    put(getBeautyKeys()[12], "BasicAdjust");
    put(getBeautyKeys()[13], "BasicAdjust");
    put(getBeautyKeys()[14], "BasicAdjust");

    put(getBeautyKeys()[15], "FaceMagic");
  }};

  /**
   * Names of EffectCommandType constants, resolved by reflection. All five BasicAdjust keys share
   * kFilterBasicAdjust and are told apart only by FILTER_ADJUST_TYPE_NAMES.
   */
  public static final HashMap<String, String> COMMAND_TYPE_NAMES = new HashMap<String, String>() {{
    put(getBeautyKeys()[0], "kSetBright");
    put(getBeautyKeys()[1], "kSetSoften");
    put(getBeautyKeys()[2], "kSetWrinkleRemove");
    put(getBeautyKeys()[3], "kSetEyeBagRemove");
    put(getBeautyKeys()[4], "kSetEyeBrighten");
    put(getBeautyKeys()[5], "kSetTeethBrighten");
    put(getBeautyKeys()[6], "kSetBeautifyLips");
    put(getBeautyKeys()[7], "kSetNoseShadow");
    put(getBeautyKeys()[8], "kSetBeautifyClarity");
    put(getBeautyKeys()[9], "kSetBeautifyFaceShadow");

    put(getBeautyKeys()[10], "kFilterBasicAdjust");
    put(getBeautyKeys()[11], "kFilterBasicAdjust");
    put(getBeautyKeys()[12], "kFilterBasicAdjust");
    put(getBeautyKeys()[13], "kFilterBasicAdjust");
    put(getBeautyKeys()[14], "kFilterBasicAdjust");

    put(getBeautyKeys()[15], "kSetEvenSkin");
  }};

  /**
   * Only the five BasicAdjust keys appear here; the lookup happens only when the command type is
   * kFilterBasicAdjust, so the other keys never need an entry.
   */
  public static final HashMap<String, String> FILTER_ADJUST_TYPE_NAMES = new HashMap<String, String>() {{
    put(getBeautyKeys()[10], "kBrightness");
    put(getBeautyKeys()[11], "kContrast");
    put(getBeautyKeys()[12], "kSaturation");
    put(getBeautyKeys()[13], "kWhiteBalance_Temperature");
    put(getBeautyKeys()[14], "kSharpeness");
  }};

  public static String[] getBeautyKeys() {
    return BEAUTY_KEYS;
  }

  /**
   * Names of EffectCommand.Builder methods that take a single float; each must exist with that
   * exact signature, or getMethod fails and the key is skipped with a log.
   */
  public static final HashMap<String, String> INTENSITY_SETTER_NAMES = new HashMap<String, String>() {{
    put(getBeautyKeys()[0], "setBright");
    put(getBeautyKeys()[1], "setSoften");
    put(getBeautyKeys()[2], "setWrinkleRemoveIntensity");
    put(getBeautyKeys()[3], "setEyeBagRemoveIntensity");
    put(getBeautyKeys()[4], "setEyeBrightenIntensity");
    put(getBeautyKeys()[5], "setTeethBrightenIntensity");
    put(getBeautyKeys()[6], "setBeautifyLipsIntensity");
    put(getBeautyKeys()[7], "setNoseShadowIntensity");
    put(getBeautyKeys()[8], "setClarityIntensity");
    put(getBeautyKeys()[9], "setFaceShadowIntensity");

    put(getBeautyKeys()[10], "setBasicAdjustIntensity");
    put(getBeautyKeys()[11], "setBasicAdjustIntensity");
    put(getBeautyKeys()[12], "setBasicAdjustIntensity");
    put(getBeautyKeys()[13], "setBasicAdjustIntensity");
    put(getBeautyKeys()[14], "setBasicAdjustIntensity");

    put(getBeautyKeys()[15], "setEvenSkinIntensity");
  }};

  /**
   * Created in init; set* methods, processFrame and restartFaceMagicEffect dereference it without
   * a null check, so they require a prior successful init.
   */
  public Westeros westeros;
  public FaceDetectorContext faceDetector;
  public FacelessPlugin facelessPlugin;
  public YcnnPlugin ycnnPlugin;
  /**
   * Receives processed frames; processBitmap and processFrame read their output from it after
   * publishing.
   */
  public FrameQueue frameQueue;
  public FrameProcessor frameProcessor;
  public FramePublisher framePublisher;
  public EffectRenderer effectRenderer;
  public EffectHelper effectHelper;

  /**
   * Body slimming adjusts last applied, kept so applyBodySlimmingParam resends only positions
   * whose intensity changed; null means the next call sends every adjust.
   */
  public EditorSdk2.WesterosBodySlimmingParam lastBodySlimmingParam = null;

  /**
   * Maps an integer detect mode to FaceDetectMode: 1, 3, 4, 5 and 6 pick their tracking or detect
   * variant, while 0, 2 and any other value keep kNormal. For example, 5 gives kDetectTrack and 9
   * gives kNormal.
   */
  static public final FaceDetectMode toFaceDetectMode(int multiArg) {
    FaceDetectMode doubleArg = FaceDetectMode.kNormal;
    switch (multiArg) {
      case 0:
        doubleArg = FaceDetectMode.kNormal;
        break;
      case 1:
        doubleArg = FaceDetectMode.kTracking;
        break;
      case 2:
      default:
        break;
      case 3:
        doubleArg = FaceDetectMode.kTrackingFast;
        break;
      case 4:
        doubleArg = FaceDetectMode.kTrackingRobust;
        break;
      case 5:
        doubleArg = FaceDetectMode.kDetectTrack;
        break;
      case 6:
        doubleArg = FaceDetectMode.kTrackingRect;
    }

    return doubleArg;
  }

  /**
   * Passed to every frame's attributes in processFrame; processBitmap passes the same 64 as a
   * literal.
   */
  private static final float SECOND_TO_FRAME_COUNT = 64.0f;
  /**
   * Turns on every effect family, then picks the beautify version. When EffectControl.Builder has
   * setBeautifyVersionValue, btvn goes through it; otherwise the builder falls back to beautify V3
   * in kBeautifyV3ModeFix2, and btvn is ignored.
   */
  private EffectControl buildEffectControl(int btvn) {
    EffectControl.Builder effectControlBuilder = EffectControl.newBuilder();
    effectControlBuilder.setEnableBeautifyEffect(true);
    effectControlBuilder.setEnableMakeupEffect(true);
    effectControlBuilder.setEnableBodySlimmingEffect(true);
    effectControlBuilder.setEnableDeformEffect(true);
    effectControlBuilder.setEnableLookupEffect(true);
    effectControlBuilder.setEnableBasicAdjustEffect(true);
    // Looked up by reflection since not every Westeros build has it
    Method setBeautifyVersionValue = null;
    try {
      setBeautifyVersionValue = EffectControl.Builder.class.getMethod("setBeautifyVersionValue", int.class);
    } catch (NoSuchMethodException e) {
      EditorSdkLogger.i("Westeros not support beauty v4", e);
    }
    // If invoking the found method throws, the error is only printed and the control is built
    // without a beautify version or the V3 settings.
    if (setBeautifyVersionValue != null) {
      try {
        setBeautifyVersionValue.invoke(effectControlBuilder, btvn);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      effectControlBuilder.setDisableBeautifyV3(false);
      effectControlBuilder.setBeautifyV3Mode(BeautifyV3Mode.kBeautifyV3ModeFix2);
    }

    return effectControlBuilder.build();
  }

  @Keep
  synchronized public void destroy() {
    EditorSdkLogger.i("Westeros destroy");

    if (faceDetector != null) {
      faceDetector.dispose();
    }

    if (facelessPlugin != null) {
      facelessPlugin.release();
    }

    if (ycnnPlugin != null) {
      ycnnPlugin.release();
    }

    if (westeros != null) {
      westeros.dispose();
    }

    if (frameProcessor != null) {
      frameProcessor.release();
    }

    if (effectRenderer != null) {
      effectRenderer.a();
    }

    if (frameQueue != null) {
      frameQueue.c();
    }
  }

  /**
   * Turns off the same three effect types that setBeautyParam toggles, without sending any
   * intensity commands, so stored intensities return if the types are re-enabled.
   */
  @Keep
  public void disableBeautyEffect() {
    getFaceMagicController().setEffectEnable(EffectType.kEffectTypeBeauty, false);
    getFaceMagicController().setEffectEnable(EffectType.kEffectTypeDeform, false);
    getFaceMagicController().setEffectEnable(EffectType.kEffectTypeBasicAdjust, false);
  }

  @Keep
  public void disableBodySlimmingEffect() {
    // Sends an invalid-type, zero-intensity adjust before disabling the effect type.
    EffectCommand command = EffectCommand.newBuilder()
                                .setCommandType(EffectCommandType.kBodySlimmingAdjust)
                                .setBodySlimmingAdjustType(BodySlimmingAdjustType.kBodySlimmingInvalid)
                                .setBodySlimmingAdjustIntensity(0.f)
                                .build();
    getFaceMagicController().sendEffectCommand(command);
    getFaceMagicController().setEffectEnable(EffectType.kEffectTypeBodySlimming, false);
    // Clearing the cache forces the next setBodySlimmingParam to resend every adjust instead of
    // only the changed ones.
    lastBodySlimmingParam = null;
  }

  @Keep
  public void disableFaceDetect(boolean disable) {
    if (disable) {
      this.westeros.setFaceDetectorContext(null);
    } else {
      this.westeros.setFaceDetectorContext(this.faceDetector);
    }
  }

  @Keep
  public void disableFaceMagicEffect() {
    // Clears the main slot, which is the slot setFaceMagicParam fills.
    getFaceMagicController().disableEffectAtSlot(EffectSlot.kEffectSlotMain);
  }

  @Keep
  public void disableLookupEffect() {
    getFaceMagicController().setEffectEnable(EffectType.kEffectTypeLookup, false);
  }

  @Keep
  public void disableMakeupEffect() {
    // An empty makeup resource list clears the applied resources before the makeup type is
    // disabled.
    EffectCommand command = EffectCommand.newBuilder()
                                .setCommandType(EffectCommandType.kSetMakeupResource)
                                .clearMakeupResource()
                                .build();
    getFaceMagicController().sendEffectCommand(command);
    getFaceMagicController().setEffectEnable(EffectType.kEffectTypeMakeup, false);
    // Reset so the next applyMakeupParam sends the male-config command even when autoMakeupRefresh
    // is set.
    makeupApplied = false;
  }

  @Keep
  public boolean init(boolean isVideo, int btvn, int detectMode, boolean isEditorBusiness, boolean prepareDetector) {
    try {
      EditorSdkLogger.i("Westeros init");
      this.error = ErrorCode2.NO_ERROR;

      effectHelper = EffectHelperProvider.a();
      WesterosSetting westerosSetting = WesterosSettingProvider.a();

      ContextProvider contextProvider = ContextProvider.a();
      Context context = contextProvider.b();

      // Images and editor business wait for the synchronous render thread; for example,
      // isVideo=true with isEditorBusiness=false gives false, and any image gives true. The same
      // flag later configures the FrameQueue.
      boolean waitForSyncRenderThread = isEditorBusiness || !isVideo;
      DaenerysConfig.Builder daenerysConfigBuilder =
        DaenerysConfigBuilder.defaultBuilder();
      daenerysConfigBuilder.b(false);
      daenerysConfigBuilder.f(200);
      daenerysConfigBuilder.a(GLSyncTestResult.kGLSyncTestFailed);
      daenerysConfigBuilder.r(waitForSyncRenderThread);
      daenerysConfigBuilder.m(!waitForSyncRenderThread);
      daenerysConfigBuilder.a(true);

      westerosSetting.enableEditorBusiness(daenerysConfigBuilder,isEditorBusiness);
      DaenerysConfig daenerysConfig = daenerysConfigBuilder.build();

      EGL10 egl = (EGL10) EGLContext.getEGL();
      EGLContext rootContext = egl.eglGetCurrentContext();
      EglBase10.Context sharedContext = new EglBase10.Context(rootContext);
      // The callback class is loaded by name, so a build without it only logs the exception and
      // init continues. The callback receives this wrapper and the shared context before Westeros
      // is constructed.
      try {
        Class<?> callbackClass = Class.forName("com.kwai.video.editorsdk2.WesterosCallBackWrapper");
        Class[] argtypes = new Class[2];
        argtypes[0] = EglBase.Context.class;
        argtypes[1] = WesterosWrapper.class;
        Method method = callbackClass.getDeclaredMethod("setWesterosInitFailedCallback",  argtypes);
        Constructor<?> ctor = callbackClass.getConstructor();
        Object westerosCallback = ctor.newInstance();
        method.invoke(westerosCallback, sharedContext, this);
      }catch (Exception e) {
        EditorSdkLogger.e("Westeros init", e);
      }
      this.westeros = new Westeros(context, daenerysConfig, sharedContext);
      if (waitForSyncRenderThread) {
        EditorSdkLogger.i("Westeros init waitForSyncRenderThread");
        this.westeros.getDaenerys().h();
      }

      // error was reset at the start of init, so anything that sets it while Westeros is built,
      // including the callback handed this wrapper above, makes init fail here.
      if (this.error != ErrorCode2.NO_ERROR) {
        EditorSdkLogger.e("Westeros init error, error =" +this.error);
        return false;
      }
      this.ycnnPlugin = new YcnnPlugin();
      this.westeros.applyPlugin(ycnnPlugin);
      // Each optional plugin setup runs only when its native library is reported ready.
      if (EditorSdk2Utils.getValueFromSoLibraryReadyStatusMap("aiedit")) {
        effectHelper.b(this.westeros);
      }
      if (EditorSdk2Utils.getValueFromSoLibraryReadyStatusMap("mmu")) {
        effectHelper.c(this.westeros);
      }

      this.facelessPlugin = new FacelessPlugin(context);
      this.westeros.applyPlugin(facelessPlugin);

      // Must come after applyPlugin(facelessPlugin), since getFaceMagicController reads the
      // controller from that plugin.
      getFaceMagicController().setInitialVideoFrameSize(720, 1280);

      this.faceDetector = new FaceDetectorContext(context, FaceDetectType.kYcnnFaceDetect, FaceDetectInitType.kFaceDetectInitSync);
      this.faceDetector.setFirstFrameValid(true);
      String ylabModelDir = EditorSdk2Utils.getValueFromResourcePathConfigMap("ylab_landmark_model_dir");
      // An empty landmark directory, or a missing one, falls back to the general model directory.
      if (TextUtils.isEmpty(ylabModelDir)) { // fall back to the general model dir
        ylabModelDir = EditorSdk2Utils.getValueFromResourcePathConfigMap("ylab_model_dir");
      }
      this.faceDetector.setData(FaceDetectType.kYcnnFaceDetect, ylabModelDir);
      this.faceDetector.ignoreSensorUpdate(true);
      this.faceDetector.getVideoFaceDetector().a(true);
      // 仅当场景为图片或是指定了检测方式时设置检测方式
      if (!isVideo || detectMode != 0) {
        effectHelper.a(this.faceDetector, toFaceDetectMode(detectMode));
      }
      // 图片场景下，应用Westeros的图片模式
      if (!isVideo) {
        this.westeros.setShouldApplyImageModeForImage(true);
      }
      westerosSetting.setFaceDetectorBusinessAndABTestParam(this.faceDetector,isEditorBusiness);
      // The detector is attached only after its mode, data and business parameters are set, so
      // Westeros never uses a half-configured detector.
      this.westeros.setFaceDetectorContext(this.faceDetector);

      // When prepareDetector is false, the detector is attached without being prepared here.
      if (prepareDetector) {
        if (isVideo) {
          this.faceDetector.prepareVideoDetector();
        } else {
          this.faceDetector.prepareImageDetector();
        }
      }

      this.westeros.ignoreSensorUpdate(true);

      String westerosDeformJsonPath = EditorSdk2Utils.getValueFromResourcePathConfigMap("westeros_deform_json_path");
      String ylabModelDirPath = EditorSdk2Utils.getValueFromResourcePathConfigMap("ylab_model_dir");
      String face3DResourcesDir = EditorSdk2Utils.getValueFromResourcePathConfigMap("face_3d_resource_dir");
      String mmuDir = EditorSdk2Utils.getValueFromResourcePathConfigMap("mmu_model_dir");
      // Normalizes the directory so that, for example, "models" becomes "models/".
      if (!ylabModelDirPath.endsWith("/")) {
        ylabModelDirPath += "/";
      }
      this.westeros.getResourceManager().setDeformJsonPath(westerosDeformJsonPath);
      this.westeros.getResourceManager().setYlabModelDir(ylabModelDirPath);
      this.westeros.getResourceManager().setFace3DResourcesDir(face3DResourcesDir);
      this.westeros.getResourceManager().setMmuModelDir(mmuDir);
      Map<String, String> ycnnModelPathMap = new HashMap<String,String>();
      Map<String, String> editorSDK2Model = EditorSdk2Utils.getResourcePathConfigMap();

      // Copies every non-null entry of the resource path config, then adds the magic_* keys below.
      // Because those puts come after the copy, they override any same-named config entry.
      for (Map.Entry<String, String> entry : editorSDK2Model.entrySet()) {
        if (entry.getKey() != null && editorSDK2Model.get(entry.getKey()) != null) {
          ycnnModelPathMap.put(entry.getKey().toString(), editorSDK2Model.get(entry.getKey()));
        }
      }

      // Each magic model key maps to its config directory, or to "" when the config lacks that
      // key; for example, no "ylab_sky_model_dir" gives magic_ycnn_model_sky = "".
      ycnnModelPathMap.put("magic_ycnn_model_animal_landmarks", editorSDK2Model.containsKey("ylab_animal_landmarks_model_dir") ? editorSDK2Model.get("ylab_animal_landmarks_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_ar", editorSDK2Model.containsKey("ylab_ar_model_dir") ? editorSDK2Model.get("ylab_ar_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_cloth_seg", editorSDK2Model.containsKey("ylab_cloth_seg_model_dir") ? editorSDK2Model.get("ylab_cloth_seg_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_face_attributes", editorSDK2Model.containsKey("ylab_face_attributes_model_dir") ? editorSDK2Model.get("ylab_face_attributes_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_face_seg", editorSDK2Model.containsKey("ylab_face_seg_model_dir") ? editorSDK2Model.get("ylab_face_seg_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_general_handpose", editorSDK2Model.containsKey("ylab_general_handpose_model_dir") ? editorSDK2Model.get("ylab_general_handpose_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_gesture", editorSDK2Model.containsKey("ylab_gesture_model_dir") ? editorSDK2Model.get("ylab_gesture_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_hair", editorSDK2Model.containsKey("ylab_hair_model_dir") ? editorSDK2Model.get("ylab_hair_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_hair_dir", editorSDK2Model.containsKey("ylab_hair_dir_model_dir") ? editorSDK2Model.get("ylab_hair_dir_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_hand_seg", editorSDK2Model.containsKey("ylab_hand_seg_model_dir") ? editorSDK2Model.get("ylab_hand_seg_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_head_seg", editorSDK2Model.containsKey("ylab_head_seg_model_dir") ? editorSDK2Model.get("ylab_head_seg_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_human_keypoint", editorSDK2Model.containsKey("ylab_keypoint_model_dir") ? editorSDK2Model.get("ylab_keypoint_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_landmark", editorSDK2Model.containsKey("ylab_landmark_model_dir") ? editorSDK2Model.get("ylab_landmark_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_matting", editorSDK2Model.containsKey("ylab_matting_model_dir") ? editorSDK2Model.get("ylab_matting_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_nail_seg", editorSDK2Model.containsKey("ylab_nail_seg_model_dir") ? editorSDK2Model.get("ylab_nail_seg_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_human_parsing", editorSDK2Model.containsKey("ylab_parsing_model_dir") ? editorSDK2Model.get("ylab_parsing_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_plane", editorSDK2Model.containsKey("ylab_plane_model_dir") ? editorSDK2Model.get("ylab_plane_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_humanpose", editorSDK2Model.containsKey("ylab_pose_model_dir") ? editorSDK2Model.get("ylab_pose_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_scene", editorSDK2Model.containsKey("ylab_scene_model_dir") ? editorSDK2Model.get("ylab_scene_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_skin_seg", editorSDK2Model.containsKey("ylab_skin_seg_model_dir") ? editorSDK2Model.get("ylab_skin_seg_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_model_sky", editorSDK2Model.containsKey("ylab_sky_model_dir") ? editorSDK2Model.get("ylab_sky_model_dir") : "");

      ycnnModelPathMap.put("magic_mmu_model_animoji1", editorSDK2Model.containsKey("mmu_animoji_model_dir") ? editorSDK2Model.get("mmu_animoji_model_dir") : "");
      ycnnModelPathMap.put("magic_mmu_model_basewhite", editorSDK2Model.containsKey("mmu_basewhite_model_dir") ? editorSDK2Model.get("mmu_basewhite_model_dir") : "");
      ycnnModelPathMap.put("magic_mmu_model_ear", editorSDK2Model.containsKey("mmu_ear_model_dir") ? editorSDK2Model.get("mmu_ear_model_dir") : "");
      ycnnModelPathMap.put("magic_mmu_model_faceprop", editorSDK2Model.containsKey("mmu_faceprop_model_dir") ? editorSDK2Model.get("mmu_faceprop_model_dir") : "");
      ycnnModelPathMap.put("magic_mmu_model_memoji", editorSDK2Model.containsKey("mmu_memoji_model_dir") ? editorSDK2Model.get("mmu_memoji_model_dir") : "");
      ycnnModelPathMap.put("magic_ycnn_beautify_assets", (editorSDK2Model.containsKey("ylab_beautify_assets_resource_dir") ? editorSDK2Model.get("ylab_beautify_assets_resource_dir") : ""));

      YlabModelPathConfig.Builder ylabModelPathBuilder = YlabModelPathConfig.newBuilder();
      ylabModelPathBuilder.putAllMap(ycnnModelPathMap);
      YlabModelPathConfig ylabModelPathConfig = ylabModelPathBuilder.build();
      this.westeros.getResourceManager().setYlabModelPathConfig(ylabModelPathConfig);

      westerosSetting.setJSONConfig(this.westeros,
          EditorSdk2Utils.getValueFromResourcePathConfigMap("westeros_ab_test_json"));

      // Frames published by framePublisher reach Daenerys, whose main group holds a FrameProcessor
      // built on this queue; processBitmap and processFrame then read the processed frame back
      // from the queue.
      frameQueue = new FrameQueue(false, waitForSyncRenderThread);

      frameProcessor = new FrameProcessor(frameQueue);
      this.westeros.getDaenerys().a(frameProcessor, GlProcessorGroup.kMainGroup);
      framePublisher = new FramePublisher();
      framePublisher.addSink(this.westeros.getDaenerys());

      effectRenderer = EffectRenderer.b();

      // The effect control must be applied before the effect types are enabled, and all seven
      // types start enabled; the set* and disable* methods toggle them afterwards.
      EffectControl effectControl = buildEffectControl(btvn);
      getFaceMagicController().updateEffectControl(effectControl);

      getFaceMagicController().setEffectEnable(EffectType.kEffectTypeBeauty, true);
      getFaceMagicController().setEffectEnable(EffectType.kEffectTypeDeform, true);
      getFaceMagicController().setEffectEnable(EffectType.kEffectTypeMakeup, true);
      getFaceMagicController().setEffectEnable(EffectType.kEffectTypeBodySlimming, true);
      getFaceMagicController().setEffectEnable(EffectType.kEffectTypeLookup, true);
      getFaceMagicController().setEffectEnable(EffectType.kEffectTypeFaceMagic, true);
      getFaceMagicController().setEffectEnable(EffectType.kEffectTypeBasicAdjust, true);

      return true;
    } catch (Exception e) {
      EditorSdkLogger.e("Westeros init error", e);
      return false;
    }
  }

  @Keep
  public void pauseFaceMagicIfNeed(boolean pause) {
    if (pause != faceMagicPaused)
    {
      pausedFaceMagicForce(pause);
    }
  }

  @Keep
  public void pausedFaceMagicForce(boolean pause) {
    faceMagicPaused = pause;
    if (pause) {
      getFaceMagicController().pause();
    } else {
      getFaceMagicController().resume();
    }
  }

  /**
   * Per-bitmap counter attached to each frame in processBitmap; it starts at 1 and is not used by
   * processFrame.
   */
  public int frameIndex = 1;
  @Keep
  public void processBitmap(Bitmap bitmap, int framebuffer) {

    // Disable deformation gradient when processing bitmap.
    getFaceMagicController().setEnableDeformGradient(false);

    // Copy bitmap pixels into a CPU frame.
    ByteBuffer byteBuffer = ByteBuffer.allocate( 4 * bitmap.getWidth() * bitmap.getHeight());
    bitmap.copyPixelsToBuffer(byteBuffer);

    // The same code that processFrame maps CPU_DATA_FORMAT_RGBA to.
    int cpuFormat = 3; // RGBA

    // Timestamp 0 is used because a bitmap has no presentation time.
    VideoFrame cpuVideoFrame = VideoFrame.fromCpuFrame(new FrameBuffer(byteBuffer), bitmap.getWidth(), bitmap.getHeight(), cpuFormat, 0);
    cpuVideoFrame.attributes.b(false);
    cpuVideoFrame.attributes.c(true);
    cpuVideoFrame.attributes.a(64.f);
    cpuVideoFrame.attributes.b(this.frameIndex);

    // frameQueue.b() is called before publishing and again after the result is taken, the same
    // sequence processFrame uses.
    frameQueue.b();
    framePublisher.publishMediaFrame(cpuVideoFrame);

    VideoFrame outVideoFrame = null;
    try {
      outVideoFrame = frameQueue.a(); // Blocking operation
      frameQueue.b();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    // Interruption leaves outVideoFrame null, so the method returns without drawing.
    if (outVideoFrame == null || !outVideoFrame.isTexture()) {
      return;
    }

    // The viewport takes the processed frame's size, not the bitmap's, in case they differ.
    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
    GLES20.glViewport(0, 0, outVideoFrame.width, outVideoFrame.height);
    effectRenderer.a(outVideoFrame.textureId);

    // Wraps back to 1 instead of overflowing into negative values.
    if (this.frameIndex== Integer.MAX_VALUE) {
      this.frameIndex = 1;
    } else {
      this.frameIndex++;
    }
  }

  @Keep
  public WesterosProcessFrameRet processFrame(final boolean applyFrameAttributeOnEffect,
                                       final int cpuWidth,
                                       final int cpuHeight,
                                       final int cpuFormat,
                                       final int cpuOrientation,
                                       final double framePts,
                                       final ByteBuffer cpuData,
                                       final int textureWidth,
                                       final int textureHeight,
                                       final int textureId,
                                       final int outputFbo,
                                       final boolean faceMesh,
                                       final boolean copyOriginalTexture) {
    // Receive deformation of face reshape.
    getFaceMagicController().setEnableDeformGradient(faceMesh);

    VideoFrame westerosFrame = null;
    // There are 2 possible inputs. 1. CPU data. 2. textureId
    if (cpuData != null) {
      // Rewinds so the frame buffer reads from position 0 even if the caller left the buffer's
      // position advanced.
      cpuData.rewind();

      FrameBuffer cpuFrameBuffer = new FrameBuffer(cpuData);
      FrameTransform.Builder frameTransformBuilder = FrameTransform.newBuilder();
      frameTransformBuilder.a(cpuOrientation);
      // Maps the external format to a frame format code: NV21 gives 2, NV12 gives 1, RGBA gives 3,
      // and any other value 0. framePts is truncated by the cast, so 33.7 becomes 33.
      westerosFrame = VideoFrame.fromCpuFrame(cpuFrameBuffer, cpuWidth, cpuHeight, cpuFormat ==ExternalFilterDataFormatConfig.CpuDataFormat.CPU_DATA_FORMAT_NV21.intValue()? 2:(cpuFormat==ExternalFilterDataFormatConfig.CpuDataFormat.CPU_DATA_FORMAT_NV12.intValue()? 1:(cpuFormat ==ExternalFilterDataFormatConfig.CpuDataFormat.CPU_DATA_FORMAT_RGBA.intValue()? 3:0)), (long)framePts)
          .withTransform(frameTransformBuilder.build());
          if (applyFrameAttributeOnEffect) {
            westerosFrame.attributes.c(true);
          }
        westerosFrame.attributes.a(SECOND_TO_FRAME_COUNT);
    }

    VideoFrame daenerysCameraFrame = null;
    // Texture input, if a texture id is given.
    if (textureId != -1) {
      daenerysCameraFrame = VideoFrame.fromTexture(textureId, false, textureWidth, textureHeight, (long)framePts);
      if (applyFrameAttributeOnEffect) {
        daenerysCameraFrame.attributes.c(true);
      }
      daenerysCameraFrame.attributes.a(SECOND_TO_FRAME_COUNT);
    }

    if (westerosFrame == null && daenerysCameraFrame == null) {
      return null;
    }

    // With only CPU data the CPU frame is published; with a texture it takes priority, and the CPU
    // frame, if present, rides along as originalFrame.
    VideoFrame input = westerosFrame;
    if (daenerysCameraFrame != null) {
      // The texture frame is published, carrying the CPU frame as its original frame
      if (westerosFrame != null) {
        daenerysCameraFrame.originalFrame = westerosFrame;
      }
      input = daenerysCameraFrame;
    }

    frameQueue.b();
    framePublisher.publishMediaFrame(input);

    VideoFrame output = null;
    try {
      output = frameQueue.a(); // it is a blocking operation
      frameQueue.b();
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    // This also covers the interrupted wait, which leaves output null.
    if (output == null || !output.isTexture()) {
      return null;
    }

    GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFbo);
    GLES20.glViewport(0, 0, output.width, output.height);
    effectRenderer.a(output.textureId);

    if (daenerysCameraFrame != null && copyOriginalTexture) {
      // We need to blend the original camera texture.
      GLES20.glEnable(GLES20.GL_BLEND);
      // With this blend state the framebuffer keeps its processed RGB (source RGB factor zero,
      // destination one) and takes only the alpha of what is drawn next (source alpha one,
      // destination zero). So only the original texture's alpha is written.
      GLES20.glBlendFuncSeparate(GLES20.GL_ZERO, GLES20.GL_ONE,
                                 GLES20.GL_ONE, GLES20.GL_ZERO);
      effectRenderer.a(textureId);
      GLES20.glDisable(GLES20.GL_BLEND);
    }

    return new WesterosProcessFrameRet(output.attributes);
  }

  @Keep
  public void restartFaceMagicEffect() {
    // Reset the face magic effect, then restore the pause state.
    EffectCommand resetCommand = EffectCommand.newBuilder()
                                      .setCommandType(EffectCommandType.kReset)
                                      .build();
    getFaceMagicController().sendEffectCommand(resetCommand);
    westeros.getDaenerys().a();
    pausedFaceMagicForce(faceMagicPaused);
  }

  @Keep
  public void setBeautyParam(byte[] paramData) {
    EditorSdkLogger.i("Westeros beauty param change");
    EditorSdk2.WesterosBeautyFilterParam param;
    try {
      param = EditorSdk2.WesterosBeautyFilterParam.parseFrom(paramData);
    } catch (InvalidProtocolBufferNanoException e) {
      EditorSdkLogger.e("Proto buffer parse error", e);
      return;
    }

    if (param == null) {
      return;
    }

    // Beauty and deform are enabled only when some intensity is positive, and basic adjust only
    // when a value differs from neutral; commands are still sent for all keys below, including
    // zeros.
    boolean beautyChanged = hasBeautyIntensity(param);
    getFaceMagicController().setEffectEnable(EffectType.kEffectTypeBeauty, beautyChanged);
    getFaceMagicController().setEffectEnable(EffectType.kEffectTypeDeform, beautyChanged);

    boolean basicAdjustChanged = hasBasicAdjust(param.basicAdjustParam);
    getFaceMagicController().setEffectEnable(EffectType.kEffectTypeBasicAdjust, basicAdjustChanged);

    sendBeautyIntensityCommands(param);

    // One kSetDeformIntensity command per map entry; the Integer keys are not used, only each
    // entry's mode and intensity.
    if (param.deformParams != null) {
      Iterator<Map.Entry<Integer, EditorSdk2.DeformParam>> iterator = param.deformParams.entrySet().iterator();
      while (iterator.hasNext()) {
        Map.Entry<Integer,EditorSdk2.DeformParam> entry = iterator.next();
        EffectCommand deformCommand = EffectCommand.newBuilder()
            .setCommandType(EffectCommandType.kSetDeformIntensity)
            .setDeformMode(entry.getValue().mode)
            .setDeformIndensity(entry.getValue().intensity)
            .build();
        getFaceMagicController().sendEffectCommand(deformCommand);
      }
    }

    westeros.getDaenerys().a();
    pausedFaceMagicForce(faceMagicPaused);

    effectHelper.a(westeros);
  }

  @Keep
  public void setBodySlimmingParam(byte[] paramData) {
    EditorSdkLogger.i("Westeros body slimming param change");
    EditorSdk2.WesterosBodySlimmingParam param;
    try {
      param = EditorSdk2.WesterosBodySlimmingParam.parseFrom(paramData);
    } catch (InvalidProtocolBufferNanoException e) {
      EditorSdkLogger.e("Proto buffer parse error", e);
      return;
    }

    if (param == null) {
      return;
    }
    // Body slimming is enabled on every call; applyBodySlimmingParam then sends only changed
    // adjusts.
    getFaceMagicController().setEffectEnable(EffectType.kEffectTypeBodySlimming, true);
    applyBodySlimmingParam(param);
    westeros.getDaenerys().a();
    pausedFaceMagicForce(faceMagicPaused);

    effectHelper.a(westeros);
  }

  @Keep
  public void setFaceMagicParam(byte[] paramData, boolean shouldParseMagicParams) {
    EditorSdkLogger.i("Westeros facemagic param change");
    EditorSdk2.WesterosFaceMagicParam param;
    try {
      param = EditorSdk2.WesterosFaceMagicParam.parseFrom(paramData);
    } catch (InvalidProtocolBufferNanoException e) {
      EditorSdkLogger.e("Proto buffer parse error", e);
      return;
    }

    if (param == null) {
      return;
    }

    EditorSdk2.WesterosFaceMagicParam mainEffect = param;
    // Loads the effect into the main slot, which disableFaceMagicEffect clears.
    getFaceMagicController().setEffectAtSlot(EffectResource.newBuilder()
                                                 .setAssetDir(mainEffect.assetDir)
                                                 .setIndexFile(mainEffect.indexFile)
                                                 .setIndexFile720(mainEffect.indexFile720)
                                                 .build(),
                                             EffectSlot.kEffectSlotMain);

    // Both calls go through reflection, so a controller without these methods only logs and the
    // effect stays loaded.
    setEffectUsingFramePts(getFaceMagicController(), true);
    closeMagicAudio(getFaceMagicController());

    westeros.getDaenerys().a();
    pausedFaceMagicForce(faceMagicPaused);

    // When false, the effectHelper step that the other set* methods always run is skipped.
    if (shouldParseMagicParams) {
      effectHelper.a(westeros);
    }
  }

  @Keep
  public void setLookupEffectParam(byte[] lookupEffectParamData) {
    EditorSdkLogger.i("Westeros lookup effect param change");
    EditorSdk2.WesterosFaceMagicParam param;
    try {
      param = EditorSdk2.WesterosFaceMagicParam.parseFrom(lookupEffectParamData);
    } catch (InvalidProtocolBufferNanoException e) {
      EditorSdkLogger.e("Proto buffer parse error", e);
      return;
    }

    if (param == null) {
      return;
    }
    getFaceMagicController().setEffectEnable(EffectType.kEffectTypeLookup, true);
    applyLookupParam(param);
    westeros.getDaenerys().a();
    pausedFaceMagicForce(faceMagicPaused);

    effectHelper.a(westeros);
  }

  @Keep
  public void setMakeupParam(byte[] param, boolean keepOldMakeup, boolean keepOldMakeupAdjust, boolean autoMakeupRefresh) {
    EditorSdkLogger.i("Westeros makeup param change");
    EditorSdk2.WesterosMakeupParam makeupParam;
    try {
      makeupParam = EditorSdk2.WesterosMakeupParam.parseFrom(param);
    } catch (InvalidProtocolBufferNanoException e) {
      EditorSdkLogger.e("Proto buffer parse error", e);
      return;
    }

    if (makeupParam == null) {
      return;
    }
    getFaceMagicController().setEffectEnable(EffectType.kEffectTypeMakeup, true);
    applyMakeupParam(makeupParam, keepOldMakeup, keepOldMakeupAdjust, autoMakeupRefresh);

    westeros.getDaenerys().a();
    pausedFaceMagicForce(faceMagicPaused);

    effectHelper.a(westeros);
  }

  /**
   * Values 1 through 8 map to a body part; 0 and anything outside that range give
   * kBodySlimmingInvalid, the same type disableBodySlimmingEffect sends.
   */
  static public BodySlimmingAdjustType toBodySlimmingType(int type) {
    switch (type) {
      case 1:
        return BodySlimmingAdjustType.kAll;
      case 2:
        return BodySlimmingAdjustType.kHead;
      case 3:
        return BodySlimmingAdjustType.kNeck;
      case 4:
        return BodySlimmingAdjustType.kWaist;
      case 5:
        return BodySlimmingAdjustType.kHip;
      case 6:
        return BodySlimmingAdjustType.kLeg;
      case 7:
        return BodySlimmingAdjustType.kShoulder;
      case 8:
        return BodySlimmingAdjustType.kBreast;
      default:
        return BodySlimmingAdjustType.kBodySlimmingInvalid;
    }
  }

  /**
   * Requires init to have created facelessPlugin; before that, every caller of this method fails
   * on a null plugin.
   */
  private FaceMagicController getFaceMagicController() {
    return this.facelessPlugin.getFaceMagicController();
  }

  /**
   * Builds one command per beauty key, entirely by name lookup. For example, "Contrast" is a
   * BasicAdjust key, so it reads contrastIntensity from param.basicAdjustParam, resolves
   * kFilterBasicAdjust, calls setBasicAdjustIntensity and adds adjust type kContrast. Any failed
   * lookup logs and skips only that key.
   */
  private void sendBeautyIntensityCommands(EditorSdk2.WesterosBeautyFilterParam param) {
    for (String key : WesterosWrapper.getBeautyKeys()) {
      float value = 0.f;
      try {
        String typeName = EFFECT_SLOT_NAMES.get(key);
        String fieldName = INTENSITY_FIELD_NAMES.get(key);
        switch (typeName) {
          case "FaceMagic":
            Field field = EditorSdk2.WesterosBeautyFilterParam.class.getField(fieldName);
            // The field value is cast to float, so a field of another type throws and the key is
            // skipped.
            value = (float) field.get(param);
            break;
          case "BasicAdjust":
            field = EditorSdk2.BasicAdjustParam.class.getField(fieldName);
            // When basicAdjustParam is null, reading an instance field from it throws, so all five
            // BasicAdjust keys are skipped while the FaceMagic keys are still sent.
            value = (float) field.get(param.basicAdjustParam);
            EditorSdkLogger.i("Westeros BasicAdjust " + fieldName + ", " + typeName);
            break;
          default:
            EditorSdkLogger.e("sendNormalEffectCommand error param type" + typeName);
            break;
        }
      } catch (Exception e) {
        EditorSdkLogger.i("Westeros command param not found, command: " + key, e);
        continue;
      }

      Field commandTypeField;
      try {
        commandTypeField = EffectCommandType.class.getField(COMMAND_TYPE_NAMES.get(key));
      } catch (Exception e) {
        EditorSdkLogger.i("Westeros command type not found, command: " + key, e);
        continue;
      }

      Method setIntensityMethod;
      try {
        setIntensityMethod = EffectCommand.Builder.class.getMethod(INTENSITY_SETTER_NAMES.get(key), float.class);
      } catch (Exception e) {
        e.printStackTrace();
        EditorSdkLogger.i("Westeros set intensity method not found, command: " + key, e);
        continue;
      }

      try {
        EffectCommandType commandType = (EffectCommandType) commandTypeField.get(null);
        EffectCommand.Builder builder = EffectCommand.newBuilder().setCommandType(commandType);
        setIntensityMethod.invoke(builder, value);
        // Only basic adjust commands need the adjust type that tells the five shared-command keys
        // apart.
        if (commandType == EffectCommandType.kFilterBasicAdjust) {
          builder.setFilterBasicAdjustType(
              (FilterBasicAdjustType) FilterBasicAdjustType.class.getField(FILTER_ADJUST_TYPE_NAMES.get(key)).get(null)
          );
        }
        EffectCommand command = builder.build();
        getFaceMagicController().sendEffectCommand(command);
      } catch (Exception e) {
        EditorSdkLogger.e("Westeros set command error" + key, e);
      }
    }
  }

  /**
   * Reflection lets this run against controllers that lack the method; in that case it only logs.
   */
  private void setEffectUsingFramePts(FaceMagicController controller, boolean enable) {
    try {
      FaceMagicController.class.getMethod("updateEffectUsingFramePts", boolean.class).invoke(controller, enable);
    } catch (Exception e) {
      e.printStackTrace();
      EditorSdkLogger.i("FaceMagicController.updateEffectUsingFramePts method not found");
    }
  }

  private void closeMagicAudio(FaceMagicController controller) {
    try {
      FaceMagicController.class.getMethod("closeMagicAudio").invoke(controller);
    } catch (Exception e) {
      e.printStackTrace();
      EditorSdkLogger.i("FaceMagicController.closeMagicAudio method not found");
    }
  }

  private void applyMakeupParam(EditorSdk2.WesterosMakeupParam param, boolean keepOldMakeup, boolean
      keepOldMakeupAdjust, boolean autoMakeupRefresh) {
    // Only resources with both a type and a directory are kept; if none pass, the command still
    // goes out with an empty list.
    if (param.resources != null && !keepOldMakeup) {
      List<MakeupResource> makeupResources = new ArrayList<>();
      for (EditorSdk2.WesterosMakeupResource resource : param.resources) {
        if (!resource.type.isEmpty() && !resource.resourceDir.isEmpty()) {
          makeupResources.add(MakeupResource.newBuilder()
                                  .setPriority(resource.priority)
                                  .setIntensity(resource.intensity)
                                  .setType(resource.type)
                                  .setResourceDir(resource.resourceDir)
                                  .build());
        }
      }
      EffectCommand command = EffectCommand.newBuilder()
                                  .setCommandType(EffectCommandType.kSetMakeupResource)
                                  .addAllMakeupResource(makeupResources)
                                  .build();
      if (command != null) {
        getFaceMagicController().sendEffectCommand(command);
      }
    }

    // All adjusts travel in a single batch command instead of one command each.
    if (param.adjusts != null && !keepOldMakeupAdjust) {
      BatchEffectCommand.Builder batchCmdBuilder = BatchEffectCommand.newBuilder();
      for (EditorSdk2.WesterosMakeupAdjust adjust : param.adjusts) {
        EffectCommand command = EffectCommand.newBuilder()
                                    .setCommandType(EffectCommandType.kSetMakeupIntensity)
                                    .setMakeupMode(adjust.mode)
                                    .setMakeupIntensity(adjust.indensity)
                                    .build();
        if (command != null) {
          batchCmdBuilder.addCommands(command);
        }
      }
      BatchEffectCommand batchCommand = batchCmdBuilder.build();
      if (batchCommand != null) {
        getFaceMagicController().sendBatchEffectCommand(batchCommand);
      }
    }

    // The male config goes out when makeup has not been applied yet or refresh is not automatic;
    // for example, makeupApplied=true with autoMakeupRefresh=true skips it. makeupApplied is set
    // only when effectHelper returns a command.
    if (!makeupApplied || !autoMakeupRefresh) {
      EffectCommand cmd = effectHelper.a(param.maleConfig);
      if (cmd != null) {
        getFaceMagicController().sendEffectCommand(cmd);
        makeupApplied = true;
      }
    }
  }

  private void applyBodySlimmingParam(EditorSdk2.WesterosBodySlimmingParam param) {
    // Compares by position with the cached param: a command is sent when there is no cache, the
    // cached list is shorter, or the intensity at that index differs. For example, cached [0.3,
    // 0.5] and new [0.3, 0.6, 0.2] send indices 1 and 2. The type at an index is not compared.
    for (int i = 0; i < param.adjusts.length; i++) {
      EditorSdk2.WesterosBodySlimmingAdjust darts =  param.adjusts[i];
      EffectCommand command = null;
      if (lastBodySlimmingParam == null || lastBodySlimmingParam.adjusts == null || i >= lastBodySlimmingParam.adjusts.length ||
          Math.abs(lastBodySlimmingParam.adjusts[i].intensity - darts.intensity) > 0.f) {
        command = EffectCommand.newBuilder()
                      .setCommandType(EffectCommandType.kBodySlimmingAdjust)
                      .setBodySlimmingAdjustType(toBodySlimmingType(darts.type))
                      .setBodySlimmingAdjustIntensity(darts.intensity)
                      .build();
      }
      if (command != null) {
        getFaceMagicController().sendEffectCommand(command);
      }
    }
    // Cached even when no command was sent, so the next call diffs against this param.
    lastBodySlimmingParam = param;
  }

  private void applyLookupParam(EditorSdk2.WesterosFaceMagicParam param) {
    // Missing lookup data is logged as an error and nothing is sent; the lookup type has already
    // been enabled by the caller.
    if (!param.hasEffectLookupParam()) {
      EditorSdkLogger.e("Westeros sendLookupEffectCommand error, param.effectLookupParam == null");
      return;
    }
    EffectCommand command = effectHelper.a(param);
    if (command != null) {
      getFaceMagicController().sendEffectCommand(command);
    }
  }

  /**
   * True when any of the eleven FaceMagic beauty intensities, or any deform intensity, is
   * positive. The five basic adjust values are not considered here, and zero or negative values
   * count as off.
   */
  public boolean hasBeautyIntensity(EditorSdk2.WesterosBeautyFilterParam param) {
    if (param == null) return false;
    if (param.brightIntensity > 0 ||
        param.softenIntensity > 0 ||
        param.wrinkleRemoveIntensity > 0 ||
        param.eyeBagRemoveIntensity > 0 ||
        param.eyeBrightenIntensity > 0 ||
        param.teethBrightenIntensity > 0 ||
        param.beautifyLipsIntensity > 0 ||
        param.noseShadowIntensity > 0 ||
        param.faceShadowIntensity > 0 ||
        param.clarityIntensity > 0 ||
        param.evenSkinIntensity > 0) {
      return true;
    }
    if (param.deformParams != null) {
      Iterator<Map.Entry<Integer, EditorSdk2.DeformParam>> iterator = param.deformParams.entrySet().iterator();
      while (iterator.hasNext()) {
        if(iterator.next().getValue().intensity > 0) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * True when any value leaves its neutral setting: brightness 0, contrast 1, saturation 1,
   * temperature 0, sharpen 0 or below. For example, contrast 1.2 gives true. Comparisons are
   * exact, so 1.0001 also counts.
   */
  public boolean hasBasicAdjust(EditorSdk2.BasicAdjustParam basicAdjustParam) {
    if (basicAdjustParam == null) return false;
    if (basicAdjustParam.brightnessIntensity != 0 ||
        basicAdjustParam.contrastIntensity != 1.0f ||
        basicAdjustParam.saturationIntensity != 1.0f ||
        basicAdjustParam.temperatureIntensity != 0 ||
        basicAdjustParam.sharpenIntensity > 0)
    {
      return true;
    }
    return false;
  }

  public ErrorCode2 error = ErrorCode2.NO_ERROR;
}
