package unnamed;

import com.kwai.ad.biz.award.model.PlayerViewModel;

/** Anything given the reward page's player model by PlayerViewModelInjector. */
public class PlayerViewModelHolder {
    public PlayerViewModel playerViewModel;
}
