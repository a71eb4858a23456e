/*
 * Shows the A/B config debug layout and hands the activity to DebugAbSwitchUtils for setup; launch
 * opens it from a given Context.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.kwai.videoeditor.R
import com.kwai.videoeditor.utils.debug.DebugAbSwitchUtils

class DebugSwitchABActivity: Activity() {
    companion object {
        fun launch(ctx: Context){
            val intent = Intent()
            intent.setClass(ctx, DebugSwitchABActivity::class.java)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fg_debug_layout_abconfig)
        // Runs after setContentView so that the layout's views already exist.
        DebugAbSwitchUtils.setup(this)
    }
}
