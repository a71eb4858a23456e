/*
 * Supplies the given project as the first value of openProject's Observable chain.
 */
package unnamed

import java.util.concurrent.Callable

/**
 * 项目 Callable
 *
 * 返回项目本身供后续处理
 */
class ProjectCallable(private val project: VideoProject) : Callable<VideoProject> {
  override fun call() = project
}
