package com.kwai.videoeditor.activity

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity

/**
 * The list of the user's Spark templates. Only its entry is here so far: the home's "my spark"
 * button and the template export open it.
 */
class SparkListActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context?) {
            context?.startActivity(Intent(context, SparkListActivity::class.java))
        }

        @JvmStatic
        fun launch(context: Context?) = start(context)
    }
}
