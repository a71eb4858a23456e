/*
 * Registers as a texture-type data extraction processor and hands every raw video frame it
 * receives straight to the FrameListener supplied at construction.
 */
package unnamed;

import com.kwai.camerasdk.models.DataExtractType;
import com.kwai.camerasdk.preprocess.DataExtractProcessor;
import com.kwai.camerasdk.video.VideoFrame;

public class DataExtractListener extends DataExtractProcessor {
  public FrameListener listener;
  public DataExtractListener(FrameListener listener) {
    super(DataExtractType.kDataExtractTypeTexture);
    this.listener = listener;
  }

  @Override
  public void onReceiveRawData(VideoFrame videoFrame) {
    listener.onFrame(videoFrame);
  }
}
