package unnamed

import com.kwai.videoeditor.neptune.Neptune
import io.flutter.embedding.engine.FlutterEngine

/** The app that hosts the Flutter pages, with the context they are started from. */
fun Neptune.getController(): Neptune.Host? = host

/** The engine that runs the Flutter pages, if there is one. */
fun Neptune.getEngine(): FlutterEngine? = flutterEngine
