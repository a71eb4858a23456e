package unnamed

/**
 * Handles clicks on an ad for the ad pages; one instance is shared by the pages of one ad.
 */
class AppStatHelper
