package unnamed;

import com.kwai.aieditlib.AIEditModuleInfo;

/**
 * One matting object of the AIEdit engine. The engine's native library is not part of this
 * build, so the render and models cannot be created and runs produce no output; callers see
 * createRender() fail and stop there.
 */
public class AIEditJniObj {
    private final AIEditRenderConfig config;
    private AIEditParamBuffer paramBuffer;

    private AIEditJniObj(AIEditRenderConfig config) {
        this.config = config;
    }

    public static AIEditJniObj create(AIEditRenderConfig config) {
        return new AIEditJniObj(config);
    }

    public void setParamBuffer(AIEditParamBuffer paramBuffer) {
        this.paramBuffer = paramBuffer;
    }

    public boolean createRender() {
        return false;
    }

    public boolean createGPUModel() {
        return false;
    }

    /** Returns a negative code: no model is loaded. */
    public int runModelBuffer(AIEditModuleInfo.AIEditModuleIn input) {
        return -1;
    }

    public void getModelOutput(AIEditOutputBuffer output) {
        output.data = new byte[0];
    }

    /** Returns a negative texture id: nothing was drawn. */
    public int runPostProcess(AIEditModuleInfo.AIEditModulePostIn input) {
        return -1;
    }

    public void releaseGPUModel() {
    }

    public void releaseCPUModel() {
    }

    public void releaseRender() {
    }
}
