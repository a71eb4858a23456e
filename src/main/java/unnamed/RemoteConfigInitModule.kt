package unnamed

import android.app.Activity
import android.os.Build
import android.os.Bundle
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.schedulers.Schedulers

/**
 * Asks the server once, when the launcher first opens, for the app's A/B values (getAbTest) and
 * remote switches (getAppSwitch), and keeps each answered value where its readers read it: A/B
 * values in [AbConfigStore], switches in the "app_config" preferences through [SwitchConfigValue].
 * A value the server does not answer is left as it was.
 */
class RemoteConfigInitModule(priority: Int) : AppModule("RemoteConfigInitModule", priority) {
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        val service = RetrofitService.getNetService()
        service.getAbTest(DeviceIdProvider.getDeviceId())
            .subscribeOn(Schedulers.io())
            .subscribe({ answer ->
                values(answer).forEach { (key, value) -> AbConfigStore.getInstance().update(key, AbConfig(value)) }
            }, { Logger2.w(TAG, "getAbTest failed: $it") })
        service.getAppSwitch(AbTestConfig.getKpn(), "ANDROID_PHONE", UserSession.getUserId(), DeviceIdProvider.getDeviceId(),
            DeviceIdProvider.getVersionName(), Build.VERSION.SDK_INT.toString(), DeviceInfo.getModel(), NetworkUtils.getNetworkType(),
            "ANDROID_" + Build.VERSION.RELEASE, ChannelUtil.getChannelName(), DeviceInfo.getLanguageTag(), DeviceInfo.getRegion())
            .subscribeOn(Schedulers.io())
            .subscribe({ answer ->
                values(answer).forEach { (key, value) -> SwitchConfigValue(key, null).setValueJsonElement(value) }
            }, { Logger2.w(TAG, "getAppSwitch failed: $it") })
    }

    /** The answer's values by key: its "data" object. */
    private fun values(answer: JsonObject): Map<String, JsonElement> {
        val data = answer.get("data")
        if (data == null || !data.isJsonObject) {
            return emptyMap()
        }
        return data.asJsonObject.entrySet().associate { it.key to it.value }
    }

    companion object {
        private const val TAG = "RemoteConfigInitModule"
    }
}
