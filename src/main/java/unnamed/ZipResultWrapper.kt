package unnamed

import com.kwai.videoeditor.spark.Result

/** How a template's encoding ended, with its zip when it is complete. */
class ZipResultWrapper(val result: Result, val zip: ZipResult?)
