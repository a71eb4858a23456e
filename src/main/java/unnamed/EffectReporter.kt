/*
 * Gives the manager package's EffectReporter a short name in this package.
 */
package unnamed

typealias EffectReporter = com.kwai.videoeditor.mvpModel.manager.EffectReporter
