package unnamed;

import androidx.fragment.app.Fragment;

import com.kwai.ad.biz.award.model.CountDownViewModel;
import com.kwai.ad.biz.award.model.DataSourceViewModel;

/** A reward video part shown in a fragment; AwardViewModelInjector gives it its models. */
public class AwardFragment extends Fragment {
    public CountDownViewModel countDownViewModel;
    public DataSourceViewModel dataSourceViewModel;
}
