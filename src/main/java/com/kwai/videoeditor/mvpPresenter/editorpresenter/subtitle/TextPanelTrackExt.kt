package com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle

import com.kwai.videoeditor.mvpPresenter.editorpresenter.subtitle.textpanel.TextRecentlyListBean
import com.kwai.videoeditor.proto.kn.TextModel
import com.kwai.videoeditor.proto.kn.TextResource
import com.kwai.videoeditor.proto.kn.VideoEffectModel
import unnamed.RecentFlowerWord
import unnamed.TextTrackItem

/** The text a template or background is applied to: the paired (linked) text, or the text itself. */
val TextTrackItem.pairedTrack: TextTrackItem?
    get() = linkedTrack

fun TextTrackItem.getLinkedTextTrack(): TextTrackItem? = linkedTrack

/** The track the editor updates for this text: the text itself. */
fun TextTrackItem.getTrackInfo(): TextTrackItem = this

/** The animation that loops over the text's whole span. */
var TextTrackItem.comboAnimation: VideoEffectModel?
    get() = textModel?.comboAnimation
    set(value) { textModel?.comboAnimation = value }

fun TextModel.getTextResources(): List<TextResource> = textResources

/** The background panel's recent row: its entries are recent backgrounds. */
@Suppress("UNCHECKED_CAST")
fun TextRecentlyListBean.getRecentlyList(): List<RecentFlowerWord> = recentlyList as List<RecentFlowerWord>
