/*
 * Shows an editor panel as an overlay added to the activity's content view rather than in its own
 * window. show builds a full-screen mask holding the panel at the bottom, starts the presenter and
 * marks the pop window state as shown in the view model; dismiss undoes each of these. The mask
 * view also serves as the showing flag, so repeated calls to show or dismiss do nothing. Each
 * companion factory ends in create, which puts a fresh ExtraInfo in place of a missing extra info.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.widget.dialog.EditorDialogType

/**
 * One of the editor's bottom dialogs. It inflates the layout EditorDialogPresenterFactory gives
 * for its type over the activity's content, behind a mask, creates the presenter on it and binds
 * it with the caller's context, the view model, the extra info and this dialog.
 */
class EditorDialog private constructor(
    private val context: Context,
    private val callerContext: Any?,
    private val viewModel: EditorActivityViewModel?,
    val dialogType: EditorDialogType,
    var extraInfo: Any
) {
    /** Asked before a tap on the mask closes the dialog; null lets the mask close it. */
    var shouldDismissOnMaskerClickListener: InputEmptyChecker? = null

    /**
     * Non-null exactly while the dialog is attached; isShowing and the early returns in show and
     * dismiss depend on it.
     */
    private var maskView: FrameLayout? = null
    private var presenter: BasePresenter? = null
    /** The dialog's own observer manager: what its presenters observe ends when it closes. */
    private val observers = Subject<Any>()

    val isShowing: Boolean
        get() = maskView != null

    /**
     * Looks for the activity in host first and then in the dialog's own context, and throws
     * IllegalStateException when neither yields one.
     */
    fun show(host: Any?): EditorDialog {
        if (maskView != null) {
            return this
        }
        val activity = findActivity(host) ?: findActivity(context)
            ?: throw IllegalStateException("EditorDialog needs an activity to show in")
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val config = configFor(dialogType)
        // Null when the activity has no preview container; then every touch outside the panel
        // stays with the mask.
        val preview = activity.findViewById<View>(R.id.preview_operation_view_container)
        val mask = object : FrameLayout(activity) {
            // A touch on the preview goes on to it, which picks and moves what it shows while a dialog is open.
            override fun onTouchEvent(event: MotionEvent): Boolean {
                val area = Rect()
                // Both sides are screen coordinates: the visible rect is global and rawX/rawY are
                // screen positions. Returning false for a touch on the preview lets the content
                // view pass it to views beneath the mask, and the mask's tap listener does not
                // fire.
                val onPreview = preview?.getGlobalVisibleRect(area) == true && area.contains(event.rawX.toInt(), event.rawY.toInt())
                return !onPreview && super.onTouchEvent(event)
            }
        }
        mask.setBackgroundColor(Color.TRANSPARENT)
        // Being clickable, the mask takes touches outside the panel, so the views below get none
        // except on the preview.
        mask.isClickable = true
        mask.setOnClickListener {
            // With no checker, null != false is true and the mask closes; otherwise it closes only
            // when isInputEmpty returns true.
            if (shouldDismissOnMaskerClickListener?.isInputEmpty() != false) {
                dismiss()
            }
        }
        // The mask is given only for layout params, with attachToRoot false; the panel is added
        // below with bottom gravity.
        val panel = LayoutInflater.from(activity).inflate(config.layoutId, mask, false)
        // The panel takes its own taps, so a tap inside it never reaches the mask's dismiss
        // listener.
        panel.isClickable = true
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
        mask.addView(panel, params)
        content.addView(mask, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // maskView and presenter are set before create and bind, so a dismiss started from inside
        // either one tears both down.
        maskView = mask
        presenter = config.presenter
        config.presenter.create(panel)
        // The presenter gets this dialog's observer manager under the key observer_manager;
        // dismiss clears it after destroying the presenter.
        config.presenter.bind(mapOf("observer_manager" to observers), callerContext, viewModel, extraInfo, this)
        viewModel?.setPopWindowState(PopWindowState(dialogType, true))
        return this
    }

    fun dismiss() {
        // maskView is cleared first, so a dismiss reached again while this one runs, for example
        // from the presenter's destroy, returns at once.
        val mask = maskView ?: return
        maskView = null
        presenter?.destroy()
        presenter = null
        observers.clear()
        (mask.parent as? ViewGroup)?.removeView(mask)
        viewModel?.setPopWindowState(PopWindowState(dialogType, false))
    }

    fun close() = dismiss()

    companion object {
        // Both properties return the companion itself, so dialogFactory.create and builder.create
        // reach the same factory.
        val dialogFactory: Companion
            get() = this
        val builder: Companion
            get() = this

        // Every other companion factory delegates here, including the companion's show, which
        // returns the dialog without calling the instance show.
        fun create(
            context: Context,
            callerContext: Any?,
            viewModel: EditorActivityViewModel?,
            type: EditorDialogType,
            extraInfo: Any? = null
        ): EditorDialog = EditorDialog(context, callerContext, viewModel, type, extraInfo ?: ExtraInfo())

        // Unlike create and createDialog, this factory takes a non-null view model; build and show
        // do too.
        fun newInstance(
            context: Context,
            callerContext: Any?,
            viewModel: EditorActivityViewModel,
            type: EditorDialogType,
            extraInfo: Any? = null
        ): EditorDialog = create(context, callerContext, viewModel, type, extraInfo)

        fun createDialog(
            context: Context,
            callerContext: Any?,
            viewModel: EditorActivityViewModel?,
            type: EditorDialogType,
            extraInfo: Any? = null
        ): EditorDialog = create(context, callerContext, viewModel, type, extraInfo)

        fun build(
            context: Context,
            callerContext: Any?,
            viewModel: EditorActivityViewModel,
            type: EditorDialogType,
            extraInfo: Any? = null
        ): EditorDialog = create(context, callerContext, viewModel, type, extraInfo)

        fun show(
            context: Context,
            callerContext: Any?,
            viewModel: EditorActivityViewModel,
            type: EditorDialogType,
            extraInfo: Any? = null
        ): EditorDialog = create(context, callerContext, viewModel, type, extraInfo)

        private fun configFor(type: EditorDialogType): EditorDialogConfig = EditorDialogPresenterFactory.create(type)

        // A fragment gives its activity and a view gives its context; anything else is tried as it
        // is. A fragment with no activity, or a value that is not a context, gives null.
        private fun findActivity(host: Any?): Activity? {
            var context: Any? = when (host) {
                is Fragment -> host.activity
                is View -> host.context
                else -> host
            }
            while (context is ContextWrapper) {
                if (context is Activity) {
                    return context
                }
                // For example, a ContextThemeWrapper around an Activity is not an Activity itself,
                // but its baseContext is, so the next pass returns it.
                context = context.baseContext
            }
            return null
        }
    }
}
