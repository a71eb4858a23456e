/*
 * Starts Koin for the editor and then wires editor services through it. initKoin stores the
 * application in AppHolder and starts Koin with editorKoinModule plus a module that binds the
 * application as the Context single. It then fetches TrailerConfig and ResourceRegistry from the
 * container. TrailerConfig gets resource names for its icon and texts, and a default title from
 * string resources. ResourceRegistry receives a path filter, the built-in resource directory, a
 * trailer source, an empty Callback, an export feature check and ResourcePathProvider.
 */
package com.kwai.videoeditor

import android.content.Context
import co.touchlab.kampstarter.startKoin
import java.io.File
import org.koin.core.Koin
import unnamed.AppHolder
import unnamed.Callback
import unnamed.EditorResManager
import unnamed.ExportConfig
import unnamed.FeatureChecker
import unnamed.KoinProvider
import unnamed.PathFilter
import unnamed.PathResolver
import unnamed.ResourceRegistry
import unnamed.TrailerConfig
import unnamed.TrailerSource
import unnamed.VideoEditorApplication
import unnamed.editorKoinModule
import unnamed.get
import unnamed.module
import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerInfo
import com.kwai.videoeditor.utils.TrailerUtils

object KoinUtils : KoinProvider {
  override fun getKoin(): Koin {
      return super.getKoin()
  }
  
  fun initKoin(application: VideoEditorApplication) {
    AppHolder.setApplication(application.application)
    // This must run before every get call below, because those lookups need a started container.
    startKoin {
      this.modules(editorKoinModule, module {
        single<Context>() { application.application }
      })
    }
    
    
    get<TrailerConfig>().run {
      setIcon("trailed_icon")
      setTitle("trailed_title")
      setSubtitle("trailed_subtitle")
      setDeleteIcon("trailed_delete_icon")
      setDeleteTitle("trailed_delete_title")
      setDefaultTitle(application.application.getString(R.string.editor_trailer_title_default))
    }
    
    
    
    // A path counts as outside editor resources unless it begins with the music resource path or
    // the resource object path, so a path under the music directory returns false.
    get<ResourceRegistry>().register(object : PathFilter {
      override fun isOutsideEditorRes(path: String): Boolean {
        return !(path.startsWith(EditorResManager.getMusicResPath()) ||
            path.startsWith(EditorResManager.getResourceObj()))
      }
      
      
    })
    //设置内置资源的本地目录
    get<ResourceRegistry>().register(
        EditorResManager.getResourceRootPath() + File.separator + "ae_builtin_res")
    //注册片头资源映射请求服务
    get<ResourceRegistry>().register(
        object : TrailerSource {
          // Each method of this TrailerSource forwards its argument unchanged to the TrailerUtils
          // function of the same name.
          override fun isTrailerReady(): Boolean {
            return TrailerUtils.isTrailerReady()
          }
          
          override fun getTrailerLocalPath(s: String?): String {
            return TrailerUtils.getTrailerLocalPath(s)
          }
          
          override fun getTrailerCachePath(trailerAssetPath: String): String {
            return TrailerUtils.getTrailerCachePath(trailerAssetPath)
          }
          
          override fun getTrailerThumbPath(trailerAssetPath: String): String {
            return TrailerUtils.getTrailerThumbPath(trailerAssetPath)
          }
          
          override fun getTrailerInfo(key: String): TrailerInfo {
            return TrailerUtils.getTrailerInfo(key)
          }
          
          override fun getTrailerResourcePath(trailerAssetPath: String): String {
            return TrailerUtils.getTrailerResourcePath(trailerAssetPath)
          }
          
          override fun getTrailerPath(trailerAssetPath: String): String {
            return TrailerUtils.getTrailerPath(trailerAssetPath)
          }
          
        })
    
    // No members are overridden on this Callback.
    get<ResourceRegistry>().register(
        object : Callback {
        
        })
    // The export state is read from ExportConfig on each call, not cached.
    get<ResourceRegistry>().register(object : FeatureChecker {
      override fun isFeatureEnabled(): Boolean {
        return ExportConfig.isEnabled()
      }
    })
    get<ResourceRegistry>().register(
        ResourcePathProvider)
  }
  
  
  /**
   * Singleton that is registered as the PathResolver at the end of initKoin.
   */
  object ResourcePathProvider : PathResolver {
    override fun resolvePath(path: String?): String {
      // The incoming path is not used, and the result is the string the application's store holds
      // under "-1".
      return VideoEditorApplication.getInstance().singleInstanceManager.getStore().getString(
          "-1")
    }
    
  }
}
