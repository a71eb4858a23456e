// Stand-in for the AIEdit library's matting border option enum (protobuf), which is not served.
package com.kwai.aiedit.pbs;

public enum AIEditMattingBorderOptions {
    MattingBorder_Hard(0),
    MattingBorder_Soft(1);

    private final int number;

    AIEditMattingBorderOptions(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
