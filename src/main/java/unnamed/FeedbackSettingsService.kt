/*
 * Serves three settings RPCs and makes one outgoing call. setHomeFlag stores true under the home
 * layout's red-dot preference key, and clearHomeFlag removes that key. getFeedbackInfo answers
 * with a FeedbackInfo that carries the request's title and an upload config built by
 * FeedbackHelper. Each handler sends one message and then completes, and skips both steps when the
 * observer is null. sendTitledResponse builds a FeedbackInfo with a title and a request id and
 * sends it through a client stub that is created once, on first use of this object.
 */
package unnamed

import com.kwai.video.ui.FeedbackHelper
import com.kwai.videoeditor.widget.KwaiHomeLayout

object FeedbackSettingsService : SettingsServiceGrpc.SettingsServiceImplBase() {
    /**
     * Built from the shared channel when the object is first initialized and reused for every
     * sendTitledResponse call.
     */
    private val serviceClient = ServiceClient.newStub(ChannelProvider.instance.getChannel())
    
    override fun setHomeFlag(
        request: HomeFlagRequest?,
        responseObserver: ResponseObserver<EmptyResponse>?
    ) {
        PreferenceStore.getInstance().putBoolean(KwaiHomeLayout.getRedDotKey(), true)
        responseObserver?.onNext(EmptyResponse.getDefaultInstance())
        responseObserver?.onCompleted()

    }

    override fun clearHomeFlag(
        request: HomeFlagRequest?,
        responseObserver: ResponseObserver<EmptyResponse>?
    ) {
        PreferenceStore.getInstance().remove(KwaiHomeLayout.getRedDotKey())
        responseObserver?.onNext(EmptyResponse.getDefaultInstance())
        responseObserver?.onCompleted()
    }

    override fun getFeedbackInfo(
        request: FeedbackInfoRequest?,
        responseObserver: ResponseObserver<FeedbackInfo>?
    ) {

        val builder = FeedbackInfo.newBuilder()
        builder.setTitle(request?.title)
        val uploadConfig = FeedbackHelper.buildUploadConfig()

        builder.setUploadConfig(uploadConfig)

        responseObserver?.onNext(builder.build())
        responseObserver?.onCompleted()
    }

    fun sendTitledResponse(title: String, requestId: Int) {
        val builder = FeedbackInfo.newBuilder()
        builder.setTitle(title)
        builder.setRequestId(requestId)
        serviceClient?.send(builder.build(), FeedbackResultObserver())
    }
}
