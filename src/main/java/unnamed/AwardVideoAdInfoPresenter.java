/*
 * Binds the caption view to the ad info model. A tap performs ad action 1 when the host is an
 * RxFragmentActivity, and the model's events set the caption and show or hide it.
 */
package unnamed;

import android.widget.TextView;

import com.kwai.ad.framework.R;
import com.trello.rxlifecycle3.components.support.RxFragmentActivity;

/** The ad's caption while the video plays; a tap opens the ad. */
public class AwardVideoAdInfoPresenter extends AwardVideoPresenter {
    @Override
    protected void onBindModels(AwardVideoCallerContext context) {
        TextView adInfo = findView(R.id.award_ad_info);
        // Without the view nothing is bound, not even the event subscription.
        if (adInfo == null) {
            return;
        }
        adInfo.setOnClickListener(v -> {
            if (getActivity() instanceof RxFragmentActivity) {
                context.adInfoViewModel.performAdAction(1, (RxFragmentActivity) getActivity());
            }
        });
        context.adInfoViewModel.subscribeEvents(event -> {
            AwardVideoInfo info = event.data instanceof AwardVideoInfo ? (AwardVideoInfo) event.data : null;
            // States 1 and 5 show the caption only when the data is an AwardVideoInfo with an ad
            // wrapper; other states leave it as it is.
            if ((event.state == 1 || event.state == 5) && info != null && info.getAdWrapper() != null) {
                adInfo.setText(info.getAdWrapper().getAd().mCaption);
                show(adInfo, true);
            } else if (event.state == 0 || event.state == 2) {
                show(adInfo, false);
            }
        });
    }
}
