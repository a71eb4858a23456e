/*
 * Builds the device's video list for the gallery from MediaStore, with the most recently modified
 * videos first. loadMediaList queries the six columns in the companion's projection and filters
 * rows by path, file existence and duration. It wraps each kept row in a Media, emits a copy once
 * 24 videos are collected, and then emits the full list. Rows with no positive stored duration get
 * one read from the video track through EditorSdk2Utils. The time those reads took, the time for
 * the whole pass and the number of such rows are logged as one analytics event.
 */
package com.kwai.videoeditor.mediacache

import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Pair
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import io.reactivex.Observable
import java.io.File
import kotlin.LazyThreadSafetyMode
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.AppContext
import unnamed.BaseMediaCache
import unnamed.DebugLog
import unnamed.DeviceIdProvider
import unnamed.EditorResManager
import unnamed.MediaFileUtils

class VideoCache private constructor() : BaseMediaCache() {
    companion object {
        private val TAG by lazy {
            "VideoCache"
        }

        /**
         * Created once on the first getInstance call; SYNCHRONIZED keeps concurrent first calls
         * from building two instances.
         */
        private val instance: Lazy<VideoCache> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            VideoCache()
        }

        fun getInstance(): VideoCache {
            return instance.value
        }

        /**
         * Only these columns are read. loadMediaList looks each one up by name, so dropping one
         * here makes getColumnIndexOrThrow throw.
         */
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.WIDTH,
            MediaStore.Video.Media.HEIGHT
        )
    }

    override fun getContentUri(): Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

    override fun loadMediaList(): Observable<List<Media>> {
        return Observable.create { emitter ->
            val list = arrayListOf<Media>()

            // DATE_MODIFIED DESC puts the most recently changed videos first, so the early 24-item
            // copy holds the newest ones.
            val videoCursor = AppContext.getContext().contentResolver.query(
                getContentUri(), projection, null, null, MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC"
            )
            // A null cursor yields one empty list and completion.
            if (videoCursor == null) {
                emitter.onNext(list)
                emitter.onComplete()
                return@create
            }

            try {
                // moveToFirst also serves as the empty check; with no rows, the else branch emits
                // the empty list.
                if (videoCursor.moveToFirst()) {

                    val idIndex =
                        videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                    val dataIndex =
                        videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
                    val durationIndex =
                        videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
                    val dateAddedIndex =
                        videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED)
                    val widthIndex =
                        videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH)
                    val heightIndex =
                        videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT)

                    val beginTime = System.currentTimeMillis()
                    var illegalVideosCountLessThan0 = 0
                    var getAccurateDurationTime: Long = 0
                    // In this do-while loop, each continue jumps to the moveToNext condition, so a
                    // skipped row moves on to the next row rather than ending the loop.
                    do {
                        val id = videoCursor.getLong(idIndex)
                        val path = videoCursor.getString(dataIndex)

                        // Videos whose path starts with the app's own path are excluded.
                        val projectBasePath = EditorResManager.getAppPath()
                        if (!TextUtils.isEmpty(path) && !path.startsWith(projectBasePath)) {
                            if (MediaFileUtils.getVideoPattern().matcher(path).matches()) {
                                val file = File(path)

                                // Special paths, and files no longer present on disk, are skipped.
                                if (MediaFileUtils.isSpecialPath(path) || !file.exists()) {
                                    continue
                                }
                                val media: Media?

                                try {
                                    // The duration is passed as stored, while DATE_ADDED is in
                                    // seconds and is multiplied by 1000, so 1600000000 becomes
                                    // 1600000000000.
                                    media = Media(
                                        id.toString(),
                                        path,
                                        videoCursor.getLong(durationIndex),
                                        1000L * videoCursor.getLong(dateAddedIndex),
                                        1,
                                        videoCursor.getInt(widthIndex),
                                        videoCursor.getInt(heightIndex)
                                    )
                                } catch (e: Exception) {
                                    // If a Media cannot be built, the row is logged and skipped
                                    // instead of failing the whole load.
                                    DebugLog.e("new Media Exception, file path is:$path", TAG)
                                    continue
                                }
                                // Rows with a zero or negative duration are counted, and the
                                // fallback read is timed, for the analytics event.
                                if (media.duration <= 0) {
                                    illegalVideosCountLessThan0++
                                    val getDurationStartTime = System.currentTimeMillis()
                                    // The track duration is scaled by 1000. If it is still not
                                    // positive, the row is logged with device info and dropped.
                                    var duration = 1000L * EditorSdk2Utils.getVideoTrackDuration(path)
                                    getAccurateDurationTime += (System.currentTimeMillis() - getDurationStartTime)
                                    if (duration <= 0) {
                                        DebugLog.e(
                                            "new Media Exception, duration <= 0,file path is:$path PhoneInfo = ${DeviceIdProvider.getPhoneInfo()}",
                                            TAG
                                        )
                                        continue
                                    } else {
                                        media.duration = duration
                                    }
                                }
                                list.add(media)

                                // Emit the first 24 videos early as a copy
                                if (list.size == 24) {
                                    // This is a separate copy, so later additions to list do not
                                    // change what subscribers have already received.
                                    emitter.onNext(ArrayList(list))
                                }
                            }
                        }
                    } while (videoCursor.moveToNext())
                    // Sent only when the cursor had rows. The values are the total pass time in
                    // milliseconds, the time spent in fallback duration reads, and how many rows
                    // needed one.
                    AnalyticsParams.ParamsBuilder.build(
                        Pair("get_video_cache_duration", (System.currentTimeMillis() - beginTime).toString()),
                        Pair("get_illegal_video_cache_duration", getAccurateDurationTime.toString()),
                        Pair("numbers_of_videos_duration_less_than_0", illegalVideosCountLessThan0.toString())
                    ).let {
                        Analytics.logEvent("photo_pick_video_cache", it)
                    }
                    emitter.onNext(list)
                } else {
                    emitter.onNext(list)
                }
            } finally {
                // Because this is a finally block, the cursor is closed and onComplete is called
                // even when a column lookup throws.
                videoCursor.close()
                emitter.onComplete()
            }
        }
    }
}
