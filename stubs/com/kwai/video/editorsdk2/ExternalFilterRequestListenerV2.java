// Stand-in for the editor SDK's ExternalFilterRequestListenerV2, which is not served: the app's hook into the SDK's frame filtering.
package com.kwai.video.editorsdk2;

public interface ExternalFilterRequestListenerV2 {
}
