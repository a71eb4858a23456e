/*
 * Gives Gson the full type of the mask response bean.
 */
package com.kwai.videoeditor.widget.customView.listhelper

import com.google.gson.reflect.TypeToken

class MaskResourceTypeToken : TypeToken<MaskListHelper.MaskResourceResultJsonBean>()
