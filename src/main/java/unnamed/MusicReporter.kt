package unnamed

import com.kwai.videoeditor.mvpModel.entity.effects.EffectTemplateEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicEntity
import com.kwai.videoeditor.mvpModel.entity.music.MusicUsedEntity
import com.kwai.videoeditor.mvpPresenter.cameraPresenter.CameraMode
import java.io.File

/** The camera's music: the MV template's own music, and what the music menu reports. */
object MusicReporter {
    /** The channel that marks music taken from an MV template. */
    private const val TEMPLATE_CHANNEL = "template"
    private const val TEMPLATE_MUSIC_FILE = "music.mp3"

    @JvmStatic
    fun isTemplateMusic(music: MusicUsedEntity?): Boolean = music?.channelName == TEMPLATE_CHANNEL

    /** The music of MV [template]: the music file in its resource folder, from its start. */
    @JvmStatic
    fun createTemplateMusic(template: EffectTemplateEntity): MusicUsedEntity = MusicUsedEntity().apply {
        musicEntity = MusicEntity().apply {
            name = template.name
            path = template.resPath?.let { File(it, TEMPLATE_MUSIC_FILE).path }
        }
        channelName = TEMPLATE_CHANNEL
        startPos = 0.0
    }

    /** The report's camera mode: 1 photo, 2 video, 3 MV. */
    @JvmStatic
    fun getCameraModeType(mode: CameraMode?): String = (mode?.value ?: 0).toString()

    /** Whether the music menu offers options (1) or the button opens the music list (0). */
    @JvmStatic
    fun getMusicOptionType(mode: CameraMode?, videoMusic: MusicUsedEntity?, mvMusic: MusicUsedEntity?): String =
        if (mode == CameraMode.MODE_VIDEO && videoMusic == null) "0" else "1"

    /** Reports the option [option] tapped in the music menu (1 change, 2 add, 3 template music, 4 start point, 5 delete). */
    @JvmStatic
    fun reportMusicOptionClick(mode: CameraMode?, option: String) {
        Analytics.logEvent("cam_music_option_click", mapOf("type" to getCameraModeType(mode), "option" to option))
    }
}
