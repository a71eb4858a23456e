package unnamed

/** Turns a report's (key, value) pairs into the map Analytics takes; a later pair wins over an earlier one. */
object ReportParamsConverter {
    fun toParamsMap(params: List<android.util.Pair<String, String>>): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        for (pair in params) {
            map[pair.first] = pair.second
        }
        return map
    }
}
