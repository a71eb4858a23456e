/*
 * Lets the user pick a new avatar image, sends it as a profile update, then reads the profile back
 * to get the stored avatar URL, which it saves and displays. The modify button opens a picker for
 * result; onActivityResult checks the returned file and calls uploadAvatar, which chains
 * UpdateAvatarSource into AvatarUrlMapper and QueryAvatarSource on the io scheduler and handles
 * the result on the main thread. The update only signals success, so the URL shown always comes
 * from the follow-up profile query. The single subscription lives in disposables until onDestroy
 * clears it, and the loading dialog is shown before the chain starts and dismissed in both
 * outcomes.
 */
package com.kwai.videoeditor.userprofile

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.BaseActivity
import com.kwai.videoeditor.activity.StartCreateActivity
import unnamed.ActivityPresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.AppContext
import unnamed.CompositeDisposable
import unnamed.DensityUtils
import unnamed.Function
import unnamed.ImageLoader
import io.reactivex.schedulers.Schedulers
import unnamed.KwaiLoginFacade
import unnamed.LoadingDialog2
import unnamed.LoginErrorHandler
import unnamed.Logger2
import unnamed.MediaFileUtils
import unnamed.NetworkUtils
import unnamed.ErrorReporter
import unnamed.Observable
import unnamed.ObservableEmitter
import unnamed.ObservableOnSubscribe
import unnamed.QueryProfileResponse
import unnamed.RequestObserver
import unnamed.ToastUtils
import unnamed.UpdateProfileRequest
import unnamed.UpdateProfileResponse

class AvatarModifyActivity : BaseActivity<ActivityPresenter>() {
    private var progressDialog: LoadingDialog2? = null
    /**
     * The same store and "flutter.avatar_url" key are read by UserInfoSettingActivity, so a URL
     * saved here shows there on its next onResume.
     */
    private val prefs: SharedPreferences = AppContext.getContext().getSharedPreferences(
        "FlutterSharedPreferences", Context.MODE_MULTI_PROCESS
    )
    private val disposables =
        CompositeDisposable()

    private fun loadAvatar(it: String){
        val builder = ImageLoader.with(this)
        builder.load(it)
        builder.radius(16)
        builder.placeholder(R.drawable.ic_login_avatar_placeholder)
        builder.into(findViewById(R.id.avatar))
    }

    private fun uploadAvatar(filePath: String) {
        // With no network the upload is refused before the loading dialog appears, so there is
        // nothing to dismiss.
        if (!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.show(this, resources.getString(R.string.network_failed_toast), true)
            return
        }
        showLoading()
        disposables.add(Observable.create(
            UpdateAvatarSource(
                filePath
            )
        )
                .flatMap(AvatarUrlMapper.instance)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The URL is saved before display so initData shows it the next time this
                    // screen opens.
                    prefs.edit().putString("flutter.avatar_url", it).apply()
                    loadAvatar(it)
                    dismissDialog()
                    ToastUtils.show(this, resources.getString(R.string.web_save_image_success), true)
                },{
                    // Any failure lands here: a transport error, an unsuccessful update, or an
                    // unsuccessful profile query.
                    ErrorReporter.SchedulerFactory.report("", 139, it)
                    Logger2.error("AvatarModifyActivity", "modifyAvatar ${it.message}")
                    ToastUtils.show(this, resources.getString(R.string.account_abnormal_tips), true)
                    dismissDialog()
                }))
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_modify_avatar
    }

    override fun initData() {
        // With no stored URL the default empty string still goes to loadAvatar.
        val it = prefs.getString("flutter.avatar_url", "")
        if (it != null) {
            loadAvatar(it)
        }
    }

    private fun dismissDialog() {
        progressDialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 109 must match the request code passed to launchForResult in initViews; a null Intent
        // means no image came back.
        if(requestCode == 109 && data != null){
            val filePath = data.getStringExtra("image_path")
            if (MediaFileUtils.isFileExist(filePath)) {
                // filePath is only dereferenced with !! on this branch, so a path accepted by
                // isFileExist is taken to be non-null.
                uploadAvatar(filePath!!)
            } else {
                Logger2.error("AvatarModifyActivity", "videoBackgroundPicturePath is $filePath, but null exist!")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposables ends the upload chain added in uploadAvatar once the activity is
        // destroyed.
        disposables.clear()
    }

    private fun showLoading() {
        // The dialog is created once and reused by later uploads.
        if (progressDialog == null) {
            progressDialog = DensityUtils.createLoadingDialog(getString(R.string.all_loading), this)
        }
        progressDialog?.show()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        findViewById<Button>(R.id.modify_btn).setOnClickListener {
            StartCreateActivity.launcher.launchForResult(
                this,
                109,
                "video_background_picture_picker",
                720,
                720
            )
        }
    }

    /**
     * Each subscription sends one UpdateProfileRequest with the avatar field set to the picked
     * file path and bridges the request callbacks into the emitter.
     */
    class UpdateAvatarSource(private val instance: String) :
        ObservableOnSubscribe<String> {

        override fun subscribe(observer: ObservableEmitter<String>) {

            val builder = UpdateProfileRequest.newBuilder()
            builder.setAvatar(instance)
            val request: UpdateProfileRequest = builder.build()
            LoginErrorHandler.login(request, UpdateAvatarObserver(observer))
        }

        class UpdateAvatarObserver(private val emitter: ObservableEmitter<String>) : RequestObserver<UpdateProfileResponse> {
            override fun onNext(value: UpdateProfileResponse) {
                // An unsuccessful response becomes an error, so the flatMap never starts the
                // profile query.
                if (!value.isSuccess){
                    emitter.onError(Throwable("updateUserProfile failed ${value.error}"))
                    return
                }else{
                    // The empty string is only a trigger: AvatarUrlMapper ignores its input.
                    emitter.onNext("")
                }
            }

            override fun onError(t: Throwable) {
                emitter.onError(t)
            }

            override fun onComplete() {
                emitter.onComplete()
            }

        }
    }

    /**
     * A single shared instance ignores the incoming value and returns a new Observable over the
     * shared QueryAvatarSource, so each successful update triggers one profile query.
     */
    class AvatarUrlMapper : Function<String, Observable<String>> {
        override fun apply(it: String): Observable<String> {
            return Observable.create(
                QueryAvatarSource.instance
            )
        }

        companion object {
            val instance: AvatarUrlMapper =
                AvatarUrlMapper()
        }
    }

    class QueryAvatarSource : ObservableOnSubscribe<String> {
        override fun subscribe(emitter: ObservableEmitter<String>) {
            // Each subscription creates a new KwaiLoginFacade and issues its own profile request.
            KwaiLoginFacade().getUserProfile(QueryAvatarObserver(emitter))
        }

        companion object {
            val instance = QueryAvatarSource()
        }

        class QueryAvatarObserver(private val emitter: ObservableEmitter<String>) : RequestObserver<QueryProfileResponse> {
            override fun onNext(value: QueryProfileResponse) {
                if (value.isSuccess){
                    val profile = value.profile
                    emitter.onNext(profile.avatarUrl)
                }else{
                    Logger2.error("AvatarModifyActivity", "queryUserProfile failed ${value.error}")
                    // This error has no message; the failure detail is only in the log line above.
                    emitter.onError(Throwable())
                }
            }

            override fun onError(t: Throwable) {
                emitter.onError(t)
            }

            override fun onComplete() {
                emitter.onComplete()
            }

        }

    }
}
