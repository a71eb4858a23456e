/*
 * Copies the countdown and data-source view models from a root object into an AwardFragment
 * through BundleArgs, and clears them again in reset.
 */
package unnamed;

import com.kwai.ad.biz.award.model.CountDownViewModel;
import com.kwai.ad.biz.award.model.DataSourceViewModel;

import java.util.HashSet;
import java.util.Set;

public final class AwardViewModelInjector implements Injector<AwardFragment> {
    public AwardViewModelInjector() {
        initTypes();
    }

    public Set<Class> injectionTypes;

    /**
     * Each view model is set only when BundleArgs reports its type present. A present but null
     * value throws IllegalArgumentException, and an absent one leaves the field untouched. The
     * countdown check runs first, so a failure there leaves neither field set.
     */
    @Override
    public final void inject(AwardFragment target, Object root) {
        if (BundleArgs.has(root, CountDownViewModel.class)) {
            CountDownViewModel var = BundleArgs.get(root, CountDownViewModel.class);
            if (var != null) {
                target.countDownViewModel = var;
            } else {
                throw new IllegalArgumentException("mCountDownViewModel 不能为空");
            }
        }
        if (BundleArgs.has(root, DataSourceViewModel.class)) {
            DataSourceViewModel var = BundleArgs.get(root, DataSourceViewModel.class);
            if (var != null) {
                target.dataSourceViewModel = var;
            } else {
                throw new IllegalArgumentException("mDataSourceViewModel 不能为空");
            }
        }
    }

    @Override
    public final void reset(AwardFragment target) {
        target.countDownViewModel = null;
        target.dataSourceViewModel = null;
    }

    /**
     * Records the two injectable classes in injectionTypes. The constructor calls this, so the set
     * is filled before any inject call.
     */
    public final void initTypes() {
        final HashSet injectionKeys = new HashSet();
        injectionTypes = new HashSet();
        injectionTypes.add(CountDownViewModel.class);
        injectionTypes.add(DataSourceViewModel.class);
    }
}
