package com.kwai.videoeditor.mvpModel.manager.tts

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.Request
import unnamed.AppContext
import unnamed.NetworkConfig
import unnamed.RetrofitService
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Turns text into speech through the server's TTS endpoint ([NetworkConfig.baseUrl] +
 * [COMPOSE_PATH], with the text, speaker and language as query parameters). The audio it answers
 * is kept in the cache folder, one file per text, speaker and language, and reused from there.
 */
class TTSManager {
    /** Who composed the last speech; reported with the compose result. */
    val providerName: String = PROVIDER_NAME

    /** The id of the last compose request. */
    var requestId: String = ""
        private set

    @Volatile
    private var call: Call? = null

    /** Emits the path of the audio file of [text] spoken by the speaker, or fails. */
    fun compose(text: String, speakId: Int, langType: Int): Observable<String> = Observable.fromCallable {
        synchronized(this) {
            requestId = UUID.randomUUID().toString()
            val target = File(cacheFolder(), fileName(text, speakId, langType))
            if (!target.isFile || target.length() == 0L) {
                download(text, speakId, langType, target)
            }
            target.absolutePath
        }
    }.subscribeOn(Schedulers.io())

    fun composeAudio(text: String, speakId: Int, langType: Int): Observable<String> = compose(text, speakId, langType)

    /** Stops the request under way. */
    fun cancel() {
        call?.cancel()
        call = null
    }

    fun release() = cancel()

    private fun download(text: String, speakId: Int, langType: Int, target: File) {
        val url = HttpUrl.parse(NetworkConfig.baseUrl + COMPOSE_PATH)!!.newBuilder()
            .addQueryParameter("text", text)
            .addQueryParameter("speakerId", speakId.toString())
            .addQueryParameter("langType", langType.toString())
            .addQueryParameter("requestId", requestId)
            .build()
        val newCall = client.newCall(Request.Builder().url(url).get().build())
        call = newCall
        newCall.execute().use { response ->
            val body = response.body()
            if (!response.isSuccessful || body == null) {
                throw IOException("tts compose failed: ${response.code()}")
            }
            val partial = File(target.path + ".part")
            partial.outputStream().use { out -> body.byteStream().use { it.copyTo(out) } }
            if (partial.length() == 0L || !partial.renameTo(target)) {
                partial.delete()
                throw IOException("tts compose gave no audio")
            }
        }
    }

    private fun cacheFolder(): File {
        val base = AppContext.getContext().cacheDir
        return File(base, "tts").apply { mkdirs() }
    }

    private fun fileName(text: String, speakId: Int, langType: Int): String {
        val digest = MessageDigest.getInstance("MD5").digest("$speakId|$langType|$text".toByteArray())
        return digest.joinToString("") { "%02x".format(it) } + ".mp3"
    }

    companion object {
        const val COMPOSE_PATH = "rest/n/snapcut/app/tts/compose"
        private const val PROVIDER_NAME = "server"
        private val client = RetrofitService.getClient().newBuilder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }
}
