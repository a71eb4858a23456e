/*
 * Sends cartoon-editing analytics events. Add and category events report a 1-based category. The
 * confirm event reuses buildCartoonParams, which walks every track asset of a project and flattens
 * up to three cartoon slots per asset into pipe-terminated strings plus per-slot counts.
 */
package unnamed

import android.util.Pair
import java.util.Arrays

object CartoonAnalytics {
    fun reportAddCartoon(bean: CartoonBean) {
        Analytics.logEvent(
            "edit_cartoon_add", AnalyticsParams.ParamsBuilder.createParams(
                Pair.create("id", "${bean.id}"),
                Pair.create("name", bean.name),
                Pair.create("category", "${bean.type + 1}")
            )
        )
    }

    fun reportConfirmCartoon(project: VideoProject) {
        val map = buildCartoonParams(project)
        Analytics.logEvent(
            "edit_cartoon_confirm",
            AnalyticsParams.ParamsBuilder.createParams(
                Pair.create("id", map["cartoon_id"]),
                Pair.create("name", map["cartoon_name"]),
                Pair.create("category", map["category"]),
                Pair.create("time", map["time"]),
            )
        )
    }

    fun reportCartoonCategory(i: Int) {
        Analytics.logEvent(
            "edit_cartoon_category", AnalyticsParams.ParamsBuilder.createParams(
                Pair.create("category", "${i + 1}")
            )
        )
    }

    /**
     * Walks the assets in track order and fills slots first, second, then third within each asset,
     * so the joined strings follow that order. Example: one asset with a first cartoon "a" of 2.0
     * and a third cartoon "c" of 3.5 gives cartoon_id "a|c|", category "1|3|", time "2.0|3.5|",
     * and counts 1, 0 and 1.
     */
    fun buildCartoonParams(videoProject: VideoProject): HashMap<String, String> {
        val hashMap: HashMap<String, String> = HashMap<String, String>()
        var hasCartoon = false
        // Total number of cartoons seen across all slots; it gates string growth but not the
        // per-slot counts.
        var count = 0
        var firstCount = 0
        var secondCount = 0
        var thirdCount = 0
        var ids = ""
        var names = ""
        var categories = ""
        var times = ""
        for (next in videoProject.getTrackAssets()) {
            val first = next.firstCartoon()
            if (first != null) {
                hasCartoon = true
                firstCount++
                if (count < 50) {
                    ids = "$ids${first.cartoonId()}|"
                    names = "$names${first.cartoonName()}|"
                    categories = "${categories}1|"
                    times = "$times${String.format(
                        "%.1f",
                        *Arrays.copyOf(arrayOf<Any>(first.timeRange().duration()), 1)
                    )}|"
                }
                count++
            }
            val second = next.secondCartoon()
            if (second != null) {
                hasCartoon = true
                secondCount++
                if (count < 50) {
                    ids = "$ids${second.cartoonId()}|"
                    names = "$names${second.cartoonName()}|"
                    categories = "${categories}2|"
                    times = "$times${String.format(
                        "%.1f",
                        *Arrays.copyOf(arrayOf<Any>(second.timeRange().duration()), 1)
                    )}|"
                }
                count++
            }
            val third = next.thirdCartoon()
            if (third != null) {
                hasCartoon = true
                thirdCount++
                if (count < 50) {
                    ids = "$ids${third.cartoonId()}|"
                    names = "$names${third.cartoonName()}|"
                    categories = "${categories}3|"
                    times = "$times${String.format(
                        "%.1f",
                        *Arrays.copyOf(arrayOf<Any>(third.timeRange().duration()), 1)
                    )}|"
                }
                count++
            }
        }
        // "1" means at least one cartoon was found and "2" means none; every string entry ends
        // with "|".
        hashMap["if_cartoon"] = if (hasCartoon) "1" else "2"
        hashMap["cartoon_1_number"] = "$firstCount"
        hashMap["cartoon_2_number"] = "$secondCount"
        hashMap["cartoon_3_number"] = "$thirdCount"
        hashMap["cartoon_id"] = ids
        hashMap["cartoon_name"] = names
        hashMap["category"] = categories
        hashMap["time"] = times
        return hashMap
    }

}
