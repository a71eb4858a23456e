/*
 * Drives the profile header and collapsing app bar. It fills the avatar, name and title from a
 * remote user profile, falls back to cached values when offline, and wires taps to the settings or
 * jump pages. onBind sets the listeners and fetches once, then listens to RxBus refresh events and
 * to the shared AccountViewModel. Both of those either refetch the profile or reset the header to
 * a logged-out look. fragment must be set before onBind, since navigation, image loading and
 * account observation are skipped without it.
 */
package com.kwai.videoeditor.profile.presenter

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.kwai.account.AccountViewModel
import com.kwai.account.bean.AccountResponse
import com.kwai.middleware.login.model.CDNIcon
import com.kwai.middleware.login.model.UserProfile
import com.kwai.videoeditor.R
import com.kwai.videoeditor.userprofile.UserInfoSettingActivity
import com.kwai.videoeditor.vega.profile.NewProfileFragment
import com.kwai.videoeditor.vega.profile.model.RefreshProfileViewEvent
import com.kwai.videoeditor.vega.tab.RxBus
import com.velbeno.passport.model.UserProfileResponse
import unnamed.AppContext
import unnamed.BasePresenter
import unnamed.Consumer
import unnamed.DensityUtils
import unnamed.ErrorReporter
import unnamed.LoginHelper
import unnamed.NetworkUtils
import unnamed.PassportManager
import unnamed.PreferenceStore
import unnamed.ProfileHelper
import unnamed.ResponseCallback
import unnamed.UserProfileRouter

/**
 * Presenter: 负责 profile_header & appbar
 */
class ProfileHeaderPresenter : BasePresenter() {

    /**
     * The profile being shown; isGuest checks it to choose the jump tag and to block the settings
     * page.
     */
    var userId: String? = null

    /**
     * Set from the account LiveData and cleared by resetToLoggedOut. A non-empty value is what
     * lets a refresh event with masterLogout reset the header.
     */
    var loginUserId: String? = null
    var fragment: NewProfileFragment? = null

    var accountViewModel: AccountViewModel? = null

    /**
     * Only read by openJumpPage and cleared by resetToLoggedOut; while it is null, taps on the
     * jump button do nothing.
     */
    private var jumpUrl: String? = null

    /**
     * Views are looked up lazily so rootView is touched only after binding; titleView is the
     * collapsed-bar title whose alpha tracks the scroll.
     */
    private val titleView by lazy { rootView.findViewById<TextView>(R.id.profile_title) }

    private val appBarLayout by lazy { rootView.findViewById<AppBarLayout>(R.id.profile_appbar) }
    private val authorAvatar by lazy { rootView.findViewById<ImageView>(R.id.profile_author_avatar) }

    private val settingButton by lazy {rootView.findViewById<ImageView>(R.id.profile_settings) }

    private val jumpKwaiButton by lazy { rootView.findViewById<View>(R.id.profile_jump_kwai) }

    private val authorNameView by lazy { rootView.findViewById<TextView>(R.id.profile_author_name) }

    private val kwaiAccountView by lazy { rootView.findViewById<TextView>(R.id.profile_kwai_account) }

    private val headerContainer by lazy { rootView.findViewById<View>(R.id.profile_header_container) }

    private val profileTypeContainer by lazy { rootView.findViewById<View>(R.id.profile_tab_type_container)}

    /**
     * Each account emission stores the user id as a string and refetches the profile, so switching
     * accounts redraws the header. The fragment argument is not kept.
     */
    class UserIdObserver(fragment: NewProfileFragment, private val presenter: ProfileHeaderPresenter) : Observer<AccountResponse> {
        override fun onChanged(t: AccountResponse) {
            presenter.loginUserId = t.userId.toString()
            presenter.fetchRemoteProfile()
        }

    }

    /**
     * The remote fetch runs here and again when the observer added by observeAccount receives the
     * LiveData's current value, so the profile may be applied twice in a row.
     */
    override fun onBind() {
        super.onBind()
        bindClickListeners()
        fetchRemoteProfile()
        subscribeRefreshEvent()
        observeAccount()
        bindOffsetListener()
    }

    /**
     * Fallback used only when the remote fetch fails. With no network and a logged-in user, it
     * builds a UserProfile from the nick name and avatar url cached in the Flutter
     * shared-preferences file, whose keys carry the "flutter." prefix. Missing entries become
     * empty strings.
     */
    private fun loadCachedProfile() {
        val profileActivity = fragment?.activity ?: return

        if (!NetworkUtils.isNetworkAvailable(profileActivity) && LoginHelper.isLoggedIn()) {

            val sharePrefs = PreferenceStore(AppContext.getContext(), "FlutterSharedPreferences")
            val cachedProfileName = sharePrefs.getString("flutter." + "nick_name", "")
            val cachedProfileAvatar = sharePrefs.getString("flutter." + "avatar_url", "")

            // A single CDNIcon is enough because applyProfile loads only the first icon url.
            val _userProfile = UserProfile()
            val _storedCdnIcons = ArrayList<CDNIcon>()
            val _storedCdnIcon = CDNIcon()
            _storedCdnIcon.url = cachedProfileAvatar
            _storedCdnIcons.add(_storedCdnIcon)
            _userProfile.mCdnIcons = _storedCdnIcons
            _userProfile.mNickName = cachedProfileName

            applyProfile(_userProfile)
        }
    }

    /**
     * Failures go to loadCachedProfile; a successful but null response or a null profile leaves
     * the header as it is.
     */
    private fun fetchRemoteProfile() {

        PassportManager.getInstance().getUserService().fetchUserProfile(object : ResponseCallback<UserProfileResponse> {
            override fun onError(e: Throwable) {
                loadCachedProfile()
            }

            override fun onSuccess(userProfileResponse: UserProfileResponse?) {

                userProfileResponse?.let {
                    val _userProfile = it.userProfile
                    _userProfile?.let {
                        applyProfile(it)
                    }
                }

            }
        })
    }

    private fun openJumpPage() {
        val profileActivity = fragment?.getActivity() ?: return
        // The router receives "profile_guest" when isGuest holds for userId and "profile_master"
        // otherwise.
        val tag = if (ProfileHelper.isGuest(this.userId)) {
            "profile_guest"
        } else {
            "profile_master"
        }

        jumpUrl?.let {
            UserProfileRouter.openJumpPage(profileActivity, it, tag)
        }
    }

    private fun openUserSettings() {
        // Guests never reach the settings screen, whether they tap the settings button or the
        // header.
        if (ProfileHelper.isGuest(this.userId)) {
            return
        }
        fragment?.activity?.let {
            it.startActivity(Intent(it, UserInfoSettingActivity::class.java))
        }
    }

    private fun openKwaiApp() {
        val profileActivity = fragment?.getActivity() ?: return
        UserProfileRouter.openKwaiApp(profileActivity)
    }

    private fun bindClickListeners() {

        settingButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openUserSettings()
            }
        })

        jumpKwaiButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openJumpPage()
            }
        })

        headerContainer?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openUserSettings()
            }

        })

        // The tab-type row is forced visible when the listeners are bound.
        profileTypeContainer?.visibility = View.VISIBLE
    }

    private fun bindOffsetListener() {


        // 50dp in pixels is the scroll distance over which the header fades out and the title
        // fades in.
        val headerContainerDist = DensityUtils.dp2px(50f) * 1.0f

        appBarLayout?.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, i: Int) {

                // Example: if 50dp is 150px, an offset of -75 gives 0.5, so header and title are
                // both half transparent. An offset of -300 clamps to 1, hiding the header and
                // showing the title fully.
                val percent = Math.max(0f, Math.min(1f, Math.abs(i) / headerContainerDist))

                headerContainer?.alpha = 1 - percent
                titleView.alpha = percent
            }

        })
    }

    private fun observeAccount() {
        val profileFragment = fragment ?: return
        val profileActivity = profileFragment.getActivity() ?: return

        // The view model is scoped to the activity, so presenters in the same activity share one
        // AccountViewModel. Using the fragment as lifecycle owner stops updates when the
        // fragment's lifecycle ends.
        val accountViewModel = ViewModelProviders.of(profileActivity).get(AccountViewModel::class.java)
        this.accountViewModel = accountViewModel

        this.accountViewModel?.responseLiveData?.observe(profileFragment, UserIdObserver(profileFragment, this))
    }

    private fun subscribeRefreshEvent() {
        addDisposable(RxBus.observe(RefreshProfileViewEvent::class.java).subscribe(object : Consumer<RefreshProfileViewEvent> {
            override fun accept(event: RefreshProfileViewEvent) {

                // When masterLogout is set and a login id is recorded, the header resets to the
                // logged-out look; any other event refetches the profile. Stream errors go to
                // ErrorReporter.
                if (isLoggedIn(event.masterLogout)) {
                    resetToLoggedOut()
                } else {
                    fetchRemoteProfile()
                }
            }
        }, ErrorReporter.create("", 116)))
    }

    /**
     * Shows the placeholder avatar and the login label in both name and title, and hides the jump
     * button. It also forgets the login id and jump url, so later refresh events refetch instead
     * of resetting again.
     */
    private fun resetToLoggedOut() {

        this.fragment?.let { profileFragment ->
            authorAvatar?.let {
                Glide.with(profileFragment).load(R.drawable.ic_login_avatar_placeholder)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(it)
            }
        }

        loginUserId = null
        jumpUrl = null

        authorNameView?.text = fragment?.getString(R.string.login)
        titleView?.text = fragment?.getString(R.string.login)
        jumpKwaiButton?.visibility = View.GONE
    }

    private fun isLoggedIn(masterLogout: Boolean): Boolean {
        return masterLogout && !TextUtils.isEmpty(loginUserId)
    }

    private fun applyProfile(userProfile: UserProfile) {

        this.fragment?.let { profileFragment ->

            authorAvatar?.let {
                // With no icons the url passed to Glide is null; any loaded image is cropped to a
                // circle.
                Glide.with(profileFragment).load(userProfile.mCdnIcons?.firstOrNull()?.url)
                        .placeholder(R.drawable.feeds_item_author_image_placeholder)
                        .apply(RequestOptions.bitmapTransform(CircleCrop()))
                        .into(it)
            }
        }

        authorNameView?.text = userProfile.mNickName
        titleView?.text = userProfile.mNickName
        // The account line is hidden every time a profile is applied.
        kwaiAccountView?.visibility = View.GONE

    }

}
