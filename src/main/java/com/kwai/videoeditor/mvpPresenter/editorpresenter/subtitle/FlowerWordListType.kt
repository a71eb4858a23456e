/*
 * Gson TypeToken that the presenter uses to read the cached FlowerWord list.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import com.google.gson.reflect.TypeToken
import unnamed.FlowerWord

class FlowerWordListType : TypeToken<List<FlowerWord>>()
