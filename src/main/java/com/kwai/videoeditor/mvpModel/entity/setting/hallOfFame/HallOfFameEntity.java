package com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame;

import java.util.List;

/** The hall-of-fame answer: result 1 on success, and the top users. */
public class HallOfFameEntity {
    private int result;
    private List<FameEntity> topUserList;

    public int getResult() {
        return result;
    }

    public List<FameEntity> getTopUserList() {
        return topUserList;
    }
}
