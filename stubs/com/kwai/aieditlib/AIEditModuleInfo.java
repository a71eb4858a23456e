// Stand-in for the AIEdit library's AIEditModuleInfo, which is not served: the inputs of its model and post-process runs.
package com.kwai.aieditlib;

public final class AIEditModuleInfo {
    private AIEditModuleInfo() {
    }

    public static class AIEditModuleIn {
        public byte[] data_0;
        public int width;
        public int height;
        public int colorType;
        public boolean single_image;
    }

    public static class AIEditModulePostIn {
        public int texID;
        public int width;
        public int height;
    }
}
