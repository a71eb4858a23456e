/*
 * Builds the device's audio list for the gallery from MediaStore, then adds audio files found in
 * folders named by a remote scan config. loadMediaList does the work inside an Observable. It
 * walks the audio cursor and turns each row whose path matches the audio pattern into a Media,
 * with the duration in seconds and the album art looked up per row through getAlbumArt. It then
 * calls scanCommonPaths, which reads the config and appends files not already in the list, using
 * containsPath to match by path. Subscribers receive several growing snapshots of the list, not
 * one result.
 */
package com.kwai.videoeditor.mediacache

import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import com.kwai.videoeditor.mvpModel.entity.music.PushScanMusicConfig
import io.reactivex.Observable
import unnamed.ObservableEmitter
import java.io.File
import kotlin.LazyThreadSafetyMode
import unnamed.AppContext
import unnamed.BaseMediaCache
import unnamed.ConfigManager
import unnamed.Logger2
import unnamed.MediaFileUtils
import unnamed.MediaUtils

/**
 * The constructor is private, so getInstance is the only way to obtain the one shared instance.
 */
class MusicCache private constructor() : BaseMediaCache() {
    companion object {
        /**
         * Created on the first getInstance call; SYNCHRONIZED means concurrent first calls still
         * build only one instance.
         */
        private val instance: Lazy<MusicCache> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            MusicCache()
        }

        fun getInstance(): MusicCache {
            return instance.value
        }
    }

    override fun getContentUri(): Uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

    override fun loadMediaList(): Observable<List<Media>> {
        // Emissions arrive in this order: a copy once 10 tracks are read, the cursor list, any
        // additions from scanCommonPaths, then the list again in finally, followed by onComplete.
        // From the cursor pass onward, the emitted object is the same ArrayList that later steps
        // keep appending to.
        return Observable.create { emitter ->
            val list = arrayListOf<Media>()

            // No projection is given, so every column comes back, and rows are ordered by the
            // IS_MUSIC column.
            val musicCursor = AppContext.getContext().contentResolver.query(
                getContentUri(),
                null,
                null,
                null,
                MediaStore.Audio.Media.IS_MUSIC
            )
            // A null cursor yields one empty list and completion, and the folder scan does not
            // run.
            if (musicCursor == null) {
                emitter.onNext(list)
                emitter.onComplete()
                return@create
            }

            try {
                if (musicCursor.count > 0) {
                    // getColumnIndexOrThrow throws if a column is missing; the finally block still
                    // closes the cursor.
                    val dataIndex =
                        musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                    val idIndex =
                        musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
                    val nameIndex =
                        musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
                    val artistIndex =
                        musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)
                    val durationIndex =
                        musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)

                    val albumIdIndex =
                        musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)
                    while (musicCursor.moveToNext()) {
                        val dataPath = musicCursor.getString(dataIndex)
                        // Rows with no path, or a path the audio pattern rejects, are dropped
                        // before any other column is read.
                        if (dataPath == null || !MediaFileUtils.getAudioPattern().matcher(
                                dataPath
                            ).matches()
                        ) {
                            continue
                        }
                        val id = musicCursor.getLong(idIndex)
                        val name = musicCursor.getString(nameIndex)
                        val artist = musicCursor.getString(artistIndex)
                        val duration = musicCursor.getInt(durationIndex)
                        // This costs one extra ContentResolver query for each kept row.
                        val albumArtPath = getAlbumArt(musicCursor.getLong(albumIdIndex))

                        // MediaStore durations are in milliseconds, so a stored 215000 becomes
                        // 215.0 here.
                        val music = Media.create()
                            .setId(id.toString())
                            .setName(name)
                            .setPath(dataPath)
                            .setArtist(artist)
                            .setMediaUrl(dataPath)
                            .setDuration((1.0 * duration) / 1000)
                            .setAlbumArtUrl(albumArtPath)

                        // A zero duration falls back to reading the file itself, and the result is
                        // divided by 1000 the same way.
                        if (music.getDuration() == 0.0) {
                            music.setDuration(1.0 * MediaUtils.getDuration(dataPath) / 1000)
                        }
                        list.add(music)

                        // Emit the first 10 tracks early as a copy
                        if (list.size == 10) {
                            emitter.onNext(ArrayList(list))
                        }
                    }
                }
                emitter.onNext(list)
                // This runs while the cursor is still open, so its emissions come before the ones
                // in finally.
                scanCommonPaths(emitter, list)
            } finally {
                musicCursor.close()
                emitter.onNext(list)
                emitter.onComplete()
            }
        }
    }

    /**
     * Returns null when no "music_scan_config" entry is available, and then scanCommonPaths adds
     * nothing.
     */
    fun getPushMusicScanConfig(): PushScanMusicConfig? {
        val config = ConfigManager.getInstance().getConfig(
            "music_scan_config",
            PushScanMusicConfig::class.java,
            null
        )
        Logger2.info("VideoProjectExt", "getPushMusicScanConfig config = $config")
        return config
    }

    private fun scanCommonPaths(
        emitter: ObservableEmitter<List<Media>>,
        musicList: ArrayList<Media>
    ) {
        val config: PushScanMusicConfig = getPushMusicScanConfig() ?: return

        val originSize = musicList.size
        // Each entry is relative to external storage, so "Music/Downloads" becomes "<storage
        // root>/Music/Downloads". Only the directory's direct children are examined, not its
        // subfolders.
        for (commonPath: String in config.commonPathList) {
            val path = "${Environment.getExternalStorageDirectory().path}${File.separator}$commonPath"
            val file = File(path)
            if (!file.isDirectory || file.listFiles() == null) {
                continue
            }

            for (subFile: File in file.listFiles()) {

                val fullName: String = subFile.absolutePath
                if (!MediaFileUtils.getAudioPattern().matcher(fullName).matches()) {
                    continue
                }

                // Files that MediaStore already reported are skipped, matched by exact absolute
                // path.
                if (containsPath(fullName, musicList)) {
                    continue
                }

                // These files have no MediaStore row, so they get a random id, an empty artist and
                // album art, and a duration read from the file and divided by 1000.
                val id = EditorSdk2Utils.getRandomID()
                var name = subFile.name
                // The name is cut at the last dot, e.g. "a.live.mp3" becomes "a.live".
                val lastDotIndex = name.lastIndexOf(".")
                name = name.substring(0, lastDotIndex)
                val artist = ""
                val duration = MediaUtils.getDuration(fullName).toDouble() / 1000
                val albumArt = ""

                val music = Media.create()
                    .setId(id.toString())
                    .setName(name)
                    .setPath(fullName)
                    .setArtist(artist)
                    .setMediaUrl(fullName)
                    .setDuration(duration)
                    .setAlbumArtUrl(albumArt)
                musicList.add(music)
            }

            // If the list started below 10, this emits after every directory processed once the
            // list has reached 10, mirroring the early emission in loadMediaList.
            if (originSize < 10 && musicList.size >= 10) {
                emitter.onNext(musicList)
            }
        }

        // A final emission happens only when the scan added at least one file.
        if (originSize != musicList.size) {
            emitter.onNext(musicList)
        }
    }

    /**
     * Compares against every entry in turn, so each lookup costs one comparison per item already
     * in the list.
     */
    fun containsPath(path: String, musicList: ArrayList<Media>): Boolean {
        for (music in musicList) {
            if (path == music.path) {
                return true
            }
        }
        return false
    }

    /**
     * Reads the cover art column of a single album row; negative ids return null without a query.
     */
    private fun getAlbumArt(albumId: Long): String? {
        if (albumId < 0) {
            return null
        }
        val mUriAlbums = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.toString()
        val projection = arrayOf(MediaStore.Audio.Albums.ALBUM_ART)
        // The album id is appended to the albums URI to address one album, for example ".../42".
        // The sort string also carries "limit 1", so at most one row comes back.
        val cursor = AppContext.getContext().contentResolver.query(
            Uri.parse(
                "$mUriAlbums/$albumId"
            ),
            projection,
            null,
            null,
            "${MediaStore.Audio.Albums.ALBUM_ART} asc limit 1"
        )
        var path: String? = null
        if (cursor != null) {
            // Returns null when the album has no rows or no columns; a non-null cursor is closed
            // either way.
            if (cursor.count > 0 && cursor.columnCount > 0) {
                cursor.moveToNext()
                path = cursor.getString(0)
            }
            cursor.close()
        }
        return path
    }
}
