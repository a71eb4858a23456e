// Stand-in for the editor SDK's AudioDataRetriever, which is not served.
package com.kwai.video.editorsdk2;

public interface AudioDataRetriever {
}
