/*
 * Shows a login page whose agreement line holds clickable terms and privacy links, and hands
 * Google and Facebook sign-in to presenters grouped in one FragmentPresenter. The presenter is
 * built lazily and binds the view in onViewCreated. In onActivityCreated it gets the
 * activity-scoped AccountViewModel and the activityResultListeners list, under string keys.
 * Activity results reaching this fragment are passed on to each listener in that list. The
 * embedded flag decides whether the settings button is shown.
 */
package com.kwai.account

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import butterknife.BindView
import com.kwai.videoeditor.activity.SettingActivity
import com.kwai.videoeditor.mvpPresenter.FragmentPresenter
import com.kwai.videoeditor.ui.fragment.BaseFragment
import com.zone.max.R
import unnamed.AbTestConfig
import unnamed.ActivityPresenter
import unnamed.ActivityResultListener
import unnamed.AppContext
import unnamed.PageNavigator
import unnamed.ViewUtils

@SuppressLint("NonConstantResourceId")
class InternationalLoginFragment
@JvmOverloads
constructor(private var embedded: Boolean = false) : BaseFragment<ActivityPresenter>() {
    override fun getLayoutId(): Int = R.layout.international_user_login_page

    override fun loadData() {
    }


    @BindView(R.id.login_agreement_tv)
    lateinit var loginAgreementTv: TextView

    @BindView(R.id.setting_btn)
    lateinit var settingBtn: View

    lateinit var viewModel: AccountViewModel

    // The presenters get this list by reference through the bind map. Entries they add later still
    // receive the results that onActivityResult forwards.
    val activityResultListeners: ArrayList<ActivityResultListener> = ArrayList()

    companion object {}

    override fun initViews() {
        // The settings button is visible only when embedded is true, and gone otherwise.
        ViewUtils.setVisibleOrGone(settingBtn, embedded)

        settingBtn.setOnClickListener { _ ->
            SettingActivity.startSettingActivity(requireActivity())
        }

        setupAgreementText()
    }

    private fun setupAgreementText() {
        // ClickableSpan taps reach onClick only when the TextView has a LinkMovementMethod.
        loginAgreementTv.movementMethod = LinkMovementMethod.getInstance()
        val first = getString(R.string.signin_tips1)
        val terms = getString(R.string.terms_of_service)
        // The padding spaces belong to the span, so a tap on them opens the link too. With first
        // of length 10 and terms "Terms", paddedTerms is 7 long and the span covers 10 until 17.
        val paddedTerms = " $terms "
        val second = getString(R.string.all_and)
        val privacy = getString(R.string.privacy_policy)
        val paddedPrivacy = " $privacy "

        // The terms and privacy parts of the text become clickable links
        val spanString = SpannableStringBuilder(first + paddedTerms + second + paddedPrivacy)
        // A tap opens the terms URL from AbTestConfig through PageNavigator. If the fragment is
        // detached, activity is null and the tap does nothing.
        val spanTerms: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val activity = activity
                if (activity != null) {
                    val navigator = PageNavigator
                    val url = navigator.getUrl(AbTestConfig.termsOfServiceUrl)
                    navigator.openUrl(url, activity)
                }
            }
        }
        // The exclusive flags keep the span from growing over text inserted at its edges. The
        // colour span below uses the same range, so the link and its colour match exactly.
        spanString.setSpan(spanTerms, first.length, first.length + paddedTerms.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.a0ffffff)),
                first.length,
                first.length + paddedTerms.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val spanPrivacy: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val activity = activity
                if (activity != null) {
                    val navigator = PageNavigator
                    val url = navigator.getUrl(AbTestConfig.privacyPolicyUrl)
                    navigator.openUrl(url, activity)
                }
            }
        }
        // The privacy span starts after first, paddedTerms and second and runs to the end, including
        // paddedPrivacy's trailing space.
        spanString.setSpan(
                spanPrivacy,
                first.length + paddedTerms.length + second.length,
                spanString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Continuing the earlier example, second "and" of length 3 and privacy "Privacy" padded to
        // 9 give a privacy range from 20 to 29.
        spanString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(AppContext.getContext(), R.color.a0ffffff)),
                first.length + paddedTerms.length + second.length,
                spanString.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The text is set only after every span is attached, so the view shows the finished links.
        loginAgreementTv.text = spanString
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping to requireActivity() makes this the same instance the host activity or tab
        // observes, so a response posted through it reaches them.
        viewModel = ViewModelProviders.of(requireActivity()).get(AccountViewModel::class.java)
        presenter.bind(this, mapOf("viewModel" to viewModel, "activityResultList" to activityResultListeners))
    }




    // super runs first, then each registered listener gets the same request code, result code and
    // data, in list order.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        activityResultListeners.forEach {listener->
            listener.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the presenter's work tied to this view, pairing with bindView in onViewCreated.
        presenter.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // onViewCreated runs before onActivityCreated, so the view is bound before the presenter
        // receives its view model and listener map.
        presenter.bindView(view)
    }

    // The presenter is created on first access, which is onViewCreated. The Google presenter is
    // added before the Facebook one.
    private val presenter: FragmentPresenter by lazy{
        FragmentPresenter(this).apply {
            this.addPresenter(GoogleLoginPresenter(this@InternationalLoginFragment))
            this.addPresenter(FacebookLoginPresenter(this@InternationalLoginFragment))
        }
    }

}
