// Stand-in for the editor SDK's AIEditMattingProcessRet, which is not served: the outcome of one matting run that the SDK reads back.
package com.kwai.video.editorsdk2;

import java.nio.ByteBuffer;

public class AIEditMattingProcessRet {
    private boolean processRet;
    private ByteBuffer frame;
    private int maskTexture;

    public AIEditMattingProcessRet(boolean processRet, ByteBuffer frame) {
        this.processRet = processRet;
        this.frame = frame;
    }

    public void setProcessRet(boolean processRet) {
        this.processRet = processRet;
    }

    public boolean getProcessRet() {
        return processRet;
    }

    public void setFrame(ByteBuffer frame) {
        this.frame = frame;
    }

    public ByteBuffer getFrame() {
        return frame;
    }

    public void setMaskTexture(int maskTexture) {
        this.maskTexture = maskTexture;
    }

    public int getMaskTexture() {
        return maskTexture;
    }
}
