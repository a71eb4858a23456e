/*
 * Common base of the reward video presenters. On bind it looks for an AwardVideoCallerContext
 * among the caller context objects and hands it to the subclass's onBindModels. It also offers
 * view lookup and visibility helpers on the root view that do nothing when the view is null.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.smile.gifmaker.mvps.presenter.PresenterV2;

import io.reactivex.disposables.CompositeDisposable;

/** A reward video presenter: bound to the page's {@link AwardVideoCallerContext}. */
public abstract class AwardVideoPresenter extends PresenterV2 {
    public AwardVideoCallerContext callerContext;
    public final CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onBind() {
        // When several objects match, the last one wins; when none does, onBindModels is never
        // called.
        for (Object context : getCallerContext()) {
            if (context instanceof AwardVideoCallerContext) {
                callerContext = (AwardVideoCallerContext) context;
            }
        }
        if (callerContext != null) {
            onBindModels(callerContext);
        }
    }

    protected abstract void onBindModels(AwardVideoCallerContext context);

    @Override
    protected void onDestroy() {
        // clear disposes every subscription held so far but leaves the container usable.
        subscriptions.clear();
    }

    public Activity getActivity() {
        View root = getRootView();
        return root != null && root.getContext() instanceof Activity ? (Activity) root.getContext() : null;
    }

    public <T extends View> T findView(int id) {
        return getRootView() == null ? null : getRootView().findViewById(id);
    }

    public static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
