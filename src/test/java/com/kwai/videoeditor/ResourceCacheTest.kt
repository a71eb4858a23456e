package com.kwai.videoeditor

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.PureColorRepository
import java.io.File

/**
 * The app's HTTP cache lives for the whole process, in the first app's cache folder; surefire runs this class in a JVM
 * of its own (pom.xml), so no earlier test's app has left that folder or the cache's state behind.
 */
@RunWith(RobolectricTestRunner::class)
class ResourceCacheTest {
    // A resource list is fetched from the server and kept in the HTTP cache, which answers it
    // once the server no longer does.
    @Test
    fun resourceListIsFetchedAndCached() {
        val colors = File(System.getProperty("videoeditor.server.data"),
            "rest/n/snapcut/app/videoBackground/getVideoBackgroundColors.json").apply { parentFile!!.mkdirs() }
        colors.writeText("{\"result\":1,\"data\":{\"colors\":[{\"value\":\"#123456\"}]}}")
        assertEquals(listOf("#123456"), PureColorRepository().fetchPureColors().blockingLast().map { it.value })
        colors.delete()
        assertEquals(listOf("#123456"), PureColorRepository().fetchPureColors().blockingLast().map { it.value })
    }
}
