/*
 * Signs in with Google and trades the returned ID token with the backend for an account, which
 * ends up in AccountViewModel. onBind builds the sign-in client and adds an
 * ActivityResultListener. A button click signs out first and then starts the sign-in intent under
 * request code 9001. The listener pulls the ID token from that result and passes it through
 * loginWithMiddleAccountPlatform, LoginHelper.loginWithAccount and handleLoginResponse. One
 * loading dialog covers the network steps, and failures after the sign-in result end in a toast.
 */
package com.kwai.account

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import butterknife.BindView

import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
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
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import io.reactivex.schedulers.Schedulers
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import io.reactivex.Observable
import com.google.android.gms.tasks.Task

@SuppressLint("NonConstantResourceId")
class GoogleLoginPresenter(fragment: Fragment) : FragmentPresenter(fragment), BackPressListener {

    /**
     * Must be assigned before a login completes, because handleLoginResponse writes the response
     * into it.
     */
    lateinit var viewModel: AccountViewModel

    @BindView(R.id.google_login_btn)
    lateinit var googleBtn: View

    /**
     * Must be injected before onBind runs; an unset lateinit throws when onBind adds to it.
     */
    lateinit var activityResultList: kotlin.collections.ArrayList<ActivityResultListener>
    private var loadingDialog: LoadingDialog2? = null

    /**
     * Built in onBind; signIn can only run after that, because the click listener that calls it is
     * also set there.
     */
    private lateinit var googleSignInClient: GoogleSignInClient

    override fun onBind() {
        super.onBind()
        googleBtn.setOnClickListener {
            signIn()
        }

        // Asks for an ID token and the email; the ID token is the value sent in the backend
        // exchange.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build()
        googleSignInClient = GoogleSignIn.getClient(activity, gso)

        activityResultList.add(object : ActivityResultListener {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
                when (requestCode) {
                    // request code used when starting the sign-in intent
                    9001 -> {
                        // getResult throws ApiException when sign-in did not succeed, and the
                        // catch turns that into a toast; an account with an empty ID token also
                        // shows a toast and returns early, before any dialog.
                        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                        try {
                            val account = task.getResult(ApiException::class.java)!!
                            val idToken = account.idToken
                            if (idToken.isNullOrEmpty()) {
                                ToastUtils.show(activity, "Login failed")
                                return true
                            }

                            showLoadingDialog()
                            Logger2.d("GoogleLoginPresenter", "google sign in got id token")
                            loginWithMiddleAccountPlatform(idToken)
                        } catch (e: ApiException) {
                            ToastUtils.show(activity, "Login failed")
                        }
                    }
                }
                // True only for request code 9001, including its failure paths; any other code,
                // say 1, skips the when and returns false.
                return requestCode == 9001
            }
        })
    }

    private fun showLoadingDialog() {
        // Reuses one dialog: a visible one is dismissed and shown again, and only the first call
        // creates it.
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
        loadingDialog = loadingDialog ?: DensityUtils.createLoadingDialog("", activity)
        loadingDialog?.show()
    }

    private fun signIn() {
        // The lambda ignores the Boolean, so the sign-in intent starts after sign-out either
        // succeeds or fails; its result returns through the listener registered in onBind.
        signOutGoogle {
            val signInIntent = googleSignInClient.signInIntent
            fragment.startActivityForResult(signInIntent, 9001)
        }
    }

    /**
     * Dismisses any loading dialog and returns true on every call.
     */
    override fun onBackPressed(): Boolean {
        loadingDialog?.dismiss()
        return true
    }

    private fun signOutGoogle(callback: (Boolean) -> Unit) {
        // Two listeners are attached to the same sign-out task, and exactly one of them invokes
        // callback.
        val task = googleSignInClient.signOut()
        task.addOnCompleteListener(object : OnCompleteListener<Void> {
            override fun onComplete(task: Task<Void>) {
                if (task.isSuccessful) {
                    callback.invoke(true)
                }
                Logger2.i("GoogleLoginPresenter", "logout sucess!")
            }
        })
        task.addOnFailureListener(object : OnFailureListener {
            override fun onFailure(exception: Exception) {
                callback.invoke(false)
                Logger2.i("GoogleLoginPresenter", "logout failed!")
            }
        })
    }

    private fun loginWithMiddleAccountPlatform(idToken: String) {
        // Runs on the io scheduler and delivers on the main thread; it uses the same URL and fixed
        // tag as the Facebook flow, but with a Google-specific type tag and the ID token.
        addDisposable(RetrofitManager.getTemplateService()
                .loginWithAccessToken(AppGlobals.getBaseUrl() + "/pass/snapcut/sns/login/accessToken", idToken, "snapcut_google", "snapcut.api", DeviceIdProvider.getDeviceId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    LoginHelper.loginWithAccount(response, {
                        // Moves on only through LoginHelper's success path; its failure path and a
                        // network error each dismiss the dialog and show a toast.
                        handleLoginResponse(response)
                    }) {
                        loadingDialog?.dismiss()
                        ToastUtils.show(activity, "Login failed")
                    }
                }, { e ->
                    loadingDialog?.dismiss()
                    ToastUtils.show(activity, "Login failed")
                    Logger2.e("GoogleLoginPresenter", "login kwai failed: ${e.message}")
                })
        )
    }

    private fun handleLoginResponse(it: AccountResponse) {
        // Waits 300 ms, then on the main thread dismisses the dialog before publishing the
        // response, since setValue must be called on the main thread.
        addDisposable(Observable.timer(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    Logger2.d("GoogleLoginPresenter", "login kwai success")
                    loadingDialog?.dismiss()
                    viewModel.setResponse(it)
                }, { e ->
                    loadingDialog?.dismiss()
                    ToastUtils.show(activity, "Login failed")
                }))
    }

}
