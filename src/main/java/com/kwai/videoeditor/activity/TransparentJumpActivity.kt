/*
 * Finishes itself as soon as it is created, so launching it shows nothing and leaves no screen
 * behind.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.os.Bundle

class TransparentJumpActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }

    companion object
}
