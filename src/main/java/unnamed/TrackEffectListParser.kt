package unnamed

import com.google.gson.Gson
import com.kwai.videoeditor.mvpModel.entity.videoeffect.VideoEffectResultJsonBean

/**
 * Reads the server's animation list (the video effect list's shape): one page per category, in
 * order in, out, compose; each animation's type is its page.
 */
object TrackEffectListParser : io.reactivex.functions.Function<String, TrackEffectListParser.Result> {
    class Result(val groups: List<EffectGroup>)

    override fun apply(json: String): Result {
        val categories = Gson().fromJson(json, VideoEffectResultJsonBean::class.java)?.resourceList.orEmpty()
        val groups = categories.mapIndexed { index, bean ->
            EffectGroup().apply {
                id = bean.categoryId?.toString()
                title = bean.categoryName
                items = bean.effects.orEmpty().map { effect ->
                    CartoonBean().apply {
                        id = effect.id?.toString()
                        name = effect.name
                        iconUrl = effect.iconUrl
                        coverUrl = effect.iconUrl
                        coverZip = effect.resInfo
                        category = bean.categoryName
                        type = index
                    }
                }
            }
        }
        return Result(groups)
    }
}
