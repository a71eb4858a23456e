/*
 * Holds a Result with its prepared files and compares, hashes and prints the array by contents,
 * since a plain Array uses identity.
 */
package unnamed

import com.kwai.videoeditor.spark.Result
import java.io.File

class PrepareResourceResult(val result: Result, val files: Array<File>) {

    override operator fun equals(rhs: Any?): Boolean {
        return this === rhs ||
                rhs is PrepareResourceResult && result == rhs.result && files.contentEquals(rhs.files)
    }

    override fun hashCode(): Int {
        // Equal contents give equal hashes, matching equals.
        return result.hashCode() * 31 + files.contentHashCode()
    }

    override fun toString(): String {
        return "PrepareResourceResult(result=$result, files=${files.contentToString()})"
    }
}
