/*
 * Turns each change of the account response, null included, into a RefreshProfileViewEvent posted
 * on RxBus, so listeners re-check the profile view.
 */
package unnamed

import androidx.lifecycle.Observer
import com.kwai.account.bean.AccountResponse
import com.kwai.videoeditor.vega.profile.model.RefreshProfileViewEvent
import com.kwai.videoeditor.vega.tab.RxBus

object AccountResponseObserver : Observer<AccountResponse> {
    override fun onChanged(response: AccountResponse?) {
        RxBus.post(RefreshProfileViewEvent())
    }
}
