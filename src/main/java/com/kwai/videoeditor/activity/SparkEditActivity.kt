/*
 * Hosts the spark template authoring screen for the project passed in as protobuf bytes under
 * "video_project". initViews parses the project and builds the player from the preview view. It
 * then hangs the replace and tag presenters under one root presenter and binds them to a shared
 * map. Through that map the presenters share the project, the editor, the player, the back-press
 * list and the exit subject. A true value on the exit subject reveals the publish step. Its button
 * hands the chosen clip and text ids, name and description to TemplateExportActivity and closes
 * this screen.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.kwai.video.editorsdk2.PreviewTextureView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.models.editors.VideoEditor
import com.kwai.videoeditor.mvpModel.manager.VideoPlayer
import com.kwai.videoeditor.mvpPresenter.SparkTagPresenter
import com.kwai.videoeditor.mvpPresenter.SparkVideoReplacePresenter
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject
import unnamed.ActivityPresenter
import unnamed.BackPressListener
import unnamed.BasePresenter
import unnamed.VideoProject

/**
 * The spark (template) authoring screen on the project handed in "video_project": the author
 * chooses which clips and texts a template user may replace, then the template's tags.
 */
class SparkEditActivity : BaseActivity<ActivityPresenter>() {
    /**
     * initViews dereferences this with !!, so it must be assigned before initViews runs or the
     * screen fails with a NullPointerException.
     */
    @JvmField
    var editPreviewTextureView: PreviewTextureView? = null

    /**
     * Parent of both child presenters; create, bind and destroy are all made on it.
     */
    private val rootPresenter = BasePresenter()
    private val replacePresenter = SparkVideoReplacePresenter()
    private val tagPresenter = SparkTagPresenter()
    /**
     * Shared with the presenters under two keys; onBackPressed asks its entries newest-first.
     */
    private val backPressListeners = ArrayList<BackPressListener>()
    /**
     * The presenters signal through this subject; only a true value opens the publish step.
     */
    private val exitSubject = PublishSubject.create<Boolean>()
    private val disposables = CompositeDisposable()
    private lateinit var videoPlayer: VideoPlayer
    private lateinit var project: VideoProject

    override fun getLayoutId(): Int = R.layout.activity_spark_edit

    override fun initViews(savedInstanceState: Bundle?) {
        project = VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(intent.getByteArrayExtra("video_project")))
        videoPlayer = VideoPlayer.create(editPreviewTextureView!!)
        // Both children are attached before create and bind are called on the root.
        rootPresenter.add(replacePresenter)
        rootPresenter.add(tagPresenter)
        rootPresenter.create(findViewById(R.id.spark_edit_root))
        // The same project object is bound under two keys, and the same listener list under two
        // others, so presenters reading either key share one instance.
        rootPresenter.bind(this, mapOf(
            "project" to project,
            "extra_info_source" to project,
            "video_editor" to VideoEditor(project),
            "video_player" to videoPlayer,
            "exit_subject" to exitSubject,
            "listeners" to backPressListeners,
            "page_stack" to backPressListeners
        ))
    }

    override fun initData() {
        // The subscription is held in disposables so onDestroy can end it.
        disposables.add(exitSubject.subscribe { finished -> if (finished) showPublishStep() })
    }

    /** The replaceable clips and texts are chosen: the author names the template, tags it and publishes it. */
    private fun showPublishStep() {
        val name = findViewById<EditText>(R.id.template_name)
        // A name the author already typed is kept; only an empty field is prefilled, so repeated
        // true emissions don't overwrite it.
        if (name.text.isEmpty()) {
            name.setText(project.name.orEmpty())
        }
        findViewById<View>(R.id.publish).setOnClickListener {
            // Name and description are read when the button is pressed, not when the step is
            // shown.
            TemplateExportActivity.start(this, project, project.coverPath.orEmpty(), replacePresenter.replaceableAssetIds(),
                replacePresenter.replaceableTextIds(), name.text.toString(), findViewById<EditText>(R.id.template_description).text.toString())
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        tagPresenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        replacePresenter.onPause()
    }

    override fun onBackPressed() {
        // A copy is walked so a listener may remove itself mid-loop. The first one that returns
        // true consumes the press and stops the rest.
        if (ArrayList(backPressListeners).asReversed().any { it.onBackPressed() }) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // The subscription is ended first, so a late emission can't reach showPublishStep while
        // the presenters and player are torn down.
        disposables.clear()
        rootPresenter.destroy()
        videoPlayer.release2()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, project: VideoProject) {
            // The project travels as protobuf bytes, which initViews parses back.
            activity.startActivity(Intent(activity, SparkEditActivity::class.java)
                .putExtra("video_project", VideoProject.CONVERTER.toProto(project).toByteArray()))
        }
    }
}
