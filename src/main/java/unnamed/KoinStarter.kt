package unnamed

import org.koin.core.Koin
import org.koin.core.KoinApplication

/**
 * Koin启动接口
 */
interface KoinStarter {
  /**
   * 开始Koin的依赖注入
   */
  fun start(koinApplication: KoinApplication)

  /**
   * 通过Koin获取实例
   */
  fun get(): Koin
}
