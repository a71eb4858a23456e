package unnamed

import android.content.Context

/** Keeps the API host chosen at run time, read back by RetrofitManager.getHost() as "dynamic_host". */
object HostStore {

    fun saveHost(host: String) {
        AppContext.getContext().getSharedPreferences("app_config", Context.MODE_PRIVATE)
            .edit().putString("dynamic_host", host).apply()
    }
}
