// Stand-in for the ad SDK's GifshowActivity base, which is not served: an activity with the rxlifecycle events the ad pages bind to.
package com.kwai.ad.framework.base;

import com.trello.rxlifecycle3.components.support.RxFragmentActivity;

public class GifshowActivity extends RxFragmentActivity {
}
