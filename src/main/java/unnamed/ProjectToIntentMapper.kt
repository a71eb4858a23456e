/*
 * Maps a newly created project to an editor Intent for createVideoProjectIntent.
 */
package unnamed

import android.content.Context
import android.content.Intent
import io.reactivex.functions.Function

/**
 * 项目转 Intent
 *
 * 将 VideoProject 转换为启动 Activity 的 Intent
 */
class ProjectToIntentMapper(
  private val context: Context,
  private val fromPage: Int,
  private val transCodeFailed: Boolean,
  private val tag: String?
) : Function<VideoProject, Intent> {
  /**
   * No is_from_draft extra is set, so startEditorActivity reads it as false. The project goes in
   * as proto bytes under the same key that buildEditorIntent uses.
   */
  override fun apply(videoProject: VideoProject) = Intent().setClassName(context, "com.kwai.videoeditor.activity.EditorActivity").apply {
    putExtra("KEY_FROM_PAGE", fromPage)
    putExtra("trans_code_failed", transCodeFailed)
    putExtra("tag", tag)
    putExtra("video_project", VideoProject.CONVERTER.toProto(videoProject).toByteArray())
  }
}
