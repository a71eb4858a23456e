/*
 * Shows one picked media item full screen. A video is loaded into the editor SDK's preview player
 * and played; a photo is decoded into an ImageView, and the video views are hidden. The player is
 * created before the intent is read, so onDestroy can release it even when a missing media extra
 * makes the screen finish at once. Pressing next logs an event with getReportBundle and, if
 * onNextStepClick allows it, returns the media and its select index as an OK result. Subclasses
 * can override those two methods and resetPreviewUi.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.video.editorsdk2.PreviewPlayer
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.gallery.Media
import unnamed.Analytics
import unnamed.Logger

/** A picked photo or video shown full screen; "next" hands it back to the picker as the result. */
open class PhotoPickPreviewActivity : AppCompatActivity() {

    lateinit var mMedia: Media
    lateinit var previewPlayer: PreviewPlayer
    lateinit var mPreviewView: PreviewTextureView
    lateinit var mPlayTime: TextView
    lateinit var nextStep: TextView
    lateinit var mBtnBack: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_pick_preview)
        mPreviewView = findViewById(R.id.preview_view)
        mPlayTime = findViewById(R.id.play_time)
        nextStep = findViewById(R.id.next_step)
        mBtnBack = findViewById(R.id.back)
        previewPlayer = PreviewPlayer(this)
        mPreviewView.setPreviewPlayer(previewPlayer)

        // The safe cast turns a missing extra, or one of another type, into null, and the screen
        // then closes at once.
        val media = intent.getSerializableExtra(EXTRA_MEDIA) as? Media
        if (media == null) {
            finish()
            return
        }
        mMedia = media
        showMedia(findViewById(R.id.preview_image))

        mBtnBack.setOnClickListener { finish() }
        nextStep.setOnClickListener {
            Analytics.logEvent("photo_pick_preview_next", getReportBundle())
            if (onNextStepClick()) {
                // The select index is passed back unchanged from the launching intent, or 0 if the
                // intent had none.
                setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_MEDIA, mMedia)
                    .putExtra(EXTRA_SELECT_INDEX, intent.getIntExtra(EXTRA_SELECT_INDEX, 0)))
                finish()
            }
        }
    }

    private fun showMedia(imageView: ImageView) {
        if (mMedia.type == Media.TYPE_VIDEO) {
            imageView.visibility = View.GONE
            // A load failure is only logged; the duration still shows and play is still called.
            try {
                previewPlayer.mProject = EditorSdk2Utils.createProjectWithFile(mMedia.path)
                previewPlayer.loadProject()
            } catch (e: Exception) {
                Logger.e(TAG, "cannot preview ${mMedia.path}", e)
            }
            mPlayTime.text = formatTime(mMedia.duration)
            previewPlayer.play()
        } else {
            mPreviewView.visibility = View.GONE
            mPlayTime.visibility = View.GONE
            // decodeFile returns null if the file can't be decoded, which leaves the image view
            // empty.
            imageView.setImageBitmap(BitmapFactory.decodeFile(mMedia.path))
        }
    }

    /** Returns whether the preview closes with the media as its result. */
    open fun onNextStepClick(): Boolean = true

    /** Puts the preview back as it was when it opened. */
    open fun resetPreviewUi() {
        previewPlayer.resume()
        mPreviewView.onResume()
        nextStep.visibility = View.VISIBLE
        mBtnBack.visibility = View.VISIBLE
    }

    /** Extra parameters of this page's events. */
    open fun getReportBundle(): Bundle = Bundle().apply {
        putString("picker_type", intent.getStringExtra(EXTRA_PICKER_TYPE))
    }

    override fun onResume() {
        super.onResume()
        mPreviewView.onResume()
        // Only a video resumes playback; a photo never loaded a project into the player.
        if (mMedia.type == Media.TYPE_VIDEO) {
            previewPlayer.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        mPreviewView.onPause()
        previewPlayer.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (this::previewPlayer.isInitialized) {
            previewPlayer.release()
        }
    }

    companion object {
        private const val TAG = "PhotoPickPreviewActivity"
        const val EXTRA_MEDIA = "media"
        const val EXTRA_SELECT_INDEX = "select_index"
        const val EXTRA_SELECTED_COUNT = "selected_count"
        const val EXTRA_PICK_MODE = "pick_mode"
        const val EXTRA_PICKER_TYPE = "picker_type"
        const val EXTRA_FROM_FAVORITE = "from_favorite"

        @JvmStatic
        fun start(activity: Activity?, requestCode: Int, media: Media, selectIndex: Int, selectedCount: Int,
                  pickMode: StartCreateActivity.PickMode, pickerType: String?, fromFavorite: Boolean) {
            // With a null activity, start does nothing.
            activity ?: return
            val intent = Intent(activity, PhotoPickPreviewActivity::class.java)
                .putExtra(EXTRA_MEDIA, media)
                .putExtra(EXTRA_SELECT_INDEX, selectIndex)
                .putExtra(EXTRA_SELECTED_COUNT, selectedCount)
                .putExtra(EXTRA_PICK_MODE, pickMode.name)
                .putExtra(EXTRA_PICKER_TYPE, pickerType)
                .putExtra(EXTRA_FROM_FAVORITE, fromFavorite)
            // The pick mode is stored by its enum name, so a reader has to map the string back
            // with valueOf.
            activity.startActivityForResult(intent, requestCode)
        }

        private fun formatTime(seconds: Double): String {
            val total = seconds.toLong()
            // Fractions are dropped and minutes are not wrapped into hours: 59.9 s gives 00:59,
            // and 3725 s gives 62:05.
            return String.format("%02d:%02d", total / 60, total % 60)
        }
    }
}

/** The preview goes on playing from where it was paused. */
fun PreviewPlayer.resume() = play()
