/*
 * Builds a lazy map from every NewTipsBean key to its version range, then checks a fixed version
 * of 204000 against it.
 */
package com.kwai.video.utils

object NewTipsVersionController {

    val keyMap: HashMap<String, Pair<Int, Int>> by lazy {
        val mKeyMap = hashMapOf<String, Pair<Int, Int>>()
        NewTipsBean.values().forEach { mKeyMap[it.key] = it.versionRange }
        mKeyMap
    }

    fun isKeyInVersionRange(key: String): Boolean {
        val version = 204000
        if (keyMap.containsKey(key)) {
            // The range is inclusive at both ends, and unknown keys give false.
            return version in keyMap[key]!!.first..keyMap[key]!!.second
        }
        return false
    }

}
