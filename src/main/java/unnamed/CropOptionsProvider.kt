/*
 * Declares a setter and getter pair for a CropOptions value.
 */
package unnamed

import com.kwai.videoeditor.proto.kn.CropOptions

interface CropOptionsProvider {
  fun setCropOptions(cropOptions: CropOptions)

  fun getCropOptions(): CropOptions
}
