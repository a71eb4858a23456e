/*
 * Fills a ClientAdLog message from an ad wrapper, app configuration and stored local parameters,
 * then turns it into a transport string. All fields are set in one apply block in a fixed order.
 * ActionLogFiller adds action-specific data, and the optional listener gets the last chance to
 * edit the message. The message is then serialized with protobuf nano, passed through
 * LogContentCodec, encrypted by the delegate's content security object and encoded with the
 * default LogEncoding.
 */
package unnamed

import com.google.protobuf.nano.MessageNano
import com.kwai.ad.framework.model.AdWrapper
import com.velbeno.utility.SystemUtil
import com.velbeno.utility.TextUtils

object AdLogContentBuilder {
    @JvmStatic
    fun buildLogContent(
            clientAdLog: ClientAdLog,
            adWrapper: AdWrapper,
            actionType: Int,
            listener: AdLogger.Listener?
    ): String {
        clientAdLog.apply {
            this.actionType = actionType
            channel = TextUtils.e(SystemUtil.c(AppPackageManager.getAppContext()))
            downloadConfigValue = AppPackageManager.delegate.getDownloadConfig().getValue()
            deviceIdentifier = SystemUtil.a(AppPackageManager.getAppContext(), "")
            deviceIdentifierOrDefault = TextUtils.e(SystemUtil.a(AppPackageManager.getAppContext(), AppPackageManager.delegate.getImageConfig().getValue()))
            llsid = adWrapper.llsid.parseLong()
            bizInfoId = adWrapper.bizInfoId.parseLong()
            userId = adWrapper.userId.parseLong()
            extraInfo = ""
            AdInfoHelper.getCoverMediaInfo(adWrapper)?.let {
                clientAdLog.clientParams.materialType = it.materialType
            }
            AdInfoHelper.getWebCardInfo(adWrapper)?.let {
                clientAdLog.clientParams.cardType = it.mCardType
            }
            SplashInfoHelper.getSplashInfo(adWrapper.ad)?.let {
                clientAdLog.clientParams.splashMaterialDisplayType = it.mSplashMaterialDisplayType
                clientAdLog.clientParams.isRealTimeSplash = it.mIsRealTimeSplash
            }
            clientTimestamp = System.currentTimeMillis()

            // Runs after the common fields and before the ad fields below, so the later
            // assignments overwrite any of those fields that it writes.
            ActionLogFiller.fill(actionType, adWrapper, clientAdLog)
            creativeId = adWrapper.ad.mCreativeId
            chargeInfo = TextUtils.e(adWrapper.ad.mChargeInfo)
            sourceType = adWrapper.ad.mSourceType
            conversionType = adWrapper.ad.mConversionType
            orderId = adWrapper.ad.mOrderId
            missionId = adWrapper.ad.mMissionId
            taskId = adWrapper.ad.mTaskId
            photoPage = adWrapper.ad.mPhotoPage
            extData = adWrapper.ad.mExtData
            coverId = adWrapper.ad.mCoverId
            displayType = adWrapper.ad.mDisplayType
            hideLabel = adWrapper.ad.mHideLabel
            userAgent = AppPackageManager.delegate.getDeviceConfig().getString("sys_ua") ?: ""
            extParams = ClientExtParams().apply {
                // The ad's template type is offset by 10000; for example, an mTemplateType of 3 is
                // logged as 10003.
                templateType = 10000 + adWrapper.ad.mTemplateType
                appId = AppPackageManager.delegate.getAppConfig().mAppId
                pageId = adWrapper.ad.mPageId
                subPageId = adWrapper.ad.mSubPageId
            }

            // Other action types leave clientParams.exposureReason as it was.
            if (actionType == 1) {
                clientParams.exposureReason = adWrapper.ad.mExposureReason
            }
            (LocalParamsStore.get(adWrapper, "local_params_key_refresh_time") as? Long)?.let {
                extParams.refreshTime = it
            }
            (LocalParamsStore.get(adWrapper, "local_params_key_load_page") as? Int)?.let {
                extParams.loadPage = it
            }
            // The stored value's string form is used, or "7" when nothing is stored; for example,
            // a stored 3 becomes "3".
            extParams.interaction = "" + (LocalParamsStore.get(adWrapper, "key_enteraction") ?: 7)
            // The listener is called last inside apply, so it sees every field and can still
            // change any of them before serialization.
            listener?.onBuildLog(adWrapper, clientAdLog, actionType)
        }
        val content = LogContentCodec.encode(MessageNano.toByteArray(clientAdLog))
        val contentSecurity = AppPackageManager.delegate.getContentSecurity()
        val encrypted = contentSecurity.encrypt(content)

        AdLogger.log(LogText.of("buildLogContent success actionType==$actionType"))
        return LogEncoding.getDefault().encode(encrypted)
    }
}
