// Stand-in for the album SDK's placeholder media item (com.velbeno.gifshow.models.EmptyQMedia), which is not served: an empty slot in a selection.
package com.velbeno.gifshow.models

open class EmptyQMedia : QMedia()
