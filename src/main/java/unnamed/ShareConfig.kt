package unnamed

/**
 * Options a share screen passes to [ShareHandler]; the defaults serve every current caller.
 */
abstract class ShareConfig
