/*
 * Shows the end card on play-end state 2 and hides it on state 1. A tap on the card becomes ad
 * action 2 on the page's activity.
 */
package unnamed;

import android.view.View;

import com.kwai.ad.framework.R;

/** The end card after the video; a tap opens the ad. */
public class AwardVideoPlayEndPresenter extends AwardVideoPresenter {
    @Override
    protected void onBindModels(AwardVideoCallerContext context) {
        View endCard = findView(R.id.award_play_end);
        // A layout without an end card binds nothing here, neither the click nor the subscription.
        if (endCard == null) {
            return;
        }
        endCard.setOnClickListener(v -> context.playEndViewModel.performAdAction(2, getActivity()));
        context.playEndViewModel.subscribeEvents(event -> {
            if (event.state == 2) {
                show(endCard, true);
            } else if (event.state == 1) {
                show(endCard, false);
            }
        });
    }
}
