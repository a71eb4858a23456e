/*
 * Keeps a map from encoded URL path to a JSON body. canMock checks the path, and mock builds a 200
 * HTTP/1.1 response carrying that body. Host and query are ignored, and registering a path again
 * replaces its body.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

/** Answers requests whose path has a registered JSON body, without reaching the network. */
class RequestMocker {
    private val bodies = HashMap<String, String>()

    fun register(path: String, json: String) {
        bodies[path] = json
    }

    fun unregister(path: String) {
        bodies.remove(path)
    }

    fun canMock(request: Request): Boolean = bodies.containsKey(request.url().encodedPath())

    fun mock(request: Request): Response {
        // The body is empty when the path is not registered, so callers check canMock first.
        val json = bodies[request.url().encodedPath()] ?: ""
        return Response.Builder()
            .request(request)
            .protocol(Protocol.HTTP_1_1)
            .code(200)
            .message("OK")
            .body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), json))
            .build()
    }
}
