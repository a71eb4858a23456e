// Stand-in for the vendor's popup widget library (com.velbeno.gifshow.widget.popup), which is not served: a bubble's display option.
package com.velbeno.gifshow.widget.popup

class KwaiBubbleOption(val level: Level = Level.LEVEL_2, val priority: Int = 0) {
    enum class Level {
        LEVEL_S,
        LEVEL_1,
        LEVEL_2
    }
}
