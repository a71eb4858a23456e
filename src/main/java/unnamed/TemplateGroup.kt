package unnamed

import com.kwai.videoeditor.widget.kypick.KyPickPage

/** A page of the template panel: a category of templates, or the recommended ones. */
class TemplateGroup : KyPickPage<TemplateItem> {
    var id: String? = null
    var name: String = ""
    var items: MutableList<TemplateItem> = ArrayList()

    override fun getPickTitle(): String = name

    override fun getPickItems(): MutableList<TemplateItem> = items
}
