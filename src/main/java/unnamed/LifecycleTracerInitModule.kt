/*
 * Starts LifecycleTracer with the application in onCreate; priority passes to AppModule unchanged.
 */
package unnamed

import android.app.Application
import com.kwai.videoeditor.utils.tracer.LifecycleTracer

/**
 * 生命周期追踪初始化模块
 *
 * 启动应用生命周期追踪器，用于监控应用生命周期事件
 */
class LifecycleTracerInitModule(priority: Int) : AppModule("LifecycleTracerInitModule", priority) {
  override fun onCreate(application: Application) {
    // 启动生命周期追踪
    LifecycleTracer.start(application)
  }
}
