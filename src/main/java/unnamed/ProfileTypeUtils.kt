package unnamed

import com.kwai.videoeditor.vega.profile.ProfileType

/** Reads the profile type that profile pages carry as a name in their arguments. */
object ProfileTypeUtils {
    /** Whether the type named [value] is the signed-in user's own profile; unknown names are not. */
    @JvmStatic
    fun fromValue(value: String?): Boolean = value == ProfileType.MASTER.name
}
