/*
 * Switches the reward page between its loading and error views from the data source's events.
 * State 0 shows loading and hides the error, and states 4 and 5 swap the two.
 */
package unnamed;

import android.view.View;

import com.kwai.ad.framework.R;

/** Shows loading while the feed is fetched, and the failure when it cannot be had. */
public class AwardVideoLoadingPresenter extends AwardVideoPresenter {
    @Override
    protected void onBindModels(AwardVideoCallerContext context) {
        View loading = findView(R.id.award_loading);
        View error = findView(R.id.award_error);
        context.dataSourceViewModel.subscribeEvents(event -> {
            switch (event.state) {
                case 0:
                    show(loading, true);
                    show(error, false);
                    break;
                case 4:
                case 5:
                    show(loading, false);
                    show(error, true);
                    break;
                // Any other state only hides loading, so an error view that is already shown stays
                // visible until state 0 arrives.
                default:
                    show(loading, false);
                    break;
            }
        });
    }
}
