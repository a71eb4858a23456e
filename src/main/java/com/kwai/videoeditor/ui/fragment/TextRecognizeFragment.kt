/*
 * Runs the work in one RxJava chain started when the view is created. Files are recognised one
 * after another on the io scheduler, in list order, and all results arrive together on the main
 * thread. The result list lines up with the file list index by index, and projectOf relies on that
 * to pair each file with its sentences. projectOf lays the files end to end, shifting each file's
 * sentence times by the total length of the files before it. The subscription is disposed with the
 * view, and the listener is looked up again on every tap.
 */
package com.kwai.videoeditor.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.activity.MainRouteActivity
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioTextsEntity
import com.kwai.videoeditor.mvpPresenter.editorpresenter.SubtitleRecognitionHelper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import unnamed.AudioAsset
import unnamed.Clip
import unnamed.FrameRateCalculator
import unnamed.Logger2
import unnamed.RouterConstants
import unnamed.TimeRange
import unnamed.VideoProject
import java.io.File

/**
 * Turns recorded speech or a video's sound into text: has each file recognised
 * (SubtitleRecognitionHelper), shows the text and, when there is some, hands a project of the files
 * and their sentences to the text-video page through MainRouteActivity. Tapping the page closes it
 * and tells the parent fragment or the activity, whichever is a [TextRecognizeListener].
 */
class TextRecognizeFragment : Fragment() {

    /**
     * Both methods have defaults; closing resets the preview unless an implementer overrides
     * onRecognizeClosed.
     */
    interface TextRecognizeListener {
        fun onRecognizeClosed() = resetPreviewUi()

        fun resetPreviewUi() {}
    }

    private var disposable: Disposable? = null
    /**
     * Set in onCreateView, before the subscription that writes to it exists.
     */
    private lateinit var textView: TextView

    private val listener: TextRecognizeListener?
        get() = parentFragment as? TextRecognizeListener ?: activity as? TextRecognizeListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        textView = TextView(inflater.context).apply { gravity = Gravity.CENTER }
        return FrameLayout(inflater.context).apply {
            // Clickable, so the whole overlay takes taps.
            isClickable = true
            addView(textView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Only notifies the listener; removing the fragment is up to it.
            setOnClickListener { listener?.onRecognizeClosed() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // The !! throws when the list argument is absent, but newInstance always stores one.
        val files = args.getStringArrayList(KEY_FILES)!!
        val isRecord = args.getBoolean(KEY_IS_RECORD)
        // concatMap keeps recognitions sequential and in file order, so results[i] belongs to
        // files[i]. toList emits once, only after every file succeeds, and any failure goes
        // straight to the error handler.
        disposable = Observable.fromIterable(files).concatMap { SubtitleRecognitionHelper.recognize(File(it)) }.toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ results ->
                textView.text = results.flatMap { it.texts }.joinToString("\n") { it.text }
                // Every sentence is shown, one per line, but the text-video page opens only when
                // at least one file produced any. For example, two files with 0 and 3 sentences
                // show three lines and open it.
                if (results.any { it.texts.isNotEmpty() }) {
                    MainRouteActivity.startWithProject(activity, Uri.parse("${RouterConstants.SCHEME}://maintextvideo"), projectOf(files, isRecord, results))
                }
            }, {
                Logger2.error("TextRecognizeFragment", "recognition failed: $it")
                // A failure clears the text and opens nothing.
                textView.text = ""
            })
    }

    /** The files as the project's clips (or recordings), each file's sentences a subtitle at its time. */
    private fun projectOf(files: List<String>, isRecord: Boolean, results: List<AudioTextsEntity>): VideoProject {
        val editor = VideoEditor(VideoProject())
        // Start of the current file on the joined timeline.
        var offset = 0.0
        files.forEachIndexed { index, path ->
            val duration = FrameRateCalculator.getDuration(path)
            // Recordings become record-type audio assets placed at offset through their display
            // range; other files become clips added as tracks, and addTrack decides where they go.
            if (isRecord) {
                editor.addAudioAsset(AudioAsset.newInstance().apply {
                    setPath(path)
                    setType(AudioAsset.TYPE_RECORD)
                    setSourceRange(TimeRange(0.0, duration))
                    setDisplayRange(TimeRange(offset, offset + duration))
                })
            } else {
                editor.addTrack(Clip.create().apply { setPath(path); setClipRange(TimeRange(0.0, duration)) })
            }
            // Sentence times are relative to their own file, so adding offset moves them onto the
            // joined timeline. Example: with files of 4.0 and 6.0, a sentence at 1.0 to 2.0 in the
            // second file lands at 5.0 to 6.0.
            results[index].texts.forEach {
                editor.project.addSubtitleSticker(SubtitleRecognitionHelper.makeSubtitle(it.text, offset + it.start, offset + it.end))
            }
            offset += duration
        }
        return editor.project
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing stops a pending recognition from writing to the discarded TextView or opening
        // the next page.
        disposable?.dispose()
    }

    companion object {
        private const val KEY_FILES = "files"
        private const val KEY_IS_RECORD = "is_record"
        private const val KEY_FROM = "from"

        /** Null when there is nothing to recognise. */
        fun newInstance(files: List<String>, isRecord: Boolean, from: String): TextRecognizeFragment? {
            // Callers must handle null; every fragment built here has at least one file.
            if (files.isEmpty()) {
                return null
            }
            return TextRecognizeFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(KEY_FILES, ArrayList(files))
                    putBoolean(KEY_IS_RECORD, isRecord)
                    putString(KEY_FROM, from)
                }
            }
        }
    }
}
