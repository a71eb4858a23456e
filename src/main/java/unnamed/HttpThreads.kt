/*
 * Three NamedThread values with fixed names, created together on first access.
 */
package unnamed

val receiveLoopThread = NamedThread("http-pipeline")
val flusherThread = NamedThread("http-pipeline-writer")
val applicationThread= NamedThread("request-handler")
