/*
 * Shows a centered dialog that cannot be cancelled and asks the user to accept the user agreement
 * and the privacy policy before going on. After the layout is inflated, onViewCreated finds the
 * three text views, and bindContent turns fixed character ranges of the content string into
 * coloured clickable links. Taps on those links go to the listeners set through the chainable
 * setters. The listeners are read at tap time, so they can be set at any point before the user
 * taps. Confirming closes the dialog and notifies the confirm listener; declining closes it,
 * finishes the host activity and resets MainActivity.sSplashShown.
 */
package unnamed

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.kwai.videoeditor.activity.MainActivity
import com.zone.max.R

/**
 * 隐私政策对话框
 * 需要用户确认已阅读政策
 *
 */
class PrivacyDialog : BaseDialogFragment2() {

    //内容
    private lateinit var contentView: TextView

    //进入按钮
    private lateinit var confirmView: TextView

    //退出按钮
    private lateinit var notUseView : TextView

    //进入按钮点击事件
    private var confirmListener: PrivacyDialog.ConfirmListener? = null

    //隐私政策点击事件
    private var policyListener: PrivacyDialog.PolicyClickListener? = null

    //用户协议点击事件
    private var agreementListener: PrivacyDialog.AgreementClickListener? = null

    /**
     * Each listener receives this dialog and the view that was tapped.
     */
    interface ConfirmListener {
        fun onClick(dialog: PrivacyDialog, content: View)
    }

    interface PolicyClickListener {
        fun onClick(dialog: PrivacyDialog, content: View)
    }

    interface AgreementClickListener {
        fun onClick(dialog: PrivacyDialog, content: View)
    }

    /**
     * Auto-dismiss, cancel and back are all turned off, so the only way out is the dismissDialog
     * call in either button.
     */
    init {
        this.getConfig().setContentGravity(Gravity.CENTER)
        this.getConfig().setAppearAnimStyle(3)
        this.getConfig().setAutoDismiss(false)
        this.getConfig().setFocusable(true)
        this.getConfig().setCancelable(false)
        this.getConfig().setBackEnable(false)
        this.getConfig().setInterpolator(android.R.anim.accelerate_decelerate_interpolator)
        this.getConfig().setDialogMaskBg(Color.parseColor("#A0000000"))
    }

    private fun bindContent() {
        // ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
        contentView.movementMethod = LinkMovementMethod.getInstance()
        val contentTextString = R.string.privacy_dialog_content
        val builder =  SpannableStringBuilder(getString(contentTextString))
        val usePrivacyTextVariant = AbTestConfig.usePrivacyTextVariant()
        // Each range is a Pair of start (inclusive) and end (exclusive) offsets. Both the
        // clickable range and the coloured range for the agreement come from AbTestConfig.
        val agreementRange = AbTestConfig.getPrivacySpanRanges().first
        val agreementColorRange = AbTestConfig.getPrivacySpanRanges().second
        //用户协议
        builder.setSpan(object :ClickableSpan() {
            override fun onClick(view: View) {
                agreementListener?.onClick(this@PrivacyDialog, view)
            }
        }, agreementRange.first, agreementRange.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(VideoEditorApplication.getContext(),R.color.privacy_dialog_read_color)),  agreementColorRange.first,  agreementColorRange.second,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        //隐私政策
        val policyRange = if (usePrivacyTextVariant) Pair(147, 161) else Pair(49, 56)
        val policyColorRange = if (usePrivacyTextVariant) Pair(147, 161) else Pair(48, 57)
        builder.setSpan(object :ClickableSpan() {
            override fun onClick(view: View) {
                policyListener?.onClick(this@PrivacyDialog, view)
            }
        }, policyRange.first, policyRange.second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(VideoEditorApplication.getContext(),R.color.privacy_dialog_read_color)),  policyColorRange.first,  policyColorRange.second,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        contentView.text = builder
        confirmView.setText(R.string.all_i_know)
        confirmView.setOnClickListener {
            // The dialog closes before the confirm listener runs.
            this@PrivacyDialog.dismissDialog() //关闭弹框
            confirmListener?.onClick(this@PrivacyDialog, it)
        }
        // Declining closes the dialog, finishes the host activity if it is still attached, and
        // clears the splash flag.
        notUseView.setOnClickListener { this@PrivacyDialog.dismissDialog()
            activity?.finish()
            MainActivity.sSplashShown = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot must be false, because the fragment machinery attaches the returned view
        // itself.
        return inflater.inflate(R.layout.privacy_dialog_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These lateinit views have to be assigned before bindContent runs; reading them earlier
        // throws.
        contentView = view.findViewById(R.id.privacy_content)
        confirmView = view.findViewById(R.id.privacy_dialog_enter)
        notUseView = view.findViewById(R.id.privacy_not_use)
        bindContent()
    }

    /**
     * The setters return this so they can be chained. Only the confirm listener may be null.
     */
    fun setConfirmListener(confirmListener: PrivacyDialog.ConfirmListener?): PrivacyDialog {
        this.confirmListener = confirmListener
        return this
    }

    fun setPolicyListener(policyClickListener: PrivacyDialog.PolicyClickListener): PrivacyDialog {
        this.policyListener = policyClickListener
        return this
    }

    fun setAgreementListener(agreementClickListener: PrivacyDialog.AgreementClickListener): PrivacyDialog {
        this.agreementListener = agreementClickListener
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
