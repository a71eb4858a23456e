/*
 * Adapts the camera object wd4 to FlashController, keeping the selected mode and the supported
 * modes in local fields. reset rereads the camera's FLASH_MODE list and turns each string into a
 * FlashMode. setFlashMode turns a FlashMode back into a string, pushes it to the camera and calls
 * camera.K(), but only while isCameraReady holds. parseFlashMode and flashModeToString use the
 * same four literals, so each of the four modes survives a round trip. Until reset runs, the
 * supported array is empty and hasFlash returns false.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;

import androidx.annotation.NonNull;

import com.kwai.camerasdk.videoCapture.cameras.FlashController;
import com.oplus.ocs.camera.CameraParameter;

import java.util.List;

@TargetApi(Build.VERSION_CODES.P)
public class FlashControllerImpl implements FlashController {

     /**
      * Starts as OFF, and reset also puts it back to OFF without telling the camera.
      */
     public FlashMode flashMode = FlashMode.FLASH_MODE_OFF;
     public FlashMode[] supportedFlashModes = new FlashMode[0];
     public wd4 camera;

     public FlashControllerImpl(wd4 camera) {
          this.camera = camera;
     }

     /**
      * Any string other than the four known literals falls through to OFF. A null argument throws
      * NullPointerException at the first equals call.
      */
     public final FlashMode parseFlashMode(String flashModeStr) {
          FlashMode flashMode = FlashMode.FLASH_MODE_OFF;
          if (flashModeStr.equals("off")) {
               flashMode = FlashMode.FLASH_MODE_OFF;
          } else if (flashModeStr.equals("")) {
               flashMode = FlashMode.FLASH_MODE_ON;
          } else if (flashModeStr.equals("auto")) {
               flashMode = FlashMode.FLASH_MODE_AUTO;
          } else if (flashModeStr.equals("torch")) {
               flashMode = FlashMode.FLASH_MODE_TORCH;
          }
          return flashMode;
     }

     @Override
     @NonNull
     public FlashMode getFlashMode() {
          return this.flashMode;
     }

     @NonNull
     @Override
     public FlashMode[] getSupportedFlashModes() {
          return this.supportedFlashModes;
     }

     @Override
     @NonNull
     public boolean hasFlash() {
          if (supportedFlashModes.length == 0) {
               return false;
          }
          // An empty array means no flash, and more than one entry counts as flash whatever the
          // entries are. A single entry counts only when it is not OFF. For example, [OFF] gives
          // false and [OFF, TORCH] gives true.
          return supportedFlashModes.length > 1 || (supportedFlashModes.length == 1 && supportedFlashModes[0] != FlashMode.FLASH_MODE_OFF);
     }

     @Override
     public void reset() {
          this.flashMode = FlashMode.FLASH_MODE_OFF;
          // The list is read only when camera, camera.F() and camera.F().f are all non-null.
          // Otherwise, or when the list comes back null or empty, the supported modes become an
          // empty array.
          if (camera != null && camera.F() != null && camera.F().f != null) {
               List supportedFlashModeList = camera.a(CameraParameter.FLASH_MODE);

               if (supportedFlashModeList != null && supportedFlashModeList.size() > 0) {
                    this.supportedFlashModes = new FlashMode[supportedFlashModeList.size()];
                    for (int i = 0; i < supportedFlashModeList.size(); i++) {
                         // Each entry is cast to String, so a list holding any other element type
                         // throws ClassCastException here.
                         this.supportedFlashModes[i] = parseFlashMode((String) supportedFlashModeList.get(i));
                    }
               } else {
                    this.supportedFlashModes = new FlashMode[0];
               }
          } else {
               this.supportedFlashModes = new FlashMode[0];
          }
     }

     @Override
     public void setFlashMode(@NonNull FlashMode mode) {
          // An equal mode returns early, so setting the same mode again never reaches the camera.
          // A new mode is stored even when the camera is not ready; the camera is then left
          // unchanged while getFlashMode reports the new mode.
          if (this.flashMode == mode) {
               return;
          }
          this.flashMode = mode;
          String flashModeStr = this.flashModeToString(mode);
          if (this.isCameraReady()) {
               camera.a(CameraParameter.FLASH_MODE, flashModeStr);
               camera.K();
          }
     }

     public final String flashModeToString(FlashMode mode) {
          String flashModeStr = "off";
          // Each case returns the same literal that parseFlashMode checks for that mode. A mode
          // not listed keeps the default off.
          switch (mode) {
               case FLASH_MODE_OFF:
                    flashModeStr = "off";
                    break;
               case FLASH_MODE_ON:
                    flashModeStr = "";
                    break;
               case FLASH_MODE_AUTO:
                    flashModeStr = "auto";
                    break;
               case FLASH_MODE_TORCH:
                    flashModeStr = "torch";
                    break;
          }
          return flashModeStr;
     }

     public final boolean isCameraReady() {
          // The camera counts as ready when it is present, H() returns true and field B is set;
          // only then does setFlashMode touch the camera.
          return camera != null && camera.H() && camera.B != null;
     }
}
