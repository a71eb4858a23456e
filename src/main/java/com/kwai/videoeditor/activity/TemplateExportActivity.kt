/*
 * Shows the page where a finished spark template is encoded; the work belongs to
 * TemplateExportPresenter. initViews copies the project, cover path, replaceable clip and text
 * ids, name and description from the intent extras into the presenter's fields. Only after that
 * does it call create and bind. start writes those extras under the same keys initViews reads, so
 * both must change together.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpPresenter.TemplateExportPresenter
import com.kwai.videoeditor.proto.kn.VideoProjectPB
import unnamed.ActivityPresenter
import unnamed.VideoProject

/**
 * The page a finished spark template is encoded on: TemplateExportPresenter encodes the project handed in
 * "video_project" with its cover and replaceable clips and texts, then offers its demo and "my templates".
 */
class TemplateExportActivity : BaseActivity<ActivityPresenter>() {
    /**
     * Owns the page; it is configured from the extras, then created, bound and finally destroyed
     * in onDestroy.
     */
    private val exportPresenter = TemplateExportPresenter()

    override fun getLayoutId(): Int = R.layout.activity_template_export

    override fun initViews(savedInstanceState: Bundle?) {
        exportPresenter.template = VideoProject.fromProtoBuffer(VideoProjectPB.parseFrom(intent.getByteArrayExtra(EXTRA_PROJECT)))
        exportPresenter.templatePath = intent.getStringExtra(EXTRA_COVER)
        // A missing array leaves the field null rather than an empty set; converting to a set
        // drops duplicate ids.
        exportPresenter.assetIds = intent.getLongArrayExtra(EXTRA_ASSETS)?.toSet()
        exportPresenter.extraIds = intent.getLongArrayExtra(EXTRA_TEXTS)?.toSet()
        exportPresenter.templateName = intent.getStringExtra(EXTRA_NAME)
        exportPresenter.exportName = intent.getStringExtra(EXTRA_DESCRIPTION)
        // The fields above are set first so the presenter has all inputs before create and bind.
        exportPresenter.create(findViewById(R.id.template_export_root))
        exportPresenter.bind(this)
    }

    override fun initData() {
    }

    override fun onDestroy() {
        exportPresenter.destroy()
        super.onDestroy()
    }

    companion object {
        /**
         * Keys shared by start and initViews.
         */
        private const val EXTRA_PROJECT = "video_project"
        private const val EXTRA_COVER = "cover_path"
        private const val EXTRA_ASSETS = "replaceable_assets"
        private const val EXTRA_TEXTS = "replaceable_texts"
        private const val EXTRA_NAME = "template_name"
        private const val EXTRA_DESCRIPTION = "template_description"

        @JvmStatic
        fun start(activity: Activity, project: VideoProject, coverPath: String, assetIds: Set<Long>, textIds: Set<Long>, name: String, description: String) {
            // The id sets become LongArrays, since an Intent extra can carry a long array but not
            // a Set<Long>.
            activity.startActivity(Intent(activity, TemplateExportActivity::class.java)
                .putExtra(EXTRA_PROJECT, VideoProject.CONVERTER.toProto(project).toByteArray())
                .putExtra(EXTRA_COVER, coverPath)
                .putExtra(EXTRA_ASSETS, assetIds.toLongArray())
                .putExtra(EXTRA_TEXTS, textIds.toLongArray())
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_DESCRIPTION, description))
        }
    }
}
