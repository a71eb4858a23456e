/*
 * Holds the request details and the five view models that one reward video page shares, so each
 * presenter reads what it needs from one object.
 */
package unnamed;

import com.kwai.ad.biz.award.model.AdInfoViewModel;
import com.kwai.ad.biz.award.model.CountDownViewModel;
import com.kwai.ad.biz.award.model.DataSourceViewModel;
import com.kwai.ad.biz.award.model.PlayEndViewModel;
import com.kwai.ad.biz.award.model.PlayerViewModel;

/** What the reward video presenters are bound to. */
public class AwardVideoCallerContext {
    public String callBackId;
    public String extraTag;
    public AwardRequestParams requestParams;
    public DataSourceViewModel dataSourceViewModel;
    public CountDownViewModel countDownViewModel;
    public PlayerViewModel playerViewModel;
    public AdInfoViewModel adInfoViewModel;
    public PlayEndViewModel playEndViewModel;
}
