package unnamed

import android.content.Context
import com.kwai.videoeditor.kwai_favorite_plugin.entity.Material

/** The materials the user keeps as favourites (FavoriteManager's store of the signed-in user). */
object MaterialHelper {
    @JvmStatic
    fun getFavoriteMaterials(context: Context): List<Material> = FavoriteManager(context).getMaterials()
}
