/*
 * Signs in with Facebook and trades the access token with the backend for an account, which ends
 * up in AccountViewModel. A button click logs out and then opens the login prompt. The result
 * comes back through the ActivityResultListener added in onBind, which feeds callbackManager so
 * the LoginManager callback fires. From there the token flows through
 * loginWithMiddleAccountPlatform, LoginHelper.loginWithAccount and handleLoginResponse, with one
 * loading dialog covering the network steps.
 */
package com.kwai.account

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import butterknife.BindView

import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.kwai.account.bean.AccountResponse
import com.kwai.videoeditor.mvpPresenter.FragmentPresenter

import java.util.concurrent.TimeUnit

import unnamed.ActivityResultListener
import unnamed.AppGlobals
import unnamed.BackPressListener
import unnamed.DensityUtils
import unnamed.DeviceIdProvider
import unnamed.LoadingDialog2
import unnamed.LoginHelper
import unnamed.Logger2
import unnamed.RetrofitManager
import unnamed.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import com.facebook.login.LoginResult

@SuppressLint("NonConstantResourceId")
class FacebookLoginPresenter(fragment: Fragment) : FragmentPresenter(fragment), BackPressListener {

    @BindView(R.id.facebook_login_btn)
    lateinit var facebookBtn: View

    /**
     * Must be assigned before a login completes, because handleLoginResponse writes the response
     * into it.
     */
    lateinit var viewModel: AccountViewModel

    /**
     * Must be injected before onBind runs, since onBind adds to it and an unset lateinit throws.
     */
    lateinit var activityResultList: kotlin.collections.ArrayList<ActivityResultListener>
    /**
     * Null until showLoadingDialog first runs, then reused; before that, the ?. dismiss calls
     * elsewhere do nothing.
     */
    private var loadingDialog: LoadingDialog2? = null

    /**
     * The LoginManager callback only hears results that reach this manager through the
     * activity-result listener below.
     */
    private val callbackManager = CallbackManager.Factory.create()

    override fun onBind() {
        super.onBind()
        facebookBtn.setOnClickListener {
            reloginWithFacebook()
        }

        activityResultList.add(object : ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                return callbackManager.onActivityResult(requestCode, resultCode, data)
            }
        })

        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult?) {
                // Reads the SDK's current token and leaves loginResult unused; a missing or empty
                // token stops here with a toast, before any dialog is shown.
                val accessToken = AccessToken.getCurrentAccessToken()
                if (accessToken == null || accessToken.token.isNullOrEmpty()) {
                    ToastUtils.show(activity, "Login failed")
                    return
                }
                showLoadingDialog()
                loginWithMiddleAccountPlatform(accessToken.token)
                Logger2.i("FBLoginPresenter", "facebook login onSuccess: $accessToken")
            }

            // Cancel and error only log, since no dialog is up yet to dismiss.
            override fun onCancel() {
                Logger2.i("FBLoginPresenter", "facebook login cancel")
            }

            override fun onError(exception: FacebookException?) {
                Logger2.i("FBLoginPresenter", "facebook login onError: $exception")
            }
        })
    }

    private fun showLoadingDialog() {
        // A visible dialog is dismissed and shown again rather than stacking a second one; only
        // the first call creates it, with an empty message.
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
        loadingDialog = loadingDialog ?: DensityUtils.createLoadingDialog("", activity)
        loadingDialog?.show()
    }

    private fun reloginWithFacebook() {
        // A logout failure is only logged, so the login prompt still opens.
        try {
            logoutFacebook()
        } catch (e: Exception) {
            Logger2.e("FBLoginPresenter", "FB logout failed: ${e.message}")
        }
        // The login prompt opens 300 ms later on the main-thread scheduler.
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    LoginManager.getInstance().logInWithReadPermissions(fragment, null)
                }
        )
    }

    private fun logoutFacebook() {
        LoginManager.getInstance().logOut()
    }

    /**
     * Dismisses any loading dialog and returns true on every call, whether or not one was showing.
     */
    override fun onBackPressed(): Boolean {
        loadingDialog?.dismiss()
        return true
    }

    private fun loginWithMiddleAccountPlatform(accessToken: String) {
        // Runs on the io scheduler and delivers on the main thread; the URL is the base URL plus a
        // fixed path, sent with the token, two fixed tags and the device id.
        addDisposable(RetrofitManager.getTemplateService()
                .loginWithAccessToken(AppGlobals.getBaseUrl() + "/pass/snapcut/sns/login/accessToken", accessToken, "snapcut_facebook", "snapcut.api", DeviceIdProvider.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    LoginHelper.loginWithAccount(response, {
                        // Only LoginHelper's success path continues; its failure path and a
                        // network error both dismiss the dialog and show a toast.
                        handleLoginResponse(response)
                    }) {
                        loadingDialog?.dismiss()
                        ToastUtils.show(activity, "Login failed")
                    }
                }, { e ->
                    loadingDialog?.dismiss()
                    ToastUtils.show(activity, "Login failed")
                    Logger2.e("FBLoginPresenter", "login kwai failed: ${e.message}")
                })
        )
    }

    private fun handleLoginResponse(it: AccountResponse) {
        // After 300 ms, on the main thread, dismisses the dialog and then publishes the response,
        // because LiveData's setValue needs the main thread.
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    Logger2.d("FBLoginPresenter", "login kwai success")
                    loadingDialog?.dismiss()
                    viewModel.setResponse(it)
                }, { e ->
                    loadingDialog?.dismiss()
                    ToastUtils.show(activity, "Login failed")
                }))
    }

}
