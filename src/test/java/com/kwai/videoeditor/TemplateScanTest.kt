/*
 * Writes two zips into a received-files folder on external storage, starts the scan screen and
 * checks that it lists only the zip holding a .kproject entry. Opening that zip must start a link
 * whose host is mv, carrying the zip's template.json text and the source local.
 */
package com.kwai.videoeditor

import android.os.Environment
import com.kwai.videoeditor.activity.SparkTemplateScanActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Template zips a user received, found on the device and opened. */
@RunWith(RobolectricTestRunner::class)
class TemplateScanTest {
    /**
     * Writes each name and bytes pair as one zip entry; use closes the zip and the stream under
     * it.
     */
    private fun zip(out: OutputStream, vararg entries: Pair<String, ByteArray>) = ZipOutputStream(out).use { zip ->
        entries.forEach { (name, bytes) -> zip.putNextEntry(ZipEntry(name)); zip.write(bytes); zip.closeEntry() }
    }

    // Only zips holding a .kproject are listed; opening one unzips it and opens the template with its json.
    @Test
    fun receivedTemplateIsListedAndOpened() {
        val received = File(Environment.getExternalStorageDirectory(), "tencent/QQfile_recv").apply { mkdirs() }
        // The .kproject entry is itself a zip, built in memory, holding one main.kproject entry.
        val project = ByteArrayOutputStream().also { zip(it, "main.kproject" to ByteArray(4)) }.toByteArray()
        val template = File(received, "party.zip")
        zip(template.outputStream(), "template.json" to "{}".toByteArray(), "tfile1.kproject" to project)
        // Holds no .kproject entry, so it must stay off the list.
        zip(File(received, "photos.zip").outputStream(), "a.jpg" to ByteArray(4))

        val scan = Robolectric.buildActivity(SparkTemplateScanActivity::class.java).setup().get()
        waitFor { scan.scannedPaths.isNotEmpty() }
        assertEquals(listOf(template.absolutePath), scan.scannedPaths)

        scan.openSparkZip(template.absolutePath)
        val opened = nextStarted(scan)!!.data!!
        assertEquals("mv", opened.host)
        // template.json's text, {}, comes back unchanged in the link.
        assertEquals("{}", opened.getQueryParameter("json"))
        assertEquals("local", opened.getQueryParameter("from"))
    }
}
