package unnamed

typealias kxa = org.koin.core.qualifier.Qualifier
