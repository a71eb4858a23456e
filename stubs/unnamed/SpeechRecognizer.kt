// Stand-in for the vendor's speech recognition service, which can't be had: asks the stand-in server for the sentences of an uploaded audio.
package unnamed

import com.google.gson.Gson
import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioTextsEntity
import okhttp3.OkHttpClient
import okhttp3.Request

/** Asks `speech/recognize/<key>` at [NetworkConfig.baseUrl] for the sentences heard in the audio uploaded under [key]. */
object SpeechRecognizer {
    private val client = OkHttpClient()

    /** The sentences the server answers for the audio; none when it answers none. */
    fun recognize(key: String): List<AudioTextsEntity.AudioTextEntity> {
        val request = Request.Builder().url(NetworkConfig.baseUrl + "speech/recognize/" + key).build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                return emptyList()
            }
            val body = response.body()?.string() ?: return emptyList()
            return Gson().fromJson(body, AudioTextsEntity::class.java)?.texts.orEmpty()
        }
    }
}
