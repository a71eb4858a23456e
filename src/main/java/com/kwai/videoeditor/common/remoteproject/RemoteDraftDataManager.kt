package com.kwai.videoeditor.common.remoteproject

import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.RemoteProjectChangedEvent
import unnamed.RxBus

/**
 * The account's cloud drafts known on this device, by remote id. Only a signed-in account has cloud
 * drafts; without one the store stays empty. Answers come back on the main thread.
 */
object RemoteDraftDataManager {
    @JvmField
    val instance: RemoteDraftDataManager = this

    private val projects = LinkedHashMap<Long, RemoteVideoProject>()

    private fun <T> deliver(value: T, callback: (T) -> Unit) {
        AndroidSchedulers.mainThread().scheduleDirect { callback(value) }
    }

    fun queryProjects(states: Set<RemoteVideoProject.State>, callback: (List<RemoteVideoProject>) -> Unit) {
        val list = synchronized(projects) { projects.values.filter { it.state in states } }
        deliver(list, callback)
    }

    /** The cloud draft made from the local draft [timestamp], or null. */
    fun getProject(timestamp: Long, callback: (RemoteVideoProject?) -> Unit) {
        val project = synchronized(projects) { projects.values.firstOrNull { it.timestamp == timestamp } }
        deliver(project, callback)
    }

    fun queryRemoteProject(timestamp: Long, callback: (RemoteVideoProject?) -> Unit) = getProject(timestamp, callback)

    fun getRemoteProjectBy(timestamp: Long, callback: (RemoteVideoProject?) -> Unit) = getProject(timestamp, callback)

    /** Forgets the cloud draft made from [timestamp] on this device. */
    fun deleteDraft(timestamp: Long): Boolean {
        val removed = synchronized(projects) { projects.values.removeAll { it.timestamp == timestamp } }
        if (removed) {
            RxBus.getInstance().post(RemoteProjectChangedEvent())
        }
        return removed
    }

    fun deleteProject(timestamp: Long, callback: () -> Unit) {
        deleteDraft(timestamp)
        deliver(Unit) { callback() }
    }
}
