package unnamed

import com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame.HallOfFameEntity
import io.reactivex.functions.BiConsumer

/**
 * The settings screen's stored switches (share to Kwai, end trailer and its share unlock) and its
 * hall-of-fame request.
 */
class ShareSettings {
    private val store = PreferenceStore(AppContext.getContext())
    private val disposables = CompositeDisposable()

    fun isShareEnabled(): Boolean = store.getBoolean(KEY_SHARE_ENABLED, false)

    fun setShareEnabled(enabled: Boolean) = store.putBoolean(KEY_SHARE_ENABLED, enabled)

    fun isTrailerEnabled(): Boolean = store.getBoolean(KEY_TRAILER_ENABLED, true)

    fun setTrailerEnabled(enabled: Boolean) = store.putBoolean(KEY_TRAILER_ENABLED, enabled)

    fun setTrailerUnlocked(unlocked: Boolean) = store.putBoolean(KEY_TRAILER_UNLOCKED, unlocked)

    /** Calls [callback] on the main thread with the entity, or with null and the error. */
    fun loadHallOfFame(callback: BiConsumer<HallOfFameEntity?, Throwable?>) {
        disposables.add(RetrofitManager.getTemplateService().getHallOfFame()
            .subscribeOn(IoScheduler.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.accept(it, null) }, { callback.accept(null, it) }))
    }

    fun release() = disposables.clear()

    companion object {
        private const val KEY_SHARE_ENABLED = "setting_share_to_kwai"
        private const val KEY_TRAILER_ENABLED = "setting_trailer_enabled"
        private const val KEY_TRAILER_UNLOCKED = "setting_trailer_unlocked"
    }
}
