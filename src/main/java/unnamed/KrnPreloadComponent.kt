/*
 * Maps a JSON object with "name" and "launchOptions" strings through Gson field names and gives it
 * value semantics: equals and hashCode use the same two fields, so equal instances hash alike, and
 * a null field hashes as 0.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class KrnPreloadComponent {
    @SerializedName("name")
    var name: String? = null

    @SerializedName("launchOptions")
    var launchOptions: String? = null

    override fun toString(): String {
        return "KrnPreloadComponent(name='$name', launchOptions='$launchOptions')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is KrnPreloadComponent) return false

        if (name != other.name) return false
        if (launchOptions != other.launchOptions) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (launchOptions?.hashCode() ?: 0)
        return result
    }
}
