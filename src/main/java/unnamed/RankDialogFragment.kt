/*
 * Shows a modal star-rating dialog that first plays a one-shot yellow Lottie animation and, three
 * seconds later, switches to a looping grey one. A touch on the click area stops the animation and
 * shows one of five star drawables, chosen by the finger's horizontal position. Lifting the finger
 * reports a rating from 1 to 5 through the callback set with setOnRank, then dismisses the dialog.
 * The close button calls the setOnCancel callback and then dismisses. The timer subscription is
 * held in a CompositeDisposable that is cleared in onDestroy.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.airbnb.lottie.LottieAnimationView
import com.zone.max.R

import java.util.concurrent.TimeUnit

class RankDialogFragment : BaseDialogFragment2() {

    init {
        // With isAutoDismiss and isCancelable turned off, this class closes the dialog only
        // through its own dismiss() calls in the close-button click and the touch release.
        dialogConfig.apply {
            contentGravity = Gravity.CENTER
            appearAnimStyle = 3
            isAutoDismiss = false
            isFocusable = true
            isCancelable = false
            isBackEnable = true
            interpolator = android.R.anim.accelerate_decelerate_interpolator
            dialogMaskBg = Color.parseColor("#A0000000")
        }
    }

    /**
     * lateinit: setOnRank must be called before the user lifts a finger on the click area, or
     * invoking it throws UninitializedPropertyAccessException.
     */
    private lateinit var onRank: (Int) -> Unit
    /**
     * This callback likewise must be set through setOnCancel before the close button is tapped.
     */
    private lateinit var cancle: () -> Unit

    private var mCloseImageView: View? = null
    private var mYellowLottie: LottieAnimationView? = null
    private var mClickArea: ViewGroup? = null
    /**
     * Holds the 3-second timer subscription; clearing it in onDestroy disposes the timer so its
     * view calls do not run after the fragment is gone.
     */
    private val mDisposables = CompositeDisposable()

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //find views
        mCloseImageView = view?.findViewById(R.id.close_btn)
        mYellowLottie = view?.findViewById(R.id.yellow_lottie)
        mClickArea = view?.findViewById(R.id.click_area)

        // Runs after the views are looked up; every view use in setupViews goes through ?., so a
        // missing id just skips that part.
        setupViews()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.rank_dialog_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Cancels the animation and drops the reference; the pending timer callback also reaches
        // the view through this field.
        mYellowLottie?.cancelAnimation()
        mYellowLottie = null
        mDisposables.clear()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Paired with the cancel in onStop, so the animation restarts each time the dialog returns
        // to the foreground.
        mYellowLottie?.playAnimation()
    }

    override fun onStop() {
        super.onStop()
        mYellowLottie?.cancelAnimation()
    }

    /**
     * Returns this so the setters can be chained before the dialog is shown.
     */
    fun setOnRank(pOnrank: (Int) -> Unit): RankDialogFragment {
        this.onRank = pOnrank
        return this
    }

    fun setOnCancel(pCancle: () -> Unit): RankDialogFragment {
        this.cancle = pCancle
        return this
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupViews() {
        mCloseImageView?.setOnClickListener {
            cancle.invoke()
            dismiss()
        }

        //初始化value star
        mYellowLottie?.apply {
            // The yellow animation plays once, from the star folder in assets.
            setImageAssetsFolder("star/yellowImages")
            setAnimation("star/yellow.json")
            loop(false)
            playAnimation()
        }

        //星星动画
        mDisposables.add(
                Observable.timer(3000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            //取消播放
                            mYellowLottie?.cancelAnimation()
                            //状态visible
                            mYellowLottie?.visibility = View.VISIBLE
                            //loop灰色
                            //资源配置
                            mYellowLottie?.setImageAssetsFolder("star/greyImages")
                            // Runs on the main thread because it changes the view; the grey
                            // animation loops until a touch cancels it, onStop cancels it, or the
                            // fragment is destroyed.
                            mYellowLottie?.setAnimation("star/grey.json")
                            //loop动画
                            mYellowLottie?.loop(true)
                            mYellowLottie?.playAnimation()
                        }
        )

        //评分点击
        val starList = arrayListOf(R.drawable.star_a, R.drawable.star_b, R.drawable.star_c,
                R.drawable.star_d, R.drawable.star_e)
        mClickArea?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View, e: MotionEvent): Boolean {
                val area = mClickArea ?: return false
                val width = area.width
                // Masking out the pointer-index bits lets the plain action constants match.
                when (e.action.and(MotionEvent.ACTION_MASK)) {
                    MotionEvent.ACTION_DOWN -> {
                        VibrationHelper.vibrate(13)
                        // Stops any running animation so that the star drawables set on move and
                        // release are not overwritten by animation frames.
                        mYellowLottie?.cancelAnimation()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Each fifth of the area's width is one star; for example, width 500 and x
                        // 260 gives 260 / 500 / 0.2 = 2.6, so index 2, the third star.
                        val index = (e.x / width / 0.2).toInt()
                        // Positions left of or right of the area give out-of-range indexes, which
                        // are clamped into 0 to 4.
                        val starIndex = index.coerceAtLeast(0).coerceAtMost(4)
                        mYellowLottie?.setImageDrawable(resources.getDrawable(starList[starIndex]))
                    }
                    MotionEvent.ACTION_UP -> {
                        val index = (e.x / width / 0.2).toInt()
                        val starIndex = index.coerceAtLeast(0).coerceAtMost(4)
                        mYellowLottie?.setImageDrawable(resources.getDrawable(starList[starIndex]))
                        // The reported rating is 1-based, from 1 to 5.
                        onRank.invoke(starIndex + 1)
                        dismiss()
                    }
                }


                // Returning false leaves the event unconsumed by this listener, in every branch.
                return false
            }

        })
    }

    companion object
}
