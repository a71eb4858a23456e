package com.kwai.videoeditor.mvpModel.entity;

import java.io.Serializable;

/** A text color offered in the font color list. */
public class EntityFontColor implements Serializable {
    private final int fontColor;

    public EntityFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontColor() {
        return fontColor;
    }
}
