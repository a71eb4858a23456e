// Stand-in for the Yoda web container's hybrid plugin, which is not served: hears offline package updates.
package unnamed;

import androidx.annotation.NonNull;

import com.kwai.yoda.model.offline.OfflinePackageInfoModel;

public interface HybridPlugin {
    void onOfflinePackageUpdate(@NonNull OfflinePackageInfoModel packageInfo);
}
