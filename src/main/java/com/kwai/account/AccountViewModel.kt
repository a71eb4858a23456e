/*
 * Holds the latest login response in LiveData for observers.
 */
package com.kwai.account

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.kwai.account.bean.AccountResponse

class AccountViewModel : ViewModel() {
    val responseLiveData = MutableLiveData<AccountResponse>()

    fun setResponse(response: AccountResponse?) {
        // Must be called on the main thread; a null response is stored and delivered as is.
        responseLiveData.value = response
    }
}
