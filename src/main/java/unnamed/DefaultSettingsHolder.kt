/*
 * Picks the preferred Settings instance when available, otherwise the fallback, once.
 */
package unnamed

object DefaultSettingsHolder {
  @JvmStatic
  val defaultSettings: Settings =
    if (Settings.Preferred.instance.isAvailable) Settings.Preferred.instance else Settings.Fallback.instance
}
