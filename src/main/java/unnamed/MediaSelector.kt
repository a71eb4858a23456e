package unnamed

import androidx.fragment.app.Fragment
import com.velbeno.gifshow.album.vm.AlbumAssetViewModel
import com.velbeno.gifshow.models.QMedia

/**
 * 媒体选择器，管理媒体的选中状态并提供预览。
 *
 * @throws [IllegalArgumentException] [showPreview]
 */
interface MediaSelector : EventHandler {

    /**
     * 自定义的全功能预览
     *
     * @param fragment
     * @param mediaList [showPreview] 独立预览的媒体资产
     * @param requestCode 独立预览请求码
     * @param previewIndex 独立预览首次展示的索引
     * @param previewFlag
     */
    @Throws(IllegalArgumentException::class)
    fun showPreview(
            fragment: Fragment,
            requestCode: Int,
            mediaList: List<Media>,
            previewIndex: Int,
            previewFlag: PreviewRequest? = null,
            listener: SelectedContainerListener? = null
    )

    /**
     * 设置媒体资源的选中状态
     *
     * @param media
     * @param index
     * @param selected 是否选中
     */
    fun changeSelectItem(media: Media, index: Int = 0, selected: Boolean = true): Boolean

    /**
     * Only showPreview declares IllegalArgumentException. These query and change methods declare
     * none, and two of them report a Boolean result.
     */
    fun isSelected(media: Media): Boolean

    fun deselect(media: Media): Boolean

    fun getSelectedItems(): List<Media>

    fun indexOf(media: Media): Int

    companion object {
        /** Opens the album's own preview of [mediaList] at [position] of tab [tabType]. */
        fun showPreview(viewModel: AlbumAssetViewModel, fragment: Fragment, position: Int, mediaList: List<QMedia>,
                        tabType: Int, request: PreviewRequest) = viewModel.openPreview(position, mediaList, tabType, request)
    }
}
