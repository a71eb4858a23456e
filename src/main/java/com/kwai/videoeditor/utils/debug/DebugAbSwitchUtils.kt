/*
 * Debug tooling for A/B test values and switch overrides. showDebugSwitches returns at once in the
 * release package and otherwise only writes a log line. setup connects the activity's list and
 * search box to a DebugSwitchAdapter that loadData fills. update only logs the key and value it is
 * given.
 */
package com.kwai.videoeditor.utils.debug

import android.app.Activity
import android.app.FragmentManager
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.ui.adapter.debug.DebugSwitchAdapter
import com.kwai.videoeditor.ui.adapter.debug.DebugSwitchData
import unnamed.AbConfigStore
import unnamed.AbTestConfig
import unnamed.AppContext
import unnamed.Logger2
import unnamed.SwitchConfigValue

/**
 * A/B switch overrides are a debug tool: only a non-release package lists them on the home screen.
 */
object DebugAbSwitchUtils {
    private const val TAG = "DebugAbSwitchUtils"

    fun showDebugSwitches(fragmentManager: FragmentManager) {
        // The package name alone tells a release build from a debug build here.
        if (AbTestConfig.getReleasePackageName() == AppContext.getContext().packageName) {
            return
        }
        Logger2.info(TAG, "debug package, A/B switches can be changed in DebugSwitchABActivity")
    }

    /** Lists the stored A/B values and Kswitches in the activity's list; the search box filters them by key. */
    fun setup(activity: Activity) {
        val list = activity.findViewById<RecyclerView>(R.id.ab_config_list)
        val search = activity.findViewById<EditText>(R.id.ab_config_search)
        // lateinit lets the adapter's own callback refer to it. The callback reloads every row and
        // reapplies the current search text, so after a change the list shows fresh values and
        // keeps the filter.
        lateinit var adapter: DebugSwitchAdapter
        adapter = DebugSwitchAdapter(loadData(activity)) {
            adapter.setData(loadData(activity), search.text.toString())
        }
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Null text filters with an empty string.
                adapter.filter.filter(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun update(key: String, value: String) {
        Logger2.info(TAG, "switch $key set to $value")
    }

    private fun loadData(context: Context): ArrayList<DebugSwitchData> {
        val rows = ArrayList<DebugSwitchData>()
        // A/B configs come first, sorted by key, followed by every entry of the app_config
        // preferences, also sorted. Values of any type are wrapped in SwitchConfigValue.
        AbConfigStore.getInstance().getAll().toSortedMap().forEach { (key, config) ->
            rows.add(DebugSwitchData(key, abConfig = config))
        }
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).all.toSortedMap().forEach { (key, value) ->
            rows.add(DebugSwitchData(key, switchConfig = SwitchConfigValue(key, value)))
        }
        return rows
    }
}
