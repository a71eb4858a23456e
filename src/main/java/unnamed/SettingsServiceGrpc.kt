package unnamed

/** The settings calls that the Flutter pages make to the app: the home red-dot flag and the feedback info. */
class SettingsServiceGrpc {
    /** Each call answers through its observer; a call the app does not serve answers with an error. */
    abstract class SettingsServiceImplBase {
        open fun setHomeFlag(request: HomeFlagRequest?, responseObserver: ResponseObserver<EmptyResponse>?) {
            responseObserver?.onError(UnsupportedOperationException("setHomeFlag"))
        }

        open fun clearHomeFlag(request: HomeFlagRequest?, responseObserver: ResponseObserver<EmptyResponse>?) {
            responseObserver?.onError(UnsupportedOperationException("clearHomeFlag"))
        }

        open fun getFeedbackInfo(request: FeedbackInfoRequest?, responseObserver: ResponseObserver<FeedbackInfo>?) {
            responseObserver?.onError(UnsupportedOperationException("getFeedbackInfo"))
        }
    }
}

class HomeFlagRequest

class FeedbackInfoRequest(val title: String? = null)

class EmptyResponse private constructor() {
    companion object {
        private val defaultInstance = EmptyResponse()

        fun getDefaultInstance(): EmptyResponse = defaultInstance
    }
}

/** The feedback page's title, its upload settings and the request it answers. */
class FeedbackInfo private constructor(val title: String, val uploadConfig: IdSource?, val requestId: Int) {
    class Builder {
        private var title = ""
        private var uploadConfig: IdSource? = null
        private var requestId = 0

        fun setTitle(value: String?): Builder = apply { title = value ?: "" }

        fun setUploadConfig(value: IdSource?): Builder = apply { uploadConfig = value }

        fun setRequestId(value: Int): Builder = apply { requestId = value }

        fun build(): FeedbackInfo = FeedbackInfo(title, uploadConfig, requestId)
    }

    companion object {
        fun newBuilder(): Builder = Builder()
    }
}
