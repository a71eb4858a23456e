/*
 * Shows the rating guide and reacts to its clicks. onStartClick turns a tapped star into a score
 * that marks the stars up to it and swaps the guide panels, while the two go-to handlers open the
 * store or feedback and then close the dialog. This class never assigns the view fields, so they
 * start null and every use of them is a safe call.
 */
package com.kwai.videoeditor.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.kwai.video.ui.FeedbackHelper
import com.kwai.videoeditor.R
import unnamed.AppInstallUtil

/**
 * Asks for a rating: the user taps one to five stars; five stars lead to the app store, fewer
 * to feedback.
 */
class KYGradeGuideDialog(private val activity: Activity) : Dialog(activity) {

    @JvmField
    var guideCommentTop: View? = null
    @JvmField
    var guideAppMarketTop: View? = null
    @JvmField
    var guideFeedBackTop: View? = null
    @JvmField
    var guideMarkingView: LottieAnimationView? = null
    @JvmField
    var star1: ImageView? = null
    @JvmField
    var star2: ImageView? = null
    @JvmField
    var star3: ImageView? = null
    @JvmField
    var star4: ImageView? = null
    @JvmField
    var star5: ImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ky_grade_guide)
        KYGradeGuideDialog_ViewBinding(this, window!!.decorView)
    }

    fun onStartClick(view: View) {
        val stars = listOf(star1, star2, star3, star4, star5)
        // indexOf gives -1 for a view that is not one of the stars, so the score is 0: no star is
        // marked and all three panels are hidden. The third star gives 3, marks stars one to three
        // and shows the feedback panel.
        val score = stars.indexOf(view as? ImageView) + 1
        stars.forEachIndexed { index, star -> star?.isSelected = index < score }
        guideCommentTop?.visibility = View.GONE
        guideAppMarketTop?.visibility = if (score >= FULL_SCORE) View.VISIBLE else View.GONE
        guideFeedBackTop?.visibility = if (score in 1 until FULL_SCORE) View.VISIBLE else View.GONE
    }

    fun onDismissClick(view: View) {
        dismiss()
    }

    fun onClickGotoAppMarket(view: View) {
        AppInstallUtil.openAppStore(null)
        dismiss()
    }

    fun onClickGotoFeedBack(view: View) {
        FeedbackHelper().showFeedback(activity)
        dismiss()
    }

    companion object {
        private const val FULL_SCORE = 5
    }
}
