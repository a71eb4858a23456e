// Stand-in for the ad SDK's AwardVideoState, which is not served: the states a reward video page moves through.
package com.kwai.ad.biz.award.stateflow;

public enum AwardVideoState {
    DATA_FETCHING,
    DATA_FETCHED,
    DATA_ERROR,
    PLAY_LOADING,
    PLAY_START,
    PLAY_ERROR,
    PLAY_END,
    RESET
}
