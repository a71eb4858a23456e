package com.kwai.videoeditor.mvpModel.entity

/** One voice-changer choice in a list: its audio change type, its title and its icon, and whether it is picked. */
class SoundChangeEntity(val audioChangeType: Int, val title: String, val resId: Int) {
    var isSelect: Boolean = false
}
