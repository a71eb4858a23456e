package unnamed

/**
 * One settings group of the splash ad SDK (see SplashConfig); nothing in this build reads from it.
 */
class FooConfig
