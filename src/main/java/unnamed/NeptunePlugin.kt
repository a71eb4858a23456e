/*
 * Bridges native Android code and a Flutter side over Neptune's message channel. onMessage
 * receives commands as a JSONObject keyed by "cmd". These either manage host pages registered with
 * Neptune (open, pause, close) or store and return a snapshot string, and each handled command
 * replies once, with false when the target page is missing or already exists. Outgoing commands
 * are maps sent through Neptune.getMessageChannel(). startPage messages sent before the Flutter
 * side reports "ready" wait in pendingMessages and go out in order when it does, while the other
 * outgoing commands are sent at once. The activity binding is tracked through the ActivityAware
 * callbacks so getHostPage can reach the hosting activity.
 */
package unnamed

import android.app.Activity
import com.kwai.videoeditor.neptune.Neptune
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.PluginRegistry
import org.json.JSONObject
import java.util.HashMap

class NeptunePlugin : FlutterPlugin, ActivityAware, BasicMessageChannel.MessageHandler<Any?> {
    /**
     * Set by the "ready" command and not reset anywhere here; until then sendMessage queues
     * instead of sending.
     */
    var ready = false
    /**
     * Null before attachment and between a config-change detach and the reattach, so getActivity
     * and getHostPage can return null.
     */
    var activityBinding: ActivityPluginBinding? = null
    /**
     * Filled by enqueuePending and emptied only by flushPending.
     */
    val pendingMessages = arrayListOf<Map<String, Any>>()
    /**
     * Kept only in memory: set by "saveSnapshot", read by "loadSnapshot" and lost with this plugin
     * instance.
     */
    var snapshot: String? = null

    companion object {
        //v1 embedding
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            // Nothing to register for the v1 embedding.
        }
    }

    fun getActivity(): Activity? = activityBinding?.activity

    //v2 embedding
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Only logs; no channel is set up here, since every send goes through Neptune's shared
        // channel.
        Neptune.getLogger().i("NeptunePlugin", "onAttachedToEngine")
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Neptune.getLogger().i("NeptunePlugin", "onDetachedFromEngine")
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        Neptune.getLogger().i("NeptunePlugin", "onAttachedToActivity")
        activityBinding = binding
    }

    override fun onDetachedFromActivityForConfigChanges() {
        Neptune.getLogger().i("NeptunePlugin", "onDetachedFromActivityForConfigChanges")
        activityBinding = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        Neptune.getLogger().i("NeptunePlugin", "onReattachedToActivityForConfigChanges")
        activityBinding = binding
    }

    override fun onDetachedFromActivity() {
        Neptune.getLogger().i("NeptunePlugin", "onDetachedFromActivity")
        activityBinding = null
    }

    //BasicMessageChannel.MessageHandler
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        Neptune.getLogger().i("NeptunePlugin", "onMessage: $message")

        // The payload must be a JSONObject or this cast throws; reading a key with [] uses
        // JSONObject.get, which throws when the key is missing.
        message as JSONObject

        when (message["cmd"]) {
            "ready" -> {
                // ready is set before flushing so later sendMessage calls go out directly; queued
                // messages are sent before the page-id mapping below is installed.
                ready = true
                flushPending()
                val initialPageIds = message["initialPageIds"] as? JSONObject
                val pathToHostPageId = HashMap<String, Int>()
                // Keeps only Int values, e.g. {"/a": 3, "/b": "x"} yields {"/a": 3}; without
                // initialPageIds an empty map is installed.
                initialPageIds?.keys()?.let { keys ->
                    while (keys.hasNext()) {
                        val key = keys.next()
                        (initialPageIds[key] as? Int)?.let { hostPageId ->
                            pathToHostPageId[key] = hostPageId
                        }
                    }
                }

                Neptune.setPathToHostPageId(pathToHostPageId)
            }

            "detach" -> {
                // pageId must be an Int or the cast throws; an unknown id replies false and
                // returns before the success reply at the end.
                val pageId = message["pageId"] as Int

                val page = Neptune.findByPageId(pageId)
                    ?: return reply.reply(mapOf("result" to false))
                page.pause()
            }

            "openPage" -> {
                val path = message["url"] as? String
                val pageId = message["pageId"] as Int
                val taskId = message["taskId"] as? String

                // An id that is already registered is rejected with a false reply instead of
                // opening a second page under it.
                if (Neptune.findByPageId(pageId) != null) {
                    Neptune.getLogger().w(
                        "NeptunePlugin",
                        "host page $pageId is existed, ignore openPage cmd"
                    )
                    return reply.reply(mapOf("result" to false))
                }

                // The task's own opener wins; otherwise the default opener for the path is used,
                // with a missing url passed as an empty string.
                var opener = taskId?.let { Neptune.getPageOpener(it) }
                if (opener == null) {
                    opener = Neptune.getDefaultPageOpener(path ?: "")
                }
                assert(opener != null)
                if (opener != null) {
                    opener.openPage(path ?: "", pageId)
                } else {
                    Neptune.getLogger().e("NeptunePlugin", "openPage: page opener for $taskId is null")
                }
            }

            "closePage" -> {
                val pageId = message["pageId"] as Int
                val page = Neptune.findByPageId(pageId)
                    ?: return reply.reply(mapOf("result" to false))
                page.close()
            }

            "saveSnapshot" -> {
                // Overwrites any earlier snapshot; a value that is not a String throws on the
                // cast.
                val snapshotStr = message["snapshot"] as String
                snapshot = snapshotStr
            }
            "loadSnapshot" -> {
                // Returning here makes this the only reply: result is false for a null or blank
                // snapshot, which is sent as stored, null included.
                val snapshotOk = !snapshot.isNullOrBlank()
                return reply.reply(
                    mapOf(
                        "result" to snapshotOk,
                        "snapshot" to snapshot
                    )
                )
            }
            else -> {
                assert(false) { "unknow Neptune cmd: ${message}" }
            }
        }

        // Single success reply for every branch that did not return early.
        reply.reply(mapOf("result" to true))
    }

    /**
     * Null when no activity is attached or the activity is not a HostPageOwner.
     */
    fun getHostPage(): PlayerController2? {
        return (getActivity() as? HostPageOwner)?.getHostPage()
    }

    //与flutter交互
    fun switchHostPage(hostPageId: Int) {
        Neptune.getLogger().i("NeptunePlugin", "switchHostPage: $hostPageId")
        val cmd = mapOf(
            "cmd" to "switchHostPage",
            "hostPageId" to hostPageId
        )

        // Captures the id for the reply; whatever the result, the page registered under that id is
        // released if Neptune still finds it.
        class ReplyHandler(private val hostPageId: Int) : BasicMessageChannel.Reply<Any?> {
            override fun reply(result: Any?) {
                Neptune.getLogger().i("NeptunePlugin", "switchHostPage result: $result")
                val page = Neptune.findByPageId(hostPageId)
                page?.release()
            }
        }

        // Sent straight away without the ready check, as are popTopPage, finishPage and
        // resetToHome.
        Neptune.getMessageChannel().send(cmd, ReplyHandler(hostPageId))
    }

    fun startPage(url: String, taskId: String) {
        Neptune.getLogger().i("NeptunePlugin", "nativeStartPage: $url")
        val cmd =
            mapOf("cmd" to "nativeStartPage", "url" to url, "taskId" to taskId)
        // The only outgoing command here that goes through the ready check.
        sendMessage(cmd)
    }

    fun popTopPage() {
        // No log and no reply handler.
        Neptune.getMessageChannel().send(
            mapOf(
                "cmd" to "nativePopFlutterTopPage"
            )
        )
    }

    fun finishPage(pageId: Int) {
        Neptune.getLogger().i("NeptunePlugin", "nativeFinishPage $pageId")
        val cmd = mapOf(
            "cmd" to "nativeFinishPage",
            "pageId" to pageId
        )
        Neptune.getMessageChannel().send(cmd)
    }

    fun resetToHome() {
        Neptune.getLogger().i("NeptunePlugin", "resetToHome")
        val cmd = mapOf(
            "cmd" to "resetToHome"
        )
        Neptune.getMessageChannel().send(cmd)
    }

    fun enqueuePending(cmd: Map<String, Any>) {
        Neptune.getLogger().i("NeptunePlugin", "pending message: $cmd")
        pendingMessages.add(cmd)
    }

    fun sendMessage(msg: Map<String, Any>) {
        if (!ready) {
            enqueuePending(msg)
        } else Neptune.getMessageChannel().send(msg)
    }

    /**
     * Sends every queued message in insertion order, then clears the queue so none is sent twice.
     */
    fun flushPending() {
        Neptune.getLogger().i("NeptunePlugin", "exhaustPendingMessages")
        for (message in pendingMessages) {
            Neptune.getMessageChannel().send(message)
        }
        pendingMessages.clear()
    }
}
