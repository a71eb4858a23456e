package unnamed;

import android.view.View;

import com.kwai.ad.framework.R;

/** The video area: shown once the player starts and hidden when it stops with an error. */
public class AwardVideoPlayerPresenter extends AwardVideoPresenter {
    @Override
    protected void onBindModels(AwardVideoCallerContext context) {
        View container = findView(R.id.award_player_container);
        context.playerViewModel.subscribeEvents(event -> {
            if (event.state == 1) {
                show(container, true);
            } else if (event.state == 3) {
                show(container, false);
            }
        });
    }
}
