package unnamed;

import android.app.Activity;
import android.view.View;

import com.kwai.ad.framework.R;

/** The close button: it ends the countdown, and the page closes when the countdown says so. */
public class AwardVideoClosePresenter extends AwardVideoPresenter {
    @Override
    protected void onBindModels(AwardVideoCallerContext context) {
        View close = findView(R.id.award_close);
        if (close != null) {
            close.setOnClickListener(v -> context.countDownViewModel.handleFinish(false));
        }
        context.countDownViewModel.subscribeEvents(event -> {
            if (event.state == 4 || event.state == 5) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }
}
