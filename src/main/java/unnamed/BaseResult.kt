/*
 * Abstract base for Gson-parsed responses carrying an integer "result" field that defaults to
 * zero.
 */
package unnamed

import com.google.gson.annotations.SerializedName

abstract class BaseResult(
    @SerializedName("result")
    val result: Int = 0
) {
}
