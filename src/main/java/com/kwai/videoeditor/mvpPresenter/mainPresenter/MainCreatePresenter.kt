/*
 * Sets up the create screen's entrance views and reacts to the host fragment's resume events. When
 * bound, the presenter registers itself as an observer on the fragment's lifecycle, so
 * onViewResume runs on each ON_RESUME until onUnbind removes it. A server bucket check picks which
 * of two entrance containers is shown. The template entrance click opens the main activity on a
 * fixed tab.
 */
package com.kwai.videoeditor.mvpPresenter.mainPresenter

import android.graphics.Color
import android.view.View

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import butterknife.BindView
import butterknife.OnClick

import com.airbnb.lottie.LottieAnimationView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.MainActivity

import unnamed.ClickFilter
import unnamed.ServerBucketHelper

class MainCreatePresenter(fragment: Fragment) : MainCreateBasePresenter(fragment)  {

    @BindView(R.id.main_create_template_entrance)
    lateinit var templateView: View

    @BindView(R.id.text_video_icon)
    lateinit var textVideoView: View

    @BindView(R.id.text_video_icon_new)
    lateinit var newTextVideoView: View

    @BindView(R.id.entrance_container_layout)
    lateinit var entranceView: View

    @BindView(R.id.brazil_entrance_container_layout)
    lateinit var brazilEntranceView: View

    @BindView(R.id.lab_toolbox_icon_with_tips)
    lateinit var toolBoxView: View

    @BindView(R.id.top_header)
    lateinit var topHeader: View

    @BindView(R.id.lab_toolbox_icon)
    lateinit var labToolboxIcon: LottieAnimationView

    /**
     * Observer registration must come after super.onBind so the bound views exist when ON_RESUME
     * fires. The two branches are exact mirrors: the Brazil bucket shows only brazilEntranceView,
     * and every other bucket shows templateView and entranceView instead.
     */
    override fun onBind() {
        super.onBind()
        fragment.lifecycle.addObserver(this)
        if(ServerBucketHelper.isBrazilBucket()){
            templateView.visibility = View.GONE
            entranceView.visibility = View.GONE
            brazilEntranceView.visibility = View.VISIBLE
        } else {
            templateView.visibility = View.VISIBLE
            entranceView.visibility = View.VISIBLE
            brazilEntranceView.visibility = View.GONE
        }
    }

    /**
     * Removing the observer stops onViewResume from touching views once the presenter is unbound.
     */
    override fun onUnbind() {
        super.onUnbind()
        fragment.lifecycle.removeObserver(this)
    }

    override fun onContentShown() {

    }

    override fun onContentHidden() {

    }

    @OnClick(R.id.main_create_template_entrance)
    fun goToSparkList(view: View) {
        // Rapid repeated taps on the same view are dropped so the tab launch runs once.
        if(ClickFilter.isFastClick(view)) {
            return
        }
        MainActivity.launchWithTab(fragment.context, "mv_fragment", null, true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onViewResume() {
        // Runs on every resume, so any change made to these views while paused is reset. The icon
        // is left unchanged if no context is available.
        labToolboxIcon.setImageDrawable(context?.getDrawable(R.drawable.icon_toolbox))
        toolBoxView.visibility = View.VISIBLE
        newTextVideoView.visibility = View.GONE
        textVideoView.visibility = View.GONE
        topHeader.setBackgroundColor(Color.BLACK)
    }
}
