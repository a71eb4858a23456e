/*
 * Edits the trailer's title, subtitle and icon, then applies the trailer. loadTrailerInfo fills
 * the fields from the stored text assets, then loads the trailer on the io scheduler, caching it
 * in trailerBean and showing its downloaded icon. Picking an icon goes through StartCreateActivity
 * with request 111, and the result sets iconPath and avatarPath. Saving reuses the cached bean
 * when it is valid, otherwise it loads the bean again. It writes the texts and flags through
 * TrailerUtils and applies the trailer. It then returns result 1025 and finishes. All Rx
 * subscriptions are kept in disposables, which onDestroy clears.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import unnamed.BoundView as BindView
import butterknife.OnClick

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.trailer.TrailerJsonBean
import com.kwai.videoeditor.utils.TrailerUtils
import com.kwai.videoeditor.utils.applyTrailer

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import java.security.InvalidParameterException

import unnamed.ActivityPresenter
import unnamed.AbTestConfig
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.ClickFilter
import unnamed.ClickReporter
import unnamed.ConfirmDialogFragment2
import unnamed.DensityUtils
import unnamed.ErrorReporter
import unnamed.FadeCalculator
import unnamed.ImageLoader
import unnamed.MediaFileUtils
import unnamed.ThemeHelper
import unnamed.ToastUtils
import unnamed.TrailerResourceManager
import unnamed.VideoEditorApplication
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class TrailerSetActivity : BaseActivity<ActivityPresenter>() {

    @BindView
    lateinit var nickName: EditText

    @BindView
    lateinit var discription: EditText

    @BindView
    internal lateinit var discriptionTips: View

    @BindView
    lateinit var userAvatar: ImageView

    @BindView
    internal lateinit var iconRootView: View

    /**
     * Set only by a pick made in this screen, and written as "trailed_icon" on save. avatarPath is
     * whatever icon is currently shown, picked or taken from the trailer resource.
     */
    private var iconPath: String? = null
    private var avatarPath: String? = null
    /**
     * Saved as "trailed_delete_icon". It becomes true on delete or from the stored flag, and false
     * after a new pick.
     */
    private var isDefaultIcon: Boolean = false

    /**
     * Stays "0" when the intent has no "trailer_id" extra or its value is null.
     */
    private var trailerId: String = "0"
    /**
     * Filled by loadTrailerInfo and reused on save when it is valid.
     */
    private var trailerBean: TrailerJsonBean? = null
    private val disposables: CompositeDisposable = CompositeDisposable()
    private val trailerRepository = TrailerResourceManager()

    override fun getLayoutId(): Int {
        return R.layout.activity_trailer_set
    }

    override fun initData() {
        loadTrailerInfo()

        Analytics.track("edit_trailer_info_show",
                AnalyticsParams.ParamsBuilder.build(Pair("from", intent.getStringExtra("from") ?: "")))
    }

    override fun initViews(savedInstanceState: Bundle?) {
        intent.run {
            if (hasExtra("trailer_id")) {
                trailerId = getStringExtra("trailer_id") ?: "0"
            }
        }

        // The listeners are stateless singleton objects; they only log an event when a field gains
        // focus.
        nickName.onFocusChangeListener = NickNameFocusListener
        discription.onFocusChangeListener = DescriptionFocusListener

        ThemeHelper.applyTheme(discription, AbTestConfig.isTipStyleEnabled())
        ThemeHelper.applyTheme(discriptionTips, AbTestConfig.isTipStyleEnabled())
        ThemeHelper.applyTheme(iconRootView, AbTestConfig.isIconStyleEnabled())
    }

    object NickNameFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                Analytics.track("edit_trailer_info_name_click")
            }
        }
    }

    object DescriptionFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                Analytics.track("edit_trailer_info_intro_click")
            }
        }
    }

    @OnClick
    fun clickClose(view: View) {
        finish()
    }

    @OnClick
    fun clickSaveFont(view: View) {
        if (ClickFilter.isFastClick(view)) {
            return
        }

        // The texts are read on the main thread before the work moves to the io scheduler.
        val title = nickName.text?.toString() ?: ""
        val subtitle = discription.text?.toString() ?: ""

        val dialog = DensityUtils.createLoadingDialog(null, this)
        dialog.show()

        // The outer stream emits true only inside applyTrailer's completion callback, so the
        // loading dialog stays up until the trailer has been applied.
        disposables.add(Observable.create<Boolean> { emitter ->
            buildTrailerObservable().subscribe(Consumer<TrailerJsonBean> { it ->
                if (it != null && it.isValid) {
                    TrailerUtils.updateString("trailed_title", title)
                    TrailerUtils.updateString("trailed_subtitle", subtitle)
                    // An empty title marks the title as deleted. For example, "" stores true and
                    // "Hi" stores false.
                    TrailerUtils.updateBoolean("trailed_delete_title", title.isEmpty())
                    TrailerUtils.updateBoolean("trailed_delete_icon", isDefaultIcon)
                    // Without a new pick, the stored icon entry is left unchanged.
                    iconPath?.run {
                        TrailerUtils.updateString("trailed_icon", this)
                    }

                    FadeCalculator.instance.applyTrailer(it, true) {
                        emitter.onNext(true)
                        emitter.onComplete()
                    }
                } else {
                    // A null or invalid bean fails the save, and the error branch below shows a
                    // toast.
                    emitter.onError(InvalidParameterException("TrailerJsonBean invalid"))
                }
            }, Consumer<Throwable> {
                ErrorReporter.report("", 213, it)
                emitter.onError(it)
            })
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<Boolean> {
            dialog.dismiss()
            // Same code the activity was started with
            setResult(1025, Intent())
            finish()
        }, Consumer<Throwable> {
            ErrorReporter.report("", 224, it)
            it.printStackTrace()
            dialog.dismiss()
            ToastUtils.showToast(this, resources.getString(R.string.trailer_gereral_logo_error_tips))
        }))

        // Logged as soon as the save starts, whatever its outcome.
        Analytics.track("edit_trailer_info_save")
    }

    @OnClick
    fun clickTrailerIcon(view: View) {
        if (ClickFilter.isFastClick(view)) {
            return
        }
        ClickReporter.report(view)

        // Change and delete are offered only when a non-default avatar file exists on disk. After
        // a delete, isDefaultIcon is true, so a tap goes straight to the picker.
        if (!isDefaultIcon && avatarPath?.run { MediaFileUtils.isFileExist(this) } == true) {
            val confirmDialog = ConfirmDialogFragment2()
            confirmDialog.addOption(getString(R.string.change_pic), ConfirmDialogFragment2.ConfirmListener { _, _ -> pickIcon() })
            confirmDialog.addOption(getString(R.string.confirm_dialog_delete), ConfirmDialogFragment2.ConfirmListener { _, _ -> showDefaultAvatar() })
            confirmDialog.addOption(getString(R.string.all_cancel), null as ConfirmDialogFragment2.CancelListener?)
            confirmDialog.show(fragmentManager, "modify_icon_confirm_tag")
        } else {
            pickIcon()
        }
    }

    @OnClick
    fun clickTrailerRoot(view: View) {
        if (ClickFilter.isFastClick(view)) {
            return
        }
        ClickReporter.report(view)
    }

    fun showDefaultAvatar() {
        // Only the flag and the image change. iconPath keeps any earlier pick, so a later save
        // writes both the delete flag and that path.
        isDefaultIcon = true
        userAvatar.setImageResource(R.drawable.default_avatar)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 111 is the request code used by pickIcon
        if (requestCode == 111) {
            // A pick that returns no data leaves the current icon state untouched.
            data ?: return
            isDefaultIcon = false
            iconPath = data.getStringExtra("image_path")
            // Mirroring the picked path into avatarPath lets clickTrailerIcon find the file and
            // offer change or delete.
            avatarPath = iconPath
            Glide.with(this).asBitmap().apply(RequestOptions.circleCropTransform()).load(iconPath)
                    .into(userAvatar)
            Analytics.track("edit_trailer_info_headshot_click")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes pending subscriptions, so their callbacks cannot reach this finished
        // activity.
        disposables.clear()
    }

    private fun buildTrailerObservable(): Observable<TrailerJsonBean> {
        // The cached bean from loadTrailerInfo avoids a second load. A null or invalid cache falls
        // through to loading by trailerId.
        if (trailerBean != null && trailerBean!!.isValid) {
            return Observable.fromCallable {
                trailerBean!!
            }
        }

        return trailerRepository.loadTrailer(trailerId)
    }

    private fun pickIcon() {
        // Request 111 matches the check in onActivityResult. The crop size comes from
        // TrailerUtils.
        StartCreateActivity.launchForResult(this, 111,
                "trailer_picture_picker",
                TrailerUtils.getIconPickWidth(), TrailerUtils.getIconPickHeight())
    }

    fun loadTrailerInfo() {
        isDefaultIcon = TrailerUtils.isIconDeleted()

        val existTitle = TrailerUtils.getTextAsset("trailed_title").title
        val existSubtitle = TrailerUtils.getTextAsset("trailed_subtitle").title
        // A stored title equal to the default title string is not copied, so the field stays
        // empty.
        if (existTitle != getString(R.string.editor_trailer_title_default)) {
            nickName.setText(existTitle)
        }
        discription.setText(existSubtitle)

        disposables.add(trailerRepository.loadTrailer(trailerId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<TrailerJsonBean> { trailerJsonBean ->
            trailerBean = trailerJsonBean
            trailerJsonBean?.run {
                applyTrailerIcon(this)
            }
        }, Consumer<Throwable> { throwable ->
            ErrorReporter.report("", 148, throwable)
            ToastUtils.showToast(this, getString(R.string.camera_res_file_load_failed))
        }))
    }

    /**
     * Shows the trailer's own icon only when the icon is not marked default and the resource path
     * resolves. The icon file must also exist. If any step fails, the current image stays.
     */
    private fun applyTrailerIcon(trailerJsonBean: TrailerJsonBean?) {
        trailerJsonBean?.run {
            resInfo?.run {
                val trailerDirDownloaded = VideoEditorApplication.getInstance().singleInstanceManager.resourceManager.getResourcePath(this)
                trailerDirDownloaded?.run {
                    if(!isDefaultIcon) {
                        avatarPath = TrailerUtils.getIconPath(trailerDirDownloaded)
                        avatarPath?.run {
                            if (MediaFileUtils.isFileExist(this)) {
                                ImageLoader.with(this@TrailerSetActivity).run {
                                    reset()

                                    load(avatarPath)
                                    placeholder(R.drawable.default_avatar)
                                    into(userAvatar)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        fun start(activity: Activity?, trailerId: String?, from: String) {
            // A null activity makes this a no-op. Request 1025 matches the result code that a
            // successful save sets.
            activity ?: return

            val intent = Intent(activity, TrailerSetActivity::class.java)
            intent.putExtra("trailer_id", trailerId)
            intent.putExtra("from", from)
            activity.startActivityForResult(intent, 1025)
            activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top)
        }
    }
}
