package com.kwai.videoeditor.ui.adapter.debug

import unnamed.AbConfig
import unnamed.SwitchConfigValue

/** One row of the switch list: an A/B value or a Kswitch value under its key. */
class DebugSwitchData(val key: String, val abConfig: AbConfig? = null, val switchConfig: SwitchConfigValue? = null)
