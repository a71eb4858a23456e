/*
 * Connects the Flutter MV screens to native code through handler objects registered by name with
 * NeptuneRegistry. The handlers cover preview playback, template list and resource download,
 * sharing, landing info and settings. MvChannelService owns the preview lifecycle. createPreview
 * builds the texture and PreviewPlayer, loadMv parses a template into a Timeline and hands it to
 * the player, and editText and setWatermark rebuild that project. export seeks to the cover
 * position and finishes in a callback. PreviewEventHandler fans player events out to the
 * PreviewCallback list, and two client channels push time updates and unlock status back to
 * Flutter. Network calls run on the io scheduler, reply on the main thread and are held in
 * disposables until release().
 */
package com.kwai.videoeditor.mv.flutter

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Pair
import com.google.gson.JsonObject
import com.google.protobuf.InvalidProtocolBufferException
import com.google.protobuf.nano.MessageNano
import com.kwai.flutter.channel.proto.SharePlatformName
import com.kwai.flutter.channel.proto.ShareType
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.ExternalFilterRequestListenerV2
import com.kwai.video.editorsdk2.PreviewEventListener
import com.kwai.video.editorsdk2.PreviewPlayer
import com.kwai.video.editorsdk2.model.nano.EditorSdk2
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Ae2
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.ExportActivity
import com.kwai.videoeditor.activity.SettingActivity
import com.kwai.videoeditor.mv.activity.MvActivity
import com.kwai.videoeditor.mv.mvparse.MvParseManager
import com.kwai.videoeditor.mv.utils.MvTextLayerManager
import com.kwai.videoeditor.mv.utils.ScaleReporter
import com.kwai.videoeditor.mvpModel.entity.activity.ShareEntity
import com.kwai.videoeditor.mvpModel.entity.share.EntityPlatformShare
import com.kwai.videoeditor.mvpPresenter.editorpresenter.export.SharePresenter
import com.kwai.videoeditor.proto.kn.SparkTemplateVersion
import com.kwai.videoeditor.utils.AECompiler
import com.kwai.videoeditor.utils.MvPreviewFpsReporter
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.view.TextureRegistry
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.ceil
import org.json.JSONObject
import unnamed.AppInstalledRequest
import unnamed.AppInstalledResponse
import unnamed.AppUtil
import unnamed.BitmapUtil
import unnamed.BoolResponse
import unnamed.ChannelEventManager
import unnamed.ChannelManager
import unnamed.ClassificationResponse
import unnamed.CrashReporter
import unnamed.CreatePreviewRequest
import unnamed.CreatePreviewResponse
import unnamed.TaskManager
import unnamed.DownloadPriority
import unnamed.DownloadTask
import unnamed.EditTextRequest
import unnamed.EditTextResponse
import unnamed.EditorFilePaths
import unnamed.EmptyResponseObserver
import unnamed.ExportProject
import unnamed.ExportRequest
import unnamed.ExportWatermarkHelper
import unnamed.FeatureSwitches
import unnamed.FileUtil
import unnamed.FirstFrameHelper
import unnamed.FlutterMvAssetModel
import unnamed.LandingChannel
import unnamed.LandingRequest
import unnamed.LandingResponse
import unnamed.LaunchDataResponse
import unnamed.LoadMvRequest
import unnamed.Logger
import unnamed.MvCoverHelper
import unnamed.MvFilterFactory
import unnamed.MvListRequest
import unnamed.MvListResponse
import unnamed.MvPreviewChannel
import unnamed.MvProjectRecorder
import unnamed.MvShareUtil
import unnamed.MvTaskReporter
import unnamed.MvTextAsset
import unnamed.MvUnlockManager
import unnamed.NeptuneRegistry
import unnamed.ParseRequest
import unnamed.ParseResponse
import unnamed.PlayErrorHandler
import unnamed.PlayerMonitor
import unnamed.PreviewStatusChannel
import unnamed.PreviewSurfaceRenderer
import unnamed.ReleaseRequest
import unnamed.ReportParamsHelper
import unnamed.ReportUtil
import unnamed.RequestParams
import unnamed.ResPathRequest
import unnamed.ResPathResponse
import unnamed.ResourceCallbackResponse
import unnamed.ResourceChannel
import unnamed.ResourceRequestHelper
import unnamed.ResourceStatusChannel
import unnamed.ResponseObserver
import unnamed.RetrofitService
import unnamed.SdkProjectConverter
import unnamed.SeekRequest
import unnamed.SettingsChannel
import unnamed.SettingsHelper
import unnamed.SettingsResponse
import unnamed.ShareChannel
import unnamed.ShareHelper
import unnamed.ShareListener
import unnamed.ShareRequest
import unnamed.ShareResponse
import unnamed.ShareUnlockRequest
import unnamed.SparkTextHandler
import unnamed.StringLookup
import unnamed.SwitchConfig
import unnamed.TemplateVersionResponse
import unnamed.TimeUpdateEvent
import unnamed.Timeline
import unnamed.UnlockRequest
import unnamed.UnlockStatus
import unnamed.VideoEditorApplication
import unnamed.WatermarkRequest
import unnamed.ZipHelper
import unnamed.getFirstVideoTrack
import unnamed.uPtsToLPts

/**
 * Acts as both the Flutter plugin and the ChannelManager context provider, so every context it
 * supplies comes from the currently attached activity.
 */
class MvChannel : FlutterPlugin, ActivityAware, ChannelManager.ContextProvider {
  /**
   * Set while attached to the engine; createPreview reads the engine renderer through it to obtain
   * a surface texture, so no preview can be created while it is null.
   */
  private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
  /**
   * Source of the activity for getContext, sharing, unlocking and export; it is null between a
   * detach and the next attach, and those paths then skip their activity work.
   */
  private var activityBinding: ActivityPluginBinding? = null

  /**
   * Created in register(); unlock status changes are pushed to Flutter through this client.
   */
  private var resourceStatusClient: ResourceStatusChannel.Client? = null
  /**
   * Created in register(); PreviewEventHandler pushes playback time updates to Flutter through
   * this client.
   */
  private var previewStatusClient: PreviewStatusChannel.Client? = null

  /**
   * Launch model handed over before the Flutter page starts; getLaunchData returns it, or the
   * default instance when it is null.
   */
  private var mvAssetModel: FlutterMvAssetModel? = null
  /**
   * 1 after setLaunchAssetModel or setLaunchProject, 0 after removeAssetModel; reported to Flutter
   * by getLaunchData.
   */
  private var launchType = 0

  /**
   * Renderer bound to the Flutter texture; loadMv attaches the player to it only on the first load
   * after a release.
   */
  private var surfaceRenderer: PreviewSurfaceRenderer? = null
  /**
   * Flutter texture whose id createPreview returns; released together with the renderer.
   */
  private var textureEntry: TextureRegistry.SurfaceTextureEntry? = null
  /**
   * Single player shared by all service methods; most calls use ?. so they do nothing before
   * createPreview or after release.
   */
  private var previewPlayer: PreviewPlayer? = null
  /**
   * Replaced on every loadMv and cleared by reportFps, so at most one FPS report is made per
   * loaded project.
   */
  private var fpsReporter: MvPreviewFpsReporter? = null

  /**
   * Resource directory of the loaded template; while it is non-null, loadMv rejects any other
   * directory, and service release resets it to null.
   */
  private var currentResDir: String? = null

  /**
   * Old-engine filter listener built in loadMv and installed on the player.
   */
  private var externalFilterListener: ExternalFilterRequestListenerV2? = null

  /**
   * Copy-on-write list, so ExportCallback can remove itself from inside the forEach in
   * PreviewEventHandler.onSeeked without breaking the iteration.
   */
  private val callbacks = CopyOnWriteArrayList<PreviewCallback>()

  private var previewEventHandler: PreviewEventHandler = PreviewEventHandler()

  private val disposables = CompositeDisposable()

  /**
   * Passed to MvFilterFactory when an old-engine template is first loaded; resetScale puts it back
   * to 1.
   */
  private var scale: Float = 1f
  private var scaleReporter = ScaleReporter()

  /**
   * Timeline from the last loadMv; used for user-time seeks, text editing, monitoring and
   * play-error handling, and cleared by service release.
   */
  private var project: Timeline? = null

  /**
   * Lets the crash-catch path in onError run only once per preview session; createPreview and
   * service release set it back to true.
   */
  private var catchPlayError = true
  /**
   * Template id of the loaded model, used only in play-error logging and handling.
   */
  private var mvId: String? = null

  /**
   * Keeps the binding so that getContext and the activity-dependent handlers can reach the
   * activity.
   */
  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activityBinding = binding
  }

  override fun getContext(): Context? = activityBinding?.activity

  /**
   * A configuration change hands over a new binding, which replaces the old one so later calls use
   * the recreated activity.
   */
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    activityBinding = binding
  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    pluginBinding = binding
  }

  /**
   * From here until the next attach, getContext returns null and the activity-dependent handlers
   * skip their work.
   */
  override fun onDetachedFromActivity() {
    activityBinding = null
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activityBinding = null
  }

  /**
   * Losing the engine also tears down the preview, pending requests and the global managers
   * through release().
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    pluginBinding = null
    release()
  }

  fun getPreviewPlayer(): PreviewPlayer? {
    return previewPlayer
  }

  /**
   * Returns the preview status client that time updates are sent through.
   */
  fun getMvSuitePlayer() = previewStatusClient

  /**
   * Returns the resource status client that unlock status changes are sent through.
   */
  fun getReleasePlayer(): ResourceStatusChannel.Client? = resourceStatusClient

  fun getCurrentMvAssetModel() = mvAssetModel

  /**
   * The preview is torn down first, while the global managers still exist. clear() then cancels
   * pending network subscriptions, so their consumers no longer answer Flutter, but unlike
   * dispose() it leaves the container usable for later requests. Finally the task, unlock, channel
   * and event managers are reset.
   */
  fun release() {
    service.release()
    disposables.clear()

    TaskManager.release()
    MvUnlockManager.release()
    ChannelManager.clear()
    ChannelEventManager.clear()
  }

  /**
   * Must run before Flutter calls any handler. The clients send to Flutter, and the handler
   * objects receive from it under fixed channel names that the Dart side must match.
   */
  fun register() {
    Logger.info("MvChannel", "neptune MV register")
    resourceStatusClient = ResourceStatusChannel.newClient(NeptuneRegistry.getMessenger())
    previewStatusClient = PreviewStatusChannel.newClient(NeptuneRegistry.getMessenger())
    NeptuneRegistry.register("mv.MvPreviewChannel", service)
    NeptuneRegistry.register("mv.ResourceChannel", resourceChannel)
    NeptuneRegistry.register("mv.ShareChannel", shareHandler)
    NeptuneRegistry.register("mv.LandingChannel", landingChannel)

    // The settings handler is registered only while its feature switch is on; otherwise Flutter
    // has no mv.SettingsChannel to call.
    if (FeatureSwitches.isSettingsChannelEnabled()) {
      NeptuneRegistry.register("mv.SettingsChannel", settingsHandler)
    }
  }

  /**
   * One service instance serves every preview call, and outer release() relies on it to tear down
   * the player.
   */
  private val service = MvChannelService()

  private val settingsHandler = object : SettingsChannel.SettingsHandler() {
    override fun getSettings(request: ResourceCallbackResponse?, responseObserver: ResponseObserver<SettingsResponse>?) {
      // Answers synchronously with the JSON from SettingsHelper as the data field.
      val settings = SettingsHelper.getSettingsJson()
      responseObserver?.onNext(
          SettingsResponse.newBuilder()
              .setData(settings)
              .build()
      )
      responseObserver?.onCompleted()
    }
  }

  private val resourceChannel = object : ResourceChannel.ResourceHandler() {
    override fun getMvList(request: MvListRequest?, responseObserver: ResponseObserver<MvListResponse>?) {
      // Falls back to "48" when the request or its classId is null.
      val classId = request?.classId ?: "48"

      // Asks for the list in one page, from cursor 0 with a limit of 10000, and tags it with the
      // current SparkTemplateVersion value.
      val parameters = hashMapOf(
          "classId" to classId,
          "limit" to "10000",
          "pcursor" to "0",
          "kprojectVersion" to SparkTemplateVersion.CURRENT.value.toString()
      )
      val pms = if (classId == "48") {
        RequestParams.Builder("/rest/n/snapcut/app/template/photo/getTemplateInfoList").apply {
          environment(SettingActivity.getApiEnvironment())
          params(parameters)
        }.build()
      } else {
        RequestParams.Builder("/rest/n/snapcut/app/template/photo/getTemplateInfoList").apply {
          environment(SettingActivity.getApiEnvironment())
          params(parameters)
        }.build()
      }
      // The request runs on the io scheduler and the consumers answer Flutter on the main thread.
      // Keeping the subscription in disposables lets release() cancel it before it replies.
      disposables.add(ResourceRequestHelper.request(pms)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(MvJsonSuccessConsumer(responseObserver), MvJsonErrorConsumer(responseObserver)))
    }

    // Replies with the SparkTemplateVersion value compiled into the app, which is the same value
    // that getMvList sends as kprojectVersion.
    override fun getTemplateVersion(request: ResourceCallbackResponse?, responseObserver: ResponseObserver<TemplateVersionResponse>) {
      responseObserver.onNext(TemplateVersionResponse.newBuilder()
          .setVersion(SparkTemplateVersion.CURRENT.value)
          .build())
      responseObserver.onCompleted()
    }

    override fun hasEnoughStorage(request: ResourceCallbackResponse, responseObserver: ResponseObserver<BoolResponse>) {
      // The threshold is 100 * 1024 * 1024 = 104857600 bytes of free space.
      val enough = FileUtil.hasAvailableSpace(100 * 1024 * 1024L)
      if (enough) {
        responseObserver.onNext(BoolResponse.newBuilder().setValue(true).build())
      } else {
        responseObserver.onNext(BoolResponse.newBuilder().setValue(false).build())
      }
      responseObserver.onCompleted()
    }

    override fun openStore(request: ResourceCallbackResponse, responseObserver: ResponseObserver<ResourceCallbackResponse>) {
      // Opens the store page for this app's own package; with no attached activity the package
      // name passed is null.
      AppUtil.openAppStore(getContext()?.packageName)

      responseObserver.onNext(ResourceCallbackResponse.getDefaultInstance())
      responseObserver.onCompleted()
    }

    override fun getMvClassification(request: ResourceCallbackResponse?, responseObserver: ResponseObserver<ClassificationResponse>?) {
      // Unlike getMvList, this request sets no API environment and no parameters.
      val parameters = RequestParams.Builder("/rest/n/snapcut/app/template/photo/getTemplateTypeList")
          .build()
      disposables.add(ResourceRequestHelper.request(parameters)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(ClassificationSuccessConsumer(responseObserver), ClassificationErrorConsumer(responseObserver)))
    }

    // The resource is downloaded by hash and extension, and success needs the fetched file to
    // exist and its archive to unzip. For hash "abc" and extension ".zip", the archive is read
    // from zipDir/abc.zip and unpacked into unzipDir/abc. The path returned to Flutter is the
    // fetched file, not the unzip directory. In MV test mode a fixed local path is used and only
    // its existence is checked.
    override fun getResPath(request: ResPathRequest?, responseObserver: ResponseObserver<ResPathResponse>?) {
      val url = request?.fileInfo?.url
      Logger.info("MvChannel", "getResPath: $url")
      // A null request or fileInfo returns before any reply is sent.
      val fileInfo = request?.fileInfo ?: return
      // An empty or missing URL is answered as a failure without creating a download task.
      if (fileInfo.url.isNullOrEmpty()) {
        responseObserver?.onNext(ResPathResponse.newBuilder()
            .setSuccess(false)
            .build())
        responseObserver?.onCompleted()
        return
      }
      // The download task is keyed by the hash and extension, which also name the zip file and
      // unzip directory below.
      val task = DownloadTask.DownloadTaskBuilder().apply {
        setUri(Uri.parse(fileInfo.url))
        setHash(fileInfo.hash)
        setExt(fileInfo.ext)
        setPriority(DownloadPriority.DEFAULT)
      }.build()
      // In test mode the fixed path replaces the download. Otherwise fetchFile needs a context,
      // and without an attached activity the file stays null.
      val file = if (SettingActivity.isMvTestMode()) {
        "/sdcard/MV_TEST"
      } else {
        getContext()?.let { TaskManager.fetchFile(it, task)?.absolutePath }
      }

      val unzippedDir = FileUtil.getChildDir(EditorFilePaths.getUnzipDir(), request.fileInfo.hash)
      val zipFilePath = FileUtil.getChildDir(EditorFilePaths.getZipDir(), request.fileInfo.hash + request.fileInfo.ext)

      // Unzipping is attempted only after the fetched file is confirmed to exist, because &&
      // short-circuits.
      val isSuccess = if (SettingActivity.isMvTestMode()) {
        FileUtil.isFileExist(file)
      } else {
        FileUtil.isFileExist(file) && unzipResource(unzippedDir, zipFilePath)
      }
      if (isSuccess) {
        responseObserver?.onNext(ResPathResponse.newBuilder()
            .setSuccess(isSuccess)
            .setPath(file)
            .build())
      } else {
        responseObserver?.onNext(ResPathResponse.newBuilder()
            .setSuccess(false)
            .build())
      }

      responseObserver?.onCompleted()
    }

    // Answers at once. The unlock result arrives later through onStatusChange and is forwarded to
    // Flutter on the resource status channel with a response observer that ignores the reply.
    override fun unlockResource(request: UnlockRequest, responseObserver: ResponseObserver<ResourceCallbackResponse>) {
      MvUnlockManager.unlock(request, object : MvUnlockManager.StatusListener() {
        override fun onStatusChange(status: UnlockStatus) {
          getReleasePlayer()?.onStatusChange(status, EmptyResponseObserver())
        }
      }, activityBinding?.activity)
      responseObserver.onNext(ResourceCallbackResponse.getDefaultInstance())
      responseObserver.onCompleted()
    }

    override fun shareUnlock(request: ShareUnlockRequest, responseObserver: ResponseObserver<BoolResponse>) {
      Logger.info("MvChannel", "share unlock start")
      // Shares the unlock share info through ShareHelper and reports a share event, but only while
      // an activity is attached.
      activityBinding?.activity?.let {
        val handle = ShareHelper(it, object : ShareListener {})
        val shareItem = ShareEntity().apply {
          sharePlatformInfo = MvShareUtil.getUnlockShareInfo()
        }
        handle.share(shareItem, null)
        SharePresenter.reportShareEvent("mv_show", -1, "Wechat", -1, null, null, "2", 0, null, null, null)
      }
    }
  }

  /**
   * Positive landing ids are fetched from the MV service on the io scheduler and answered on the
   * main thread. Zero, negative or missing ids (the default is -1) are answered with an error at
   * once.
   */
  private val landingChannel = object : LandingChannel.LandingHandler() {
    override fun getLandingInfo(request: LandingRequest?, responseObserver: ResponseObserver<LandingResponse>?) {
      val id = request?.landingId ?: -1L
      Logger.info("MvChannel", "landingId = $id")

      if (id > 0L) {
        disposables.add(RetrofitService.getMvService().getLandingInfo(id.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LandingSuccessConsumer(responseObserver), LandingErrorConsumer(responseObserver)))

      } else {
        responseObserver?.onError(RuntimeException("landingID <= 0"))
      }
    }
  }

  private val shareHandler = object : ShareChannel.ShareHandler() {
    // Flutter is acknowledged whether or not sharing started. Without an activity nothing is
    // shared, and for non-WEB requests the share info is null.
    override fun share(request: ShareRequest?, responseObserver: ResponseObserver<ShareResponse>?) {

      val shareItem = ShareEntity()
      activityBinding?.activity?.let {
        shareItem.sharePlatformInfo = buildPlatformShare(request)
        ShareHelper(it, object : ShareListener {}).share(shareItem, null)
      }
      responseObserver?.onNext(ShareResponse.getDefaultInstance())
      responseObserver?.onCompleted()
    }

    // The answer depends only on whether the package mapped to the requested platform is
    // installed.
    override fun checkAppInstalled(request: AppInstalledRequest?, responseObserver: ResponseObserver<AppInstalledResponse>?) {
      val response = AppInstalledResponse.newBuilder()
          .setInstalled(isPlatformAppInstalled(request?.platformName))
          .build()
      responseObserver?.onNext(response)
      responseObserver?.onCompleted()
    }
  }

  /**
   * Builds share info only for WEB requests; every other type returns null. Missing url, title or
   * content fall back to fixed defaults, and each platform is mapped to the share key string the
   * share layer expects.
   */
  private fun buildPlatformShare(request: ShareRequest?): EntityPlatformShare? {
    val url = request?.shareUrl ?: "https://www.videoapp.example/share"
    val title = request?.title ?: "VideoApp"
    val content = request?.content ?: "VideoApp"

    // The request's ShareType is the channel proto enum, while the builder takes the ordinal of
    // the app's own ShareType enum, so the two enums are kept apart.
    if (request?.type == ShareType.WEB) {
      val icon = request.imgPath
      val img = request.imgResId

      // Platforms without a mapping get an empty key.
      val type = when (request.platformName) {
        SharePlatformName.QQ -> "qq"
        SharePlatformName.WECHAT_FRIEND -> "wechat"
        SharePlatformName.WECHAT_TIME_LINE -> "Wechat_Moments"
        SharePlatformName.WEIBO -> "sina_weibo"
        SharePlatformName.QQZON -> "Qzone"
        else -> ""
      }

      // An image path takes priority. Without one, the resource id is used if positive, otherwise
      // the launcher icon; for example, an empty path with imgResId 0 shares R.mipmap.ic_launcher.
      return if (TextUtils.isEmpty(icon)) {
        val resId = if (img > 0) img else R.mipmap.ic_launcher
        EntityPlatformShare.Builder(type, com.kwai.videoeditor.base.flavorinterface.ShareType.WEB.ordinal)
            .setShareUrl(url)
            .setShareTitle(title)
            .setShareContent(content)
            .setShareImgResId(resId)
            .build()
      } else {
        EntityPlatformShare.Builder(type, com.kwai.videoeditor.base.flavorinterface.ShareType.WEB.ordinal)
            .setShareUrl(url)
            .setShareTitle(title)
            .setShareContent(content)
            .setShareImgPath(icon)
            .build()
      }
    }

    return null
  }

  /**
   * Each platform value maps to one fixed package name, and both friend and timeline sharing check
   * the same package. A null platform or one not listed returns false. The application context is
   * used, so this works without an attached activity.
   */
  private fun isPlatformAppInstalled(platform: SharePlatformName?): Boolean {
    when (platform) {
      SharePlatformName.QQ -> return AppUtil.isAppInstalled(VideoEditorApplication.getContext(), "com.tencent.mobileqq")
      SharePlatformName.WEIBO -> return AppUtil.isAppInstalled(VideoEditorApplication.getContext(), "com.sina.weibo")
      SharePlatformName.QQZON -> return AppUtil.isAppInstalled(VideoEditorApplication.getContext(), "com.qzone")
      SharePlatformName.WECHAT_FRIEND -> return AppUtil.isAppInstalled(VideoEditorApplication.getContext(), "com.tencent.mm")
      SharePlatformName.WECHAT_TIME_LINE -> return AppUtil.isAppInstalled(VideoEditorApplication.getContext(), "com.tencent.mm")
      SharePlatformName.DOUYIN -> return AppUtil.isAppInstalled(VideoEditorApplication.getContext(), "com.ss.android.ugc.aweme")
      SharePlatformName.KWAI -> return AppUtil.isAppInstalled(VideoEditorApplication.getContext(), "com.smile.gifmaker")
      SharePlatformName.ACFUN -> return AppUtil.isAppInstalled(VideoEditorApplication.getContext(), "tv.acfundanmaku.video")
      else -> {
      }
    }
    return false
  }

  fun getResDir() = currentResDir

  /**
   * Replaces any earlier launch data and marks the launch as model-based for getLaunchData.
   */
  fun setLaunchAssetModel(assetModel: FlutterMvAssetModel) {
    removeAssetModel()
    launchType = 1
    mvAssetModel = assetModel
  }

  fun getLaunchType(): Int {
    return launchType
  }

  /**
   * Copies the timeline's MV asset model into a FlutterMvAssetModel by serializing it to bytes and
   * parsing them. Unreadable bytes throw InvalidProtocolBufferException to the caller.
   */
  @Throws(InvalidProtocolBufferException::class)
  fun setLaunchProject(timeline: Timeline) {
    removeAssetModel()
    launchType = 1
    mvAssetModel = FlutterMvAssetModel.parseFrom(timeline.mvAssetModel?.toByteArray())
  }

  fun setResDir(resDir: String?) {
    this.currentResDir = resDir
  }

  /**
   * Old-engine path. The converter fills in the player's current SDK project, or a new one if the
   * player has none, from the timeline. setSdkProject then loads or updates it.
   */
  private fun updateProject(timeline: Timeline) {
    val sdkProject = previewPlayer?.mProject ?: EditorSdk2.VideoEditorProject()
    SdkProjectConverter.convert(sdkProject, timeline, previewPlayer)
    setSdkProject(sdkProject)
  }

  fun getExternalFilterListener(): ExternalFilterRequestListenerV2? {
    return externalFilterListener
  }

  fun setExternalFilterListener(listener: ExternalFilterRequestListenerV2?) {
    externalFilterListener = listener
  }

  /**
   * mv_id is added only when the timeline has an asset model. The project params are merged last,
   * so any key they share with mv_id, duration or cover takes their value.
   */
  private fun reportExportEvent(event: String, timeline: Timeline, coverTime: Double) {
    val params = HashMap<String, String>()
    if (timeline.mvAssetModel != null) {
      params["mv_id"] = timeline.mvAssetModel?.mvId ?: ""
    }
    params["duration"] = timeline.duration.toString()
    params["cover"] = coverTime.toString()
    params.putAll(ReportParamsHelper.getProjectParams(timeline))
    ReportUtil.reportEvent(event, params, true)
  }

  /**
   * Unlike reportExportEvent, this adds no project params and records whether the cover file was
   * actually written.
   */
  private fun reportExportStart(timeline: Timeline, coverTime: Double, coverPath: String?) {
    val params = HashMap<String, String>()
    if (timeline.mvAssetModel != null) {
      params["mv_id"] = timeline.mvAssetModel?.mvId ?: ""
    }
    params["duration"] = timeline.duration.toString()
    params["cover"] = coverTime.toString()
    params["is_file_exist"] = FileUtil.isFileExist(coverPath).toString()
    Logger.debug("MvChannel", "reportExportStart = $params")
    ReportUtil.report("mv_export_start_export", params)
  }

  /**
   * The first project given to a player is loaded, and later ones update it in place. firstFlag
   * must be read before mProject is assigned, or every call would take the update branch. Turning
   * separate mode off undoes compileProject's setting.
   */
  private fun setSdkProject(sdkProject: EditorSdk2.VideoEditorProject) {
    previewPlayer?.let {
      val firstFlag = it.mProject == null
      it.setProjectSeparate(false)
      it.mProject = sdkProject
      if (firstFlag) {
        it.loadProject()
      } else {
        it.updateProject()
      }
    }
  }

  /**
   * Spark templates skip the SDK project. The timeline's project model is serialized to bytes and
   * compiled straight into the native player, after the AB test state is initialized and
   * separate-project mode is switched on.
   */
  private fun compileProject(timeline: Timeline) {
    AECompiler.initABTest()
    previewPlayer?.let {
      it.setProjectSeparate(true)
      val out = timeline.toProjectModel().toByteArray()
      AECompiler.compileProjectWithPlayer(it.nativePreviewPlayerAddress, out, out.size, 2)
    }
  }

  /**
   * A failed unzip deletes the target directory, so that no partly unpacked resource remains under
   * that hash.
   */
  private fun unzipResource(unzippedDir: String, zipFilePath: String): Boolean {
    val isSuccess = ZipHelper.unzip(unzippedDir, zipFilePath)
    if (!isSuccess) {
      FileUtil.deleteFile(File(unzippedDir))
    }
    return isSuccess
  }

  /**
   * Reads the render stats while the player still exists. Clearing the reporter afterwards makes
   * later onEnd or release calls do nothing until loadMv creates a new reporter.
   */
  private fun reportFps() {
    previewPlayer?.let {
      fpsReporter?.report(it.detailedStats?.renderStats)
      fpsReporter = null
    }
  }

  /**
   * Clears the launch data, so getLaunchData reports type 0 with the default model.
   */
  fun removeAssetModel() {
    mvAssetModel = null
    launchType = 0
  }

  /**
   * An inner class, so its methods read and replace the outer player, texture, project and
   * resource-directory state directly.
   */
  inner class MvChannelService : MvPreviewChannel.PreviewHandler() {

    /**
     * Asset model of the loaded template. Text edits rewrite it through getFinishCallback, and
     * setWatermark rebuilds the project from it.
     */
    private var currentMvAssetModel: FlutterMvAssetModel? = null

    @SuppressLint("CheckResult")
    override fun parseMv(request: ParseRequest, responseObserver: ResponseObserver<ParseResponse>) {
      try {
        MvTaskReporter.markParseStart()
        val parser = MvParseManager(request.resDir)

        val controller = VideoEditorApplication.getInstance()
        val typefaceManager = controller.singleInstanceManager

        val typefaceImpl = typefaceManager.typefaceManager
        if (parser.isNewEngine() && typefaceImpl.needLoad()) {
          typefaceImpl.loadTypefaces()
              .subscribe({
                responseObserver.onNext(parser.buildParseResponse())
                responseObserver.onCompleted()
              }, {
                // Before the failure is forwarded to Flutter, it is handed to a reporting
                // consumer.
                StringLookup.errorConsumer("Y29tLmt3YWkudmlkZW9lZGl0b3IubXYuZmx1dHRlci5NdkNoYW5uZWwkbXZDaGFubmVsJDE=", 359).accept(it)
                responseObserver.onError(it)
              })
        } else {
          responseObserver.onNext(parser.buildParseResponse())
          responseObserver.onCompleted()
        }
      } catch (tr: Throwable) {
        responseObserver.onError(tr)
        CrashReporter.report(tr.toString(), "MvChannel")
      }
    }

    /**
     * One player holds one template at a time. Once a resDir is loaded, only the same directory is
     * accepted until service release clears it. For example, a request for "/b" after "/a" throws
     * IllegalStateException. The parse at time 0 gives a Timeline and, for new-engine non-Spark
     * templates, an SDK project.
     */
    override fun loadMv(request: LoadMvRequest, responseObserver: ResponseObserver<ResourceCallbackResponse>) {
      if (getResDir() != null) {
        if (!getResDir().equals(request.mvAssetModel.resDir)) {
          throw IllegalStateException("Cannot change resDir. last : ${getResDir()} , new : ${request.mvAssetModel.resDir}")
        }
      }

      val res = MvParseManager(request.mvAssetModel.resDir)
      val pp = res.parse(request.mvAssetModel, 0.0, request.mvAssetModel.watermark)

      val timeline = pp.first
      ReportParamsHelper.initReportParams(timeline)

      val mvAssetModelWrapProject3 = pp.second
      val player = getPreviewPlayer()

      // Stored before the engine branches, so editText, seeks and error handling see the timeline
      // of this load.
      project = timeline

      // A null resDir means this is the first load since release, so the filter listener and
      // renderer binding are set up only then and are kept on reloads of the same template.
      if (getResDir() == null) {
        // Set only for types that need a text offset: endTime - startTime + textOffset. For
        // example, startTime 1000, endTime 6000 and textOffset 500 give 5500; other types get
        // null.
        val textOffsetTimeMs = if (MvCoverHelper.needsTextOffset(request.mvAssetModel.type)) request.mvAssetModel.endTime - request.mvAssetModel.startTime + request.mvAssetModel.textOffset else null

        scaleReporter.updateTemplateId(request.mvAssetModel.templateId)

        if (!res.isNewEngine()) {
          // Old-engine templates must have a parsed config, or the !! throws here.
          setExternalFilterListener(MvFilterFactory.create(request.mvAssetModel.resDir, 0.0, res.config!!, textOffsetTimeMs, scale))
          player?.setExternalFilterRequestListenerV2(getExternalFilterListener())
        }

        //增加底层gl渲染
        player?.let {
          surfaceRenderer?.setPreviewPlayer(it)
        }
      }

      setResDir(request.mvAssetModel.resDir)
      currentMvAssetModel = request.mvAssetModel
      mvId = request.mvAssetModel?.templateId

      // Three load paths: Spark templates are compiled into the player, other new-engine templates
      // load their SDK project, and old-engine templates are converted from the timeline. Each
      // path creates its own FPS reporter keyed by a different project id.
      if (res.isNewEngine()) {
        if (res.isSparkTemplate()) {
          compileProject(timeline)
          fpsReporter = MvPreviewFpsReporter(0L, request.mvAssetModel.templateId)
          MvProjectRecorder.recordProject(timeline)
        } else if (mvAssetModelWrapProject3 != null) {
          // Sub-assets that carry a text model are removed before the project reaches the player.
          mvAssetModelWrapProject3.animatedSubAssets = mvAssetModelWrapProject3.animatedSubAssets.filter { p -> p.textModel == null }.toTypedArray()

          setSdkProject(mvAssetModelWrapProject3)
          fpsReporter = MvPreviewFpsReporter(mvAssetModelWrapProject3.projectId, request.mvAssetModel.templateId)
          MvProjectRecorder.recordSdkProject(mvAssetModelWrapProject3)
        }
      } else {
        updateProject(timeline)
        fpsReporter = MvPreviewFpsReporter(timeline.id, request.mvAssetModel.templateId)
      }

      responseObserver.onNext(ResourceCallbackResponse.getDefaultInstance())
      responseObserver.onCompleted()
    }

    /**
     * Export finishes later. This method prepares the timeline and SDK project, registers an
     * ExportCallback, then pauses and seeks to coverPos; the callback completes the response once
     * the seek lands.
     */
    override fun export(request: ExportRequest, responseObserver: ResponseObserver<ResourceCallbackResponse>) {

      // Any failure while reading the tag, such as no MvActivity attached or no launch URI, falls
      // back to an empty tag.
      val tag = try {
        Uri.parse((activityBinding?.activity as MvActivity).launchUri).getQueryParameter("tag")
      } catch (e: Exception) {
        ""
      }
      val export = ExportProject()

      val mv = MvParseManager(request.mvAssetModel.resDir)

      // When config is null, the string ends in "null" and the file check fails, so the cover time
      // stays at 0.1.
      val backgroundAudioPath = mv.resDirectory.plus(File.separator).plus(mv.config?.backgroundVideo)
      var coverTime = 0.1

      // Align the cover time to a frame boundary of the background video
      if (FileUtil.isFileExist(backgroundAudioPath)) {
        val tpm = EditorSdk2.TrackAsset()
        tpm.assetPath = backgroundAudioPath
        val backgroundFps = EditorSdk2Utils.getTrackAssetFps(tpm)
        if (backgroundFps > 0) {
          val frameTime = 1.0 / backgroundFps
          // Rounds the cover time up to a whole frame. At 24 fps a frame is 0.041666 s, so 0.1 /
          // 0.041666 = 2.4, which rounds up to 3 frames, or 0.125 s.
          coverTime = ceil(coverTime / frameTime) * frameTime
        }
        Logger.info("MvChannel", "mv coverTime = $coverTime backgroundFps = $backgroundFps")
      }

      val pp = mv.parse(request.mvAssetModel, coverTime, request.mvAssetModel.watermark)
      val timeline = pp.first

      val mvAssetModelWrapProject3 = pp.second

      val coverPos = request.mvAssetModel.coverPos

      Logger.debug("MvChannel", "templateId = ${request.mvAssetModel.templateId} coverPos = $coverPos")

      // Missing media is patched only when the timeline has a video track, the parse produced an
      // SDK project and the first-frame video exists. Track assets whose files are gone point to
      // that video instead.
      timeline.getFirstVideoTrack()?.let {

        val firstFrameVideo = FirstFrameHelper.getVideoPath(timeline)
        // if for video mv,support modify file path
        if (mvAssetModelWrapProject3 != null && FileUtil.isFileExist(firstFrameVideo)) {

          if (mvAssetModelWrapProject3.trackAssets != null && mvAssetModelWrapProject3.trackAssets.isNotEmpty()) {

            mvAssetModelWrapProject3.trackAssets.forEach {
              if (!TextUtils.isEmpty(it.assetPath) && !FileUtil.isFileExist(it.assetPath)) {
                MvProjectRecorder.recordMissingFile(it.assetPath)
                it.assetPath = firstFrameVideo
              }
            }
            // Audio is checked only inside the non-empty track-asset branch. Every audio asset
            // with a path whose file is missing is recorded and collected for removal.
            if (mvAssetModelWrapProject3.audioAssets != null && mvAssetModelWrapProject3.audioAssets.isNotEmpty()) {
              val audioAssets = mutableListOf<EditorSdk2.AudioAsset>()
              mvAssetModelWrapProject3.audioAssets.forEach {
                if (!TextUtils.isEmpty(it.assetPath) && !FileUtil.isFileExist(it.assetPath)) {
                  MvProjectRecorder.recordMissingFile(it.assetPath)
                  audioAssets.add(it)
                }
              }
              // drop the audio assets whose files are missing
              if (audioAssets.isNotEmpty()
              ) {
                // subtract returns a set, which keeps the remaining assets in their original order
                // before they are turned back into an array.
                mvAssetModelWrapProject3.audioAssets = mvAssetModelWrapProject3.audioAssets.subtract(audioAssets).toTypedArray()
              }
            }
          }
        }
      }

      // Reported before the seek, so this event is sent even if the cover callback never runs.
      reportExportEvent("mv_export_start_channel", timeline, coverTime)

      // The callback must be in the list before the seek is issued, or the player's onSeeked could
      // fire before anyone is listening.
      callbacks.add(ExportCallback(timeline, coverTime, request, export, mv, mvAssetModelWrapProject3, tag, responseObserver))

      getPreviewPlayer()?.pause()
      getPreviewPlayer()?.apply {
        seek(coverPos)
      }

      // The no-watermark choice is stored globally before the export screen is launched from the
      // callback.
      ExportWatermarkHelper.setNoWatermark(request.noWatermark)

      if (request.noWatermark) {
        MvShareUtil.logClick("share_no_watermark_save_button")
      }
    }

    /**
     * Merges edited texts into the current model by assetId. Each existing text is replaced by the
     * last edited text with the same id. For example, existing [a, b] with edited [b'] gives [a,
     * b']. Edited texts with unknown ids are dropped unless the model had no texts, in which case
     * all edited texts are added. It also removes the focus event that editText added.
     */
    fun getFinishCallback() = { textAssets: List<MvTextAsset> ->
      getPreviewPlayer()?.removePreviewFocusEvent(1)

      val copy = currentMvAssetModel?.toBuilder()

      val projectTextAssets = copy?.textAssetsList
      copy?.clearTextAssets()

      if (projectTextAssets != null && projectTextAssets.isNotEmpty()) {
        projectTextAssets.forEach { oldText ->
          var regularTextAsset = oldText
          textAssets.forEach { p ->
            if (p.assetId == oldText.assetId) {
              regularTextAsset = p
            }
          }
          copy?.addTextAssets(regularTextAsset)
        }
      } else {
        copy?.addAllTextAssets(textAssets)
      }
      currentMvAssetModel = copy?.build()
    }

    /**
     * Inside the inner class, release() resolves to MvChannelService.release, so this tears down
     * only the preview and keeps the channel registrations and global managers.
     */
    override fun releaseChannel(request: ReleaseRequest, responseObserver: ResponseObserver<ResourceCallbackResponse>) {
      Logger.debug("MvChannel", "release")
      release()
      responseObserver.onNext(ResourceCallbackResponse.getDefaultInstance())
      responseObserver.onCompleted()
    }

    /**
     * Adds a preview focus event that the finish callback later removes. The text handler for the
     * matching engine gets the shared callbacks list, so it can receive seek and text bounding box
     * events.
     */
    override fun editText(request: EditTextRequest, responseObserver: ResponseObserver<EditTextResponse>) {
      previewPlayer?.addPreviewFocusEvent(1)
      val res = MvParseManager(request.mvAssetModel.resDir)

      if (res.isNewEngine()) {
        SparkTextHandler.handle(request, responseObserver, res, previewPlayer, project, callbacks, getFinishCallback())
      } else {
        MvTextChannel.handle(request, responseObserver, res.config, previewPlayer, res, project, callbacks, getFinishCallback())
      }
    }

    override fun seekPlaybackPosition(request: SeekRequest, responseObserver: ResponseObserver<ResourceCallbackResponse>) {
      val position = request.position
      // The position is treated as a playback time and converted to the player's render position.
      // Without a player or detail, the raw value is used.
      val projectTime = previewPlayer?.getPlaybackPtsDetail(position)?.renderPositionSec ?: position
      getPreviewPlayer()?.apply {
        seek(projectTime)
      }

      responseObserver.onNext(ResourceCallbackResponse.getDefaultInstance())
      responseObserver.onCompleted()
    }

    /**
     * Only acknowledges the call; the player is torn down by releaseChannel or release.
     */
    override fun releasePreview(request: ReleaseRequest, responseObserver: ResponseObserver<ResourceCallbackResponse>) {
      Logger.debug("MvChannel", "releasePreview")
      responseObserver.onNext(ResourceCallbackResponse.getDefaultInstance())
      responseObserver.onCompleted()
    }

    override fun isPlaying(request: ResourceCallbackResponse?, responseObserver: ResponseObserver<BoolResponse>?) {
      Logger.debug("MvChannel", "isPlaying")
      responseObserver?.let {
        // With no player, this reports false instead of failing.
        it.onNext(BoolResponse.newBuilder().setValue(previewPlayer?.isPlaying ?: false).build())
        it.onCompleted()
      }
    }

    override fun resetScale(request: ResourceCallbackResponse?, responseObserver: ResponseObserver<ResourceCallbackResponse>?) {
      // The new scale reaches the filter only on the next first load, because loadMv builds the
      // filter only when no resDir is set.
      scale = 1f
      scaleReporter.reset()
      responseObserver?.let {
        it.onNext(ResourceCallbackResponse.getDefaultInstance())
        it.onCompleted()
      }
    }

    override fun getPreviewSwitch(request: ResourceCallbackResponse?, responseObserver: ResponseObserver<BoolResponse>?) {
      val response = BoolResponse.newBuilder().setValue(FeatureSwitches.isPreviewSwitchOn()).build()
      responseObserver?.onNext(response)
      responseObserver?.onCompleted()
    }

    /**
     * Requires a loaded model, otherwise it throws. The template is parsed again at time 0 with
     * the given watermark name and pushed through the same three engine paths as loadMv. For Spark
     * templates, applyWatermarkType(2) runs before recompiling.
     */
    override fun setWatermark(watermark: WatermarkRequest?, u: ResponseObserver<ResourceCallbackResponse>?) {
      if (currentMvAssetModel == null) {
        throw IllegalStateException("setWatermark: currentMvAssetModel is null")
      }
      Logger.info("MvChannel", "watermark name: ${watermark?.name}")

      watermark?.name?.let { name ->
        currentMvAssetModel?.let { mvAssetModel ->
          val mv = MvParseManager(mvAssetModel.resDir)
          val pp = mv.parse(mvAssetModel, 0.0, name)
          val timeline = pp.first
          val mvAssetModelWrapProject3 = pp.second

          if (mv.isNewEngine()) {
            if (mv.isSparkTemplate()) {
              timeline.applyWatermarkType(2)
              compileProject(timeline)
            } else if (mvAssetModelWrapProject3 != null) {
              mvAssetModelWrapProject3.animatedSubAssets = mvAssetModelWrapProject3.animatedSubAssets.filter { watermarkTextTemplate -> watermarkTextTemplate.textModel == null }
                  .toTypedArray()
              setSdkProject(mvAssetModelWrapProject3)
            }
          } else {
            updateProject(timeline)
          }

          u?.onNext(ResourceCallbackResponse.getDefaultInstance())
          u?.onCompleted()
        }
      }
    }

    override fun seekUserPosition(request: SeekRequest, responseObserver: ResponseObserver<ResourceCallbackResponse>) {
      // Converts a user-facing time into the timeline's time with uPtsToLPts; before any project
      // is loaded, the raw position is used.
      val position = project?.uPtsToLPts(request.position) ?: request.position
      getPreviewPlayer()?.apply {
        seek(position)
      }
      responseObserver.onNext(ResourceCallbackResponse.getDefaultInstance())
      responseObserver.onCompleted()

    }

    override fun play(request: ResourceCallbackResponse, responseObserver: ResponseObserver<ResourceCallbackResponse>) {
      Logger.debug("MvChannel", "play")
      getPreviewPlayer()?.apply {
        play()
      }
      responseObserver.onNext(ResourceCallbackResponse.getDefaultInstance())
      responseObserver.onCompleted()
    }


    override fun pause(request: ResourceCallbackResponse, responseObserver: ResponseObserver<ResourceCallbackResponse>) {
      Logger.debug("MvChannel", "pause")
      getPreviewPlayer()?.apply {
        pause()
      }
      responseObserver.onNext(ResourceCallbackResponse.getDefaultInstance())
      responseObserver.onCompleted()
    }

    override fun getLaunchData(request: ResourceCallbackResponse, responseObserver: ResponseObserver<LaunchDataResponse>) {
      Logger.info("MvChannel", "neptune: getLaunchData")
      // launchType and the model are read separately; when no model is set, the default instance
      // is sent.
      responseObserver.onNext(LaunchDataResponse.newBuilder()
          .setLaunchType(getLaunchType())
          .setMvAssetModel(getCurrentMvAssetModel() ?: FlutterMvAssetModel.getDefaultInstance())
          .build())
      responseObserver.onCompleted()
    }

    /**
     * Creates the Flutter surface texture at the requested size and binds a render surface to it.
     * It starts a new edit session and builds a looping player that reports to
     * PreviewEventHandler. The texture id is returned so Flutter can show the texture. Without an
     * attached engine, the entry is null and nothing is created.
     */
    override fun createPreview(request: CreatePreviewRequest, responseObserver: ResponseObserver<CreatePreviewResponse>) {
      Logger.debug("MvChannel", "createPreview")
      catchPlayError = true

      val entry = pluginBinding?.flutterEngine?.renderer?.createSurfaceTexture()

      entry?.let {
        val surfaceTexture = it.surfaceTexture()
        surfaceTexture.setDefaultBufferSize(request.width, request.height)

        val surface = PreviewSurfaceRenderer()
        surface.init(surfaceTexture, request.width, request.height)

        EditorSdk2Utils.newDefaultEditSession()
        val player = PreviewPlayer(VideoEditorApplication.getContext().applicationContext)

        player.setLoop(true)
        player.setPreviewEventListener(previewEventHandler)

        PlayerMonitor.reset()

        // The monitor is attached with the project currently stored, which is null until loadMv
        // has run.
        PlayerMonitor.attach(null, request.sessionId, player, null, project, "mv_page")

        textureEntry = it
        surfaceRenderer = surface
        previewPlayer = player

        val reply = CreatePreviewResponse.newBuilder()
            .setTextureId(it.id())
            .build()
        responseObserver.onNext(reply)
        responseObserver.onCompleted()
      }
    }

    /**
     * Order matters. FPS is reported while the player and its stats still exist, and the monitor
     * is detached before the player is released. Clearing resDir, project and mvId afterwards
     * makes the next loadMv behave as a first load.
     */
    fun release() {
      reportFps()

      surfaceRenderer?.release()
      surfaceRenderer = null

      textureEntry?.release()
      textureEntry = null

      EditorSdk2Utils.releaseCurrentEditSession()
      previewPlayer?.let {
        PlayerMonitor.detach(it)
      }

      previewPlayer?.release()

      previewPlayer = null

      setResDir(null)
      project = null
      mvId = null

      catchPlayError = true

      TaskManager.release()
      MvTextLayerManager.getInstance().clear()
    }

    /**
     * Holds everything the export needs until the cover seek completes. It stays in callbacks
     * until an onSeeked arrives while an activity is attached.
     */
    inner class ExportCallback(private val timeline: Timeline,
                               private val coverTime: Double,
                               private val request: ExportRequest,
                               private val export: ExportProject,
                               private val parser: MvParseManager,
                               private val sdkProject: EditorSdk2.VideoEditorProject?,
                               private val tag: String?,
                               private val responseObserver: ResponseObserver<ResourceCallbackResponse>) : PreviewCallback {
      override fun onTextBoundingBoxes(boxes: EditorSdk2Ae2.AE2TextBoundingBoxes) {}

      /**
       * Grabs the frame at the cover position, waiting with a 3000 timeout. If a frame comes back,
       * it is saved as a timestamped JPEG in the cover directory and recorded on the timeline;
       * otherwise the cover path is empty. The callback then attaches the project, launches
       * ExportActivity, replies and removes itself.
       */
      override fun onSeeked() {
        activityBinding?.activity?.let {
          val last = System.currentTimeMillis()
          val img = getPreviewPlayer()?.dumpNextFrame(3000)
          Logger.debug("MvChannel", "dumpNextFrame cost ${System.currentTimeMillis() - last}")
          val cover = if (img != null) {
            FileUtil.getChildDir(EditorFilePaths.getCoverDir(), "${System.currentTimeMillis()}.jpg").also { name ->
              BitmapUtil.save(img, name)
              timeline.updateCoverPath(name)
              MvCoverHelper.saveCover(timeline, name, coverTime)
            }
          } else {
            ""
          }

          // The task report is sent only when taskFrom is set and non-empty.
          if (request.taskFrom?.isNotEmpty() == true) {
            MvTaskReporter.reportTask(request.taskFrom, MvTaskReporter.getSessionId(), request.taskId, request.taskType,
                request.taskName, request.taskStage, request.taskParams, request.taskExtra, request.taskTag, request.taskScene)
          }

          Logger.debug("MvChannel", "cover time = $coverTime")

          export.attachProject(timeline)
          // Spark templates attach empty SDK data. Other new-engine templates attach their SDK
          // project with the cover applied, and old-engine templates attach no SDK data.
          if (parser.isNewEngine()) {
            if (parser.isSparkTemplate()) {
              export.attachSdkProjectData("")
            } else {
              sdkProject?.let { seria ->
                if (!TextUtils.isEmpty(cover)) {
                  parser.applyCover(seria, cover, 0.1)
                }
                // ISO-8859-1 maps each byte 0 to 255 to exactly one char, so encoding the string
                // back with the same charset recovers the original proto bytes.
                export.attachSdkProjectData(String(MessageNano.toByteArray(seria), Charset.forName("ISO-8859-1")))
              }
            }
          }

          reportExportStart(timeline, coverTime, cover)

          ExportActivity.launch(it, export, tag, ExportActivity.LaunchExportFrom.MV)
          responseObserver.onNext(ResourceCallbackResponse.getDefaultInstance())
          responseObserver.onCompleted()
          // Removal is allowed during the dispatch loop because callbacks is copy-on-write.
          callbacks.remove(this)
        }
      }
    }
  }

  /**
   * Forwards a failed template list request to Flutter after reporting and logging it.
   */
  private class MvJsonErrorConsumer(private val responseObserver: ResponseObserver<MvListResponse>?) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
      StringLookup.report("", 776, throwable)
      Logger.error("MvChannel", "getMvJson error:$throwable")
      throwable.printStackTrace()

      responseObserver?.onError(throwable)
    }
  }

  private class MvJsonSuccessConsumer(private val responseObserver: ResponseObserver<MvListResponse>?) : Consumer<String> {
    override fun accept(t: String) {
      try {
        // Only the "data" member of the response body is sent on, serialized back to a JSON
        // string. A body without it, or one that is not valid JSON, throws JSONException and is
        // answered with an error.
        val data = JSONObject(t)["data"]
        responseObserver?.onNext(MvListResponse.newBuilder().setJson(data.toString()).build())
        responseObserver?.onCompleted()
      } catch (e: IllegalStateException) {

      } catch (e: Exception) {
        Logger.error("MvChannel", "getMvJson error:$e")
        e.printStackTrace()
        responseObserver?.onError(e)
      }
    }
  }

  /**
   * Forwards a failed classification request to Flutter after reporting and logging it.
   */
  private class ClassificationErrorConsumer(private val responseObserver: ResponseObserver<ClassificationResponse>?) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
      StringLookup.report("", 803, throwable)
      Logger.error("MvChannel", "getMvClassificationJson error:$throwable")
      throwable.printStackTrace()

      responseObserver?.onError(throwable)
    }
  }

  private class ClassificationSuccessConsumer(private val responseObserver: ResponseObserver<ClassificationResponse>?) : Consumer<String> {
    override fun accept(t: String) {
      try {
        // Sends only the "data" member to Flutter, in the same way as the template list consumer.
        val data = JSONObject(t)["data"]
        responseObserver?.onNext(ClassificationResponse.newBuilder().setJson(data.toString()).build())
        responseObserver?.onCompleted()
      } catch (e: IllegalStateException) {

      } catch (e: Exception) {
        Logger.error("MvChannel", "getMvClassificationJson error:$e")
        e.printStackTrace()
        responseObserver?.onError(e)
      }
    }
  }

  /**
   * Landing failures are reported and then sent to Flutter as errors.
   */
  private class LandingErrorConsumer(private val responseObserver: ResponseObserver<LandingResponse>?) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
      StringLookup.report("", 1023, throwable)
      responseObserver?.onError(throwable)
    }
  }

  private class LandingSuccessConsumer(private val responseObserver: ResponseObserver<LandingResponse>?) : Consumer<JsonObject> {
    override fun accept(t: JsonObject) {
      // The whole landing JSON object is sent on as a string.
      responseObserver?.onNext(LandingResponse.newBuilder().setJson(t.toString()).build())
      responseObserver?.onCompleted()
    }
  }

  /**
   * Inner class, so it can read the outer project, mvId and callbacks and report FPS; the playback
   * events not listed below are ignored.
   */
  private inner class PreviewEventHandler : PreviewEventListener {

    override fun onPlay(player: PreviewPlayer?) {
    }

    override fun onPause(player: PreviewPlayer?) {
    }

    override fun onEnd(player: PreviewPlayer?) {
      // Reports FPS when playback reaches the end; reportFps makes sure only the first such report
      // per load counts.
      reportFps()
    }

    override fun onLoadedData(player: PreviewPlayer?) {
    }

    override fun onSeeking(player: PreviewPlayer?) {
    }

    override fun onSeeked(player: PreviewPlayer?) {
      // Each registered callback is told about the seek; export and text editing rely on this to
      // act on the frame at the new position.
      callbacks.forEach {
        it.onSeeked()
      }
    }

    override fun onTimeUpdate(player: PreviewPlayer?, time: Double) {
      // Converts the render time into a playback position, falling back to 0.0 without detail, and
      // pushes it to Flutter with a response observer that ignores the reply.
      val renderPosDetail = player?.getRenderPosDetail(time)
      val curTime: Double = renderPosDetail?.playbackPositionSec ?: 0.0
      getMvSuitePlayer()?.onTimeUpdate(TimeUpdateEvent.newBuilder().setTime(curTime).build(), EmptyResponseObserver())
    }

    override fun onFrameRender(player: PreviewPlayer?, time: Double, samplePts: LongArray?) {
    }

    override fun onWaiting(player: PreviewPlayer?) {
    }

    override fun onSlideShowReady(player: PreviewPlayer?) {
    }

    /**
     * Every error is logged and reported to the player monitor. When a project is loaded, the
     * error handler also runs, and crash catching is allowed only if the remote switch is on and
     * no earlier error in this session used it. The first such error also saves the project.
     */
    override fun onError(player: PreviewPlayer?) {
      val type = player?.error?.type?.toString()
      val code = player?.error?.code?.toString()

      Logger.error("MvChannel", "mv play error :" +
          "mv id is $mvId error type is $type & error code is $code  & projectId is " +
          "${project?.id}")
      val timeline = project
      if (timeline != null) {
        val useCrashCatch = SwitchConfig.getInstance().getBoolean("kwaiying_play_error", false) && catchPlayError
        PlayErrorHandler.handleError(player, useCrashCatch, timeline, null, mvId)
        if (useCrashCatch) {
          catchPlayError = false
          PlayErrorHandler.saveProject(timeline, "MvChannel")
        }
      }

      PlayerMonitor.reportError("PRODUCTION_MV", player, ReportParamsHelper.paramsOf(Pair(
          "preview_error", "")), "mv_page", true)
    }

    /**
     * Text bounding boxes from the player are passed to every callback; ExportCallback ignores
     * them.
     */
    override fun onPassedData(player: PreviewPlayer?, passedData: EditorSdk2.PreviewPassedData?) {
      if (passedData != null) {
        if (passedData.hasAe2TextBoundingBoxes()) {
          val boxes = passedData.ae2TextBoundingBoxes
          callbacks.forEach {
            it.onTextBoundingBoxes(boxes)
          }
        }
      }
    }
  }

  /**
   * Listener for preview events, kept in the callbacks list. Implementations are added by export
   * and the text handlers and remove themselves when done.
   */
  interface PreviewCallback {
    fun onSeeked()
    fun onTextBoundingBoxes(boxes: EditorSdk2Ae2.AE2TextBoundingBoxes)
  }

  companion object
}
