package unnamed

import org.koin.dsl.module

/** The editor SDK's own definitions, loaded with the app's at start. */
val editorKoinModule = module {
    single { TrailerConfig() }
    single { ResourceRegistry() }
}
