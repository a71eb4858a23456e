/*
 * Builds the app's about screen: the version label, a new-version tip, and links to the privacy
 * policy, the EULA and a version-description page, with each optional section shown or hidden by
 * an AbTestConfig flag. initViews sets that visibility and subscribes to VersionEvent on the
 * default EventBus, binding the subscription to this activity. initData fills the version label
 * and takes the first tip state from a VersionChecker. Later events update the tip through
 * updateTipsView, and onDestroy releases the checker and unbinds from the bus. In debug and
 * releaseTest builds, tapping the title image opens a dialog that edits a stored proxy address.
 */
package com.kwai.video.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import butterknife.BindView
import butterknife.OnClick

import com.kwai.video.editorsdk2.EditorSdk2Utils
import com.kwai.videoeditor.activity.BaseActivity
import com.kwai.videoeditor.proto.kn.SparkTemplateVersion
import com.zone.max.BuildConfig
import com.zone.max.R

import unnamed.AbTestConfig
import unnamed.ActivityPresenter
import unnamed.AppContext
import unnamed.AppInstallUtil
import unnamed.ChannelUtil as ChannelUtils
import unnamed.Consumer
import unnamed.DebouncedClickListener
import unnamed.Disposable
import unnamed.EventBus
import unnamed.PreferenceStore
import unnamed.UserSession
import unnamed.VersionChecker
import unnamed.VersionEvent
import unnamed.WebNavigator

class VideoEditorAboutActivity : BaseActivity<ActivityPresenter>() {
    
    /**
     * Passed as the error handler of the VersionEvent subscription; it discards every throwable it
     * receives, so errors there change nothing on screen.
     */
    private object ThrowableIgnorer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            // Ignore exception
        }
    }
    
    /**
     * These views are bound by ButterKnife from the layout; as lateinit fields they throw if read
     * before binding has run.
     */
    @BindView(R.id.tv_app_version)
    public lateinit var appVersion: TextView;
    
    @BindView(R.id.mainTitleImage)
    public lateinit var mainTitleImage: View;
    
    @BindView(R.id.new_version_tips)
    public lateinit var newVersionTips: View;
    
    @BindView(R.id.view_check_new_version)
    public lateinit var viewCheckNewVersion: View;
    
    @BindView(R.id.go_app_store_app_update)
    public lateinit var goAppStoreUpdateApp: View;
    
    @BindView(R.id.view_function)
    public lateinit var viewFunction: View;
    
    @BindView(R.id.view_privacy)
    public lateinit var viewPrivacy: View;
    
    @BindView(R.id.view_eula)
    public lateinit var viewEula: View;
    
    /**
     * Both fields start as null and are only touched through safe calls in onDestroy, so teardown
     * still works if initViews or initData never assigned them.
     */
    private var versionChecker: VersionChecker? = null;
    private var eventBus: EventBus? = null;
    
    public override fun getLayoutId(): Int {
        return R.layout.activity_videoeditor_about;
    }
    
    public override fun initViews(savedInstanceState: Bundle?): Unit {
        // Debug and releaseTest builds get the proxy dialog and always keep the title image; other
        // builds hide the title only when showMainTitle is false.
        if ((BuildConfig.BUILD_TYPE == "debug") || (BuildConfig.BUILD_TYPE == "releaseTest")) {
            setupProxyInput();
        } else if (!AbTestConfig.showMainTitle()) {
            mainTitleImage.setVisibility(View.GONE);
        }
        if (AbTestConfig.showCheckNewVersion()) {
            viewCheckNewVersion.setVisibility(View.VISIBLE);
        } else {
            viewCheckNewVersion.setVisibility(View.GONE);
        }
        if (AbTestConfig.showFunction()) {
            viewFunction.setVisibility(View.VISIBLE);
        } else {
            viewFunction.setVisibility(View.GONE);
        }
        if (AbTestConfig.showAppStoreUpdate()) {
            goAppStoreUpdateApp.setVisibility(View.VISIBLE);
            goAppStoreUpdateApp.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    this@VideoEditorAboutActivity.openAppStore();
                }
            });
        } else {
            goAppStoreUpdateApp.setVisibility(View.GONE);
        }
        if (AbTestConfig.showPrivacy()) {
            viewPrivacy.setVisibility(View.VISIBLE);
            viewEula.setVisibility(View.VISIBLE);
        } else {
            viewPrivacy.setVisibility(View.GONE);
            viewEula.setVisibility(View.GONE);
        }
        // If getDefault returns null, the subscription stays null and no bind happens below.
        var subscription: Disposable? = null;
        val bus: EventBus? = EventBus.getDefault();
        eventBus = bus;
        if (bus != null) {
            subscription = bus.subscribe(VersionEvent::class.java, Consumer<VersionEvent> { event ->
                this@VideoEditorAboutActivity.updateTipsView(event);
            }, ThrowableIgnorer);
        }
        // The mutable property is copied to a local because Kotlin cannot smart-cast a var
        // property after the null check.
        val finalBus = eventBus; // Create stable reference for smart cast
        if (finalBus != null) {
            finalBus.bind(this, subscription);
        }
    }
    
    public override fun initData(): Unit {
        appVersion.setText(getString(R.string.setting_version, AppInstallUtil.getVersionName()));
        // Tapping the version label replaces its text with a multi-line diagnostic summary and
        // copies the device id and user id to the clipboard; the debounced wrapper filters
        // repeated taps. The uid line falls back to an empty string when the preference key is
        // missing.
        appVersion.setOnClickListener(DebouncedClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val aboutInfo: String = "vn: " + AppInstallUtil.getVersionName() +
                        "\nvc: " + AppInstallUtil.getVersionCode() +
                        "\nch:" + ChannelUtils.getChannel() +
                        "\nsdk: " + EditorSdk2Utils.getSDKVersion() +
                        "\nwgversion: " + SparkTemplateVersion.version +
                        "\ndeviceId: " + AppInstallUtil.getDeviceId() +
                        "\nuid: " + PreferenceStore(AppContext.context()).getString("sp_key_user_token_id", "") +
                        "\nuserId: " + UserSession.getUserId();
                val version: TextView? = this@VideoEditorAboutActivity.appVersion;
                if (version != null) {
                    version.setText(aboutInfo);
                }
                AppInstallUtil.copyText(
                    this@VideoEditorAboutActivity,
                    "did: " + AppInstallUtil.getDeviceId() + " \nuserId: " + UserSession.getUserId()
                );
            }
        }));
        // The checker supplies the tip's initial state; VersionEvents received later override it,
        // and onDestroy releases it.
        versionChecker = VersionChecker();
        if (versionChecker!!.hasNewVersion()) {
            newVersionTips.setVisibility(View.VISIBLE);
        } else {
            newVersionTips.setVisibility(View.GONE);
        }
    }
    
    /**
     * Any state other than 0 or 1 leaves the tip's visibility as it was.
     */
    private fun updateTipsView(event: VersionEvent): Unit {
        // state 0 hides the new-version tip, state 1 shows it
        when (event.state) {
            0 -> {
                newVersionTips.setVisibility(View.GONE);
            }
            1 -> {
                newVersionTips.setVisibility(View.VISIBLE);
            }
        }
    }
    
    public override fun onDestroy(): Unit {
        super.onDestroy();
        // Releasing the checker and unbinding the bus here ends the event subscription, so
        // updateTipsView is not called on a destroyed activity's views.
        versionChecker?.release();
        eventBus?.unbind(this);
    }
    
    /**
     * onPause and onResume only delegate to the base class.
     */
    public override fun onPause(): Unit {
        super.onPause();
    }
    
    public override fun onResume(): Unit {
        super.onResume();
    }
    
    /**
     * Dispatches by view id: the back button finishes, new_functions opens the fixed
     * version-description page, set_privacy and set_eula open URLs built from AbTestConfig, and
     * any other id does nothing.
     */
    @OnClick
    internal fun onViewClicked(view: View): Unit {
        var id: Int = view.getId();
        if (id == R.id.setting_activity_back) {
            finish();
        } else if (id != R.id.new_functions) {
            when (id) {
                R.id.set_privacy -> {
                    WebNavigator.openUrl(
                        WebNavigator.buildUrl(AbTestConfig.privacyUrl()),
                        this
                    );
                }
                R.id.set_eula -> {
                    WebNavigator.openUrl(
                        WebNavigator.buildUrl(AbTestConfig.eulaUrl()),
                        this
                    );
                }
                else -> {
                }
            }
        } else {
            WebNavigator.openUrl("https://app.example/version-description/index", this);
        }
    }
    
    fun openAppStore(): Unit {
        AppInstallUtil.openAppStore(null);
    }
    
    fun setupProxyInput(): Unit {
        // The dialog is prefilled with the stored address. Confirm saves the typed text, and
        // cancel writes an empty string. Because it is not cancelable, back presses and outside
        // taps do not dismiss it, so one of the two buttons must be chosen.
        mainTitleImage.setOnClickListener(DebouncedClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val editText: EditText = EditText(this@VideoEditorAboutActivity);
                // The proxy address lives in a separate named preference file, not the default
                // store used for the uid.
                val prefsFlutter: PreferenceStore = PreferenceStore(AppContext.context(), "FlutterSharedPreferences");
                editText.setText(prefsFlutter.getString("flutter.proxy_ip_address", ""));
                AlertDialog.Builder(this@VideoEditorAboutActivity)
                    .setTitle("input proxy ip")
                    .setView(editText)
                    .setPositiveButton(R.string.confirm_ok, DialogInterface.OnClickListener { dialog, which ->
                        prefsFlutter.putString("flutter.proxy_ip_address", editText.getText().toString())
                    })
                    .setNegativeButton(R.string.all_cancel, DialogInterface.OnClickListener { dialog, which ->
                        prefsFlutter.putString("flutter.proxy_ip_address", "")
                    })
                    .setCancelable(false)
                    .create()
                    .show();
            }
        }));
    }


    /**
     * The fixed name this page reports through BaseActivity.
     */
    public override fun getPageName(): String {
        return "setting_about";
    }

    companion object {
        /**
         * Launches the screen with a plain explicit intent that carries no extras.
         */
        public fun start(activity: Activity): Unit {
            activity.startActivity(Intent(activity, VideoEditorAboutActivity::class.java))
        }
    }

}
