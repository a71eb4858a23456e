/*
 * Injects a PlayerViewModel into a holder, keyed by the model's class rather than a string. It
 * records that class as the one it handles and clears the field on reset.
 */
package unnamed;

import com.kwai.ad.biz.award.model.PlayerViewModel;

import java.util.HashSet;
import java.util.Set;

public final class PlayerViewModelInjector implements Injector<PlayerViewModelHolder> {

    public Set<Class> injectedClasses;

    public PlayerViewModelInjector() {
        initInjectedClasses();
    }

    @Override
    public final void inject(PlayerViewModelHolder target, Object object) {
        // An absent entry leaves the holder unchanged. A present entry that is null throws instead
        // of clearing the field.
        if (BundleArgs.has(object, PlayerViewModel.class)) {
            PlayerViewModel playerViewModel = BundleArgs.get(object, PlayerViewModel.class);
            if (playerViewModel == null) {
                throw new IllegalArgumentException("mPlayerViewModel 不能为空");
            }
            target.playerViewModel = playerViewModel;
        }
    }

    @Override
    public final void reset(PlayerViewModelHolder target) {
        target.playerViewModel = null;
    }

    /**
     * injectedClasses ends up with exactly the one class that inject looks up.
     */
    public final void initInjectedClasses() {
        Set<String> keys = new HashSet<>();
        injectedClasses = new HashSet<>();
        injectedClasses.add(PlayerViewModel.class);
    }
}
