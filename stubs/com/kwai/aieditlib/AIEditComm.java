// Stand-in for the AIEdit library's AIEditComm, which is not served: its shared value types.
package com.kwai.aieditlib;

public final class AIEditComm {
    private AIEditComm() {
    }

    public static class KSRect {
        public int left;
        public int top;
        public int width;
        public int height;
    }
}
