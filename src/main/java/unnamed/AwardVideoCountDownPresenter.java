/*
 * Drives the countdown text from the countdown model's events. State 3 writes the event data as
 * the text, state 6 only shows the view, and state 2 either swaps in the reward text or hides the
 * view.
 */
package unnamed;

import android.widget.TextView;

import com.kwai.ad.framework.R;

/** The seconds left until the reward, and the reward once they have run out. */
public class AwardVideoCountDownPresenter extends AwardVideoPresenter {
    @Override
    protected void onBindModels(AwardVideoCallerContext context) {
        TextView countDown = findView(R.id.award_countdown);
        // Without the view there is no subscription.
        if (countDown == null) {
            return;
        }
        context.countDownViewModel.subscribeEvents(event -> {
            switch (event.state) {
                case 6:
                    show(countDown, true);
                    break;
                case 3:
                    countDown.setText(String.valueOf(event.data));
                    show(countDown, true);
                    break;
                case 2:
                    // A finished countdown keeps the view as it is and shows the reward text
                    // instead of the number.
                    if (context.countDownViewModel.isFinished()) {
                        countDown.setText(R.string.award_video_reward_granted);
                    } else {
                        show(countDown, false);
                    }
                    break;
                // Any other state leaves the view unchanged.
                default:
                    break;
            }
        });
    }
}
