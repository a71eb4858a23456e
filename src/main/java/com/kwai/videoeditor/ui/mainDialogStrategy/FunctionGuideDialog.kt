/*
 * Decides whether the main screen should show the function guide, and shows it. checkShouldShow
 * reads a JSON config from assets, parses it with Gson and keeps the entity and the verdict in
 * fields. show and isNeedPop then read those fields, so checkShouldShow must complete first. The
 * verdict requires a guide version newer than the one last recorded in preferences, and also
 * requires the stored install version code to be outdated. show stores the guide version it
 * displayed, so the same version does not pop again.
 */
package com.kwai.videoeditor.ui.mainDialogStrategy

import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.kwai.videoeditor.dialogFragment.ConfirmDialogFragment
import com.kwai.videoeditor.mvpModel.entity.main.MainGuideEntity
import com.kwai.videoeditor.ui.fragment.FunctionGuideDialogFragment
import unnamed.AssetsResource
import unnamed.MainDialogStrategy
import unnamed.Observable
import unnamed.PreferenceStore
import unnamed.VideoEditorApplication

class FunctionGuideDialog(private val fragment: Fragment) : MainDialogStrategy {

    private val assetsResource by lazy { AssetsResource() }
    private val objectSharedPreference by lazy { PreferenceStore(VideoEditorApplication.getContext()) }

    private var guideEntity: MainGuideEntity? = null

    private var needPop = false

    // true when the stored install version code is below 204000
    private fun isInstallVersionOutdated(): Boolean {
        // A missing preference reads as 0, so installs with no stored code count as outdated.
        val curVersionCode = 204000
        return curVersionCode > objectSharedPreference.getInt(
            "sp_key_install_version_code",
            0
        )
    }

    override fun checkShouldShow(): Observable<Boolean> {
        return Observable.fromCallable { assetsResource.readString(VideoEditorApplication.getContext(), "FUNCTION_GUIDE_CONFIG") }
            .map {
                val entity = Gson().fromJson(it, MainGuideEntity::class.java)
                // Kept for show(), which passes it to the dialog fragment and records its version.
                guideEntity = entity
                return@map entity
            }
            .map {
                val latestPopupVersion =
                    objectSharedPreference.getInt("function_guide_last_version", 0)
                // With no data block the version is 0, which cannot beat the default stored 0. For
                // example, config 3 against stored 2 passes this half of the check.
                val remoteVersion = it.data?.guidVersionId ?: 0
                needPop = remoteVersion > latestPopupVersion && isInstallVersionOutdated()
                return@map needPop
            }
    }

    override fun isNeedPop() = needPop

    override fun show() {
        val fm = fragment.childFragmentManager
        val dialogFragment = fm.findFragmentByTag(DIALOG_TAG_GUIDE)

        // Only a visible dialog with this tag blocks a new one; a hidden leftover fragment does
        // not.
        if (dialogFragment != null && dialogFragment.isVisible) {
            return
        }

        FunctionGuideDialogFragment.newInstance(guideEntity).showAllowingStateLoss(fm, DIALOG_TAG_GUIDE)

        // Written after showing, so the next check for this same version yields false.
        objectSharedPreference.putInt("function_guide_last_version", guideEntity?.data?.guidVersionId ?: 0)
    }

    /**
     * MainDialogManager sorts ascending, so this value places it after any strategy with a smaller
     * priority.
     */
    override fun getPriority() = 4

    override fun onConfirmResult(dialogFragment: ConfirmDialogFragment, result: Int) {}

    override fun onShow(dialogFragment: ConfirmDialogFragment) {}

    override fun onPause() {}

    override fun onDismiss(dialogFragment: ConfirmDialogFragment) {}

    override fun onDestroy() {}

    companion object {
        private const val DIALOG_TAG_GUIDE = "DIALOG_TAG_GUIDE"
    }
}
