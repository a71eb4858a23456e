package unnamed

import com.kwai.videoeditor.activity.StartCreateActivity

/** The album's clicks as the Kanas logger names them, handed on to the import reports. */
fun StartCreateActivity.Launcher.openPicker(isImage: Boolean, isCancel: Boolean, flag: Int) = reportImportPick(isImage, isCancel, flag)

fun StartCreateActivity.Launcher.switchTab(isImage: Boolean) = reportImportClick(isImage)

fun StartCreateActivity.Launcher.setSavedTabIndex(flag: Int) = reportPreview(flag)
