/*
 * Runs its checks on an IO thread and stops at the first stage that fails: missing clip files,
 * then the subtitle upgrade, then the downloads. It reports one ResourcePrepareResult on the main
 * thread. The loading dialog is shown on subscription unless the activity is finishing, and it is
 * dismissed when the stream completes, errors or is disposed.
 */
package com.kwai.videoeditor.utils.projectOpen

import android.app.Activity
import com.kwai.videoeditor.utils.projectOpen.resourcePrepareModule.SubtitlePrepareModule
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import unnamed.FilterResourcePrepareModule
import unnamed.LoadingDialog2
import unnamed.NetworkUtils
import unnamed.SubtitleUpgradeModule
import unnamed.TrackEffectPrepareModule
import unnamed.VideoProject

/**
 * Gets a draft ready to open: checks its clips' files are there, upgrades its old subtitles, then fetches the filters, track effects
 * and subtitle resources it uses but this device lacks. The loading dialog shows meanwhile.
 */
class ProjectUpgradePrepareHelper(
    private val activity: Activity,
    private val loadingDialog: LoadingDialog2?,
    private val project: VideoProject
) {
    enum class ResourcePrepareResult {
        OK, NO_NETWORK, DOWNLOAD_FAILED, RESOURCE_INVALIDATE, UPGRADE_FAILED
    }

    /** Emits one result; a missing clip file gives RESOURCE_INVALIDATE, missing resources without a network give NO_NETWORK without trying. */
    fun prepare(): Observable<ResourcePrepareResult> {
        val subtitleUpgrade = SubtitleUpgradeModule(project)
        val filters = FilterResourcePrepareModule(project)
        val trackEffects = TrackEffectPrepareModule(project)
        val subtitles = SubtitlePrepareModule(project)
        return Observable.fromCallable {
            // Clips with a null or empty path are skipped; only a named file that is absent fails
            // the check.
            if ((project.getTrackAssets() + project.getOverlayTracks()).any { !it.path.isNullOrEmpty() && !File(it.path).exists() }) {
                return@fromCallable ResourcePrepareResult.RESOURCE_INVALIDATE
            }
            // The upgrade runs only when needed, and before any download. blockingFirst(false)
            // gives false when the stream completes without a value, so anything other than true
            // counts as failure.
            if (subtitleUpgrade.needsUpgrade() && subtitleUpgrade.prepare().blockingFirst(false) != true) {
                return@fromCallable ResourcePrepareResult.UPGRADE_FAILED
            }
            // A module is added only when it has something to fetch. With nothing to fetch the
            // result is OK, and the network is never checked.
            val downloads = ArrayList<Observable<Boolean>>()
            if (filters.hasUndownloadedFilters()) {
                downloads.add(filters.prepareFilterResources())
            }
            if (trackEffects.hasEffectResources()) {
                downloads.add(trackEffects.prepare())
            }
            if (subtitles.hasPendingResources()) {
                downloads.add(subtitles.prepareResources())
            }
            if (downloads.isEmpty()) {
                return@fromCallable ResourcePrepareResult.OK
            }
            if (!NetworkUtils.isNetworkConnected(activity)) {
                return@fromCallable ResourcePrepareResult.NO_NETWORK
            }
            try {
                // all stops at the first false, so later downloads are never waited on.
                // blockingFirst rethrows a stream's error, which ends up as RESOURCE_INVALIDATE.
                val allDone = downloads.all { it.blockingFirst(false) == true }
                if (allDone) ResourcePrepareResult.OK else ResourcePrepareResult.DOWNLOAD_FAILED
            } catch (e: RuntimeException) {
                ResourcePrepareResult.RESOURCE_INVALIDATE
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { if (!activity.isFinishing) loadingDialog?.show() }
            .doFinally { loadingDialog?.dismiss() }
    }
}
