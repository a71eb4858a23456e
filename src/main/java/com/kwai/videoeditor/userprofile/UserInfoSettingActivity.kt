/*
 * Shows the logged-in user's profile settings (avatar, nickname, phone and Kwai account) and sends
 * taps to editing screens or to URI routes built from the AbTestConfig scheme. Every value is
 * re-read from the shared prefs store on each onResume, so changes saved by other screens, such as
 * AvatarModifyActivity, appear on return. onResume sets each phone and Kwai TextView's isSelected
 * flag to whether a value is stored, and the click handlers read that flag back to decide between
 * bind and verify routes. The screen closes itself when the store does not mark the user as logged
 * in.
 */
package com.kwai.videoeditor.userprofile

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.BaseActivity
import com.kwai.videoeditor.activity.ModifyNickNameActivity
import com.kwai.videoeditor.neptune.Neptune
import unnamed.ActivityPresenter
import unnamed.AbTestConfig
import unnamed.Analytics
import unnamed.AnalyticsParams
import unnamed.AppContext
import unnamed.CompositeDisposable
import unnamed.ImageLoader

class UserInfoSettingActivity : BaseActivity<ActivityPresenter>() {

    private val prefs: SharedPreferences = AppContext.getContext().getSharedPreferences(
        "FlutterSharedPreferences", Context.MODE_MULTI_PROCESS
    )
    private var nickName: String? = null
    private val disposables = CompositeDisposable()

    override fun getLayoutId(): Int {
        return R.layout.activity_user_info_setting
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.setting_back)?.setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.setting_more)
            ?.setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The route is the configured scheme plus a fixed path; the !! requires
                        // AbTestConfig.instance to be set before this tap.
                        Neptune.openUri(AbTestConfig.instance!!.scheme + "://login/account_manage", null)
                    }
                }
            )
        findViewById<RelativeLayout>(R.id.user_icon_layout).setOnClickListener {
            this.startActivity(
                Intent(
                    this,
                    AvatarModifyActivity::class.java
                )
            )
        }
        findViewById<RelativeLayout>(R.id.user_nickname_layout).setOnClickListener {
            // nickName is the value cached by the latest onResume.
            ModifyNickNameActivity.LAUNCHER.start(this, nickName)
        }
        findViewById<RelativeLayout>(R.id.user_phone_layout)
            .setOnClickListener {
                // isSelected was set in onResume to whether a phone number is stored: with one
                // stored the verify page opens, otherwise the bind page.
                val isBinded = findViewById<TextView>(R.id.user_phone).isSelected
                var path = "://login/bind_phone_page"
                if (isBinded) {
                    path = "://login/verify_phone_page"
                }
                Neptune.openUri(AbTestConfig.instance!!.scheme + path, null)
            }
        findViewById<RelativeLayout>(R.id.user_kwai_layout).setOnClickListener {
            //已绑定账号不用跳转
            val kwaiLoginState = findViewById<TextView>(R.id.user_kwai).isSelected
            // The tap does nothing for a bound account; an unbound one starts binding and logs the
            // event with if_new_bind set to "1".
            if (!kwaiLoginState) {
                onKwaiBind()
                Analytics.logEvent("KY_discovery_kuai_bind_click",AnalyticsParams.instance.of(Pair("if_new_bind","1")))
            }
        }
    }

    override fun onResume() {

        // A missing flag counts as logged out; finish does not return early, so the views below
        // are still filled in this pass.
        if (!prefs.getBoolean("flutter.is_logged", false)) {
            finish()
        }

        super.onResume()
        val it = prefs.getString("flutter.avatar_url", "")
        if (it != null) {
            val builder = ImageLoader.with(this)
            builder.load(it)
            builder.radius(4)
            builder.placeholder(R.drawable.ic_login_avatar_placeholder)
            builder.into(findViewById(R.id.user_icon))
        }
        // A missing or null nickname becomes "", which leaves the label unselected.
        val nickNameFromSp =
            prefs.getString("flutter.nick_name", "") ?: ""
        nickName = nickNameFromSp
        findViewById<TextView>(R.id.user_nickname).text = nickNameFromSp
        findViewById<TextView>(R.id.user_nickname).isSelected = nickNameFromSp.isNotEmpty()
        //phone
        val phoneNumFromSp =
            prefs.getString("flutter.user_phone", "") ?: ""
        // For example, with nothing stored the label shows the bind_phone prompt and isSelected is
        // false, so a tap opens the bind page.
        findViewById<TextView>(R.id.user_phone).text = if (phoneNumFromSp.isNotEmpty())
            phoneNumFromSp else resources.getString(R.string.bind_phone)
        findViewById<TextView>(R.id.user_phone).isSelected = phoneNumFromSp.isNotEmpty()
        //kwai
        val kwaiNameFromSp =
            prefs.getString("flutter.kwai_nickname", "") ?: ""
        // The Kwai label follows the same rule: the stored nickname, or the bind_kwai prompt when
        // empty.
        findViewById<TextView>(R.id.user_kwai).text =
            if (kwaiNameFromSp.isNotEmpty()) kwaiNameFromSp else resources.getString(R.string.bind_kwai)
        findViewById<TextView>(R.id.user_kwai).isSelected = kwaiNameFromSp.isNotEmpty()

    }

    override fun initData() {
    }

    private fun onKwaiBind() {
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
    }
}
