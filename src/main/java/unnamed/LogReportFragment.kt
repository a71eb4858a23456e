/*
 * Screen for sending logs: it shows the device id and a send button, uploads logs on tap, then
 * either swaps to a result panel on success or restores the button and shows a toast on failure.
 */
package unnamed

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zone.max.R
import io.reactivex.android.schedulers.AndroidSchedulers

class LogReportFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null inflater gives no view.
        return inflater?.inflate(R.layout.fragment_log_report, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back simply finishes the host activity.
        getView()!!.findViewById<ImageView>(com.kwai.videoeditor.R.id.btn_back).setOnClickListener {
            activity.finish()
        }
        getView()!!.findViewById<Button>(com.kwai.videoeditor.R.id.send_log).setText(R.string.log_report_send)
        getView()!!.findViewById<Button>(com.kwai.videoeditor.R.id.send_log).setOnClickListener {
            // Relabelling and disabling the button before the upload starts keeps a second tap
            // from sending again.
            getView()!!.findViewById<Button>(com.kwai.videoeditor.R.id.send_log).setText(R.string.log_report_sending)
            getView()!!.findViewById<Button>(com.kwai.videoeditor.R.id.send_log).isEnabled = false
            UploadLogger.upload("", object : UploadCallback {
                override fun onSuccess() {
                    // Callback results are posted to the main thread, and getView() is
                    // null-checked because the view may be destroyed before the upload finishes.
                    AndroidSchedulers.mainThread().scheduleDirect {
                        getView()?.findViewById<LinearLayout>(com.kwai.videoeditor.R.id.send_layout)?.visibility = View.GONE
                        getView()?.findViewById<LinearLayout>(com.kwai.videoeditor.R.id.result_layout)?.visibility = View.VISIBLE
                    }
                }

                override fun onFailure(errorCode: Int, errorMessage: String) {
                    AndroidSchedulers.mainThread().scheduleDirect {
                        // On failure the button returns to its send label and is enabled again, so
                        // the user can retry.
                        getView()?.findViewById<Button>(com.kwai.videoeditor.R.id.send_log)?.setText(R.string.log_report_send)
                        getView()?.findViewById<Button>(com.kwai.videoeditor.R.id.send_log)?.isEnabled = true
                        ToastUtils.show(VideoEditorApplication.getContext(), VideoEditorApplication.getContext().resources.getString(R.string.log_report_send_failed_tip))
                    }
                }

                // Progress updates are ignored; the button keeps the sending label until the
                // upload ends.
                override fun onProgress(progress: Long, total: Long) {

                }

            })
        }
        // The device id fills the placeholder in the log_report_device_id format string.
        getView()!!.findViewById<TextView>(com.kwai.videoeditor.R.id.device_id).text =
            String.format(resources.getString(R.string.log_report_device_id), DeviceIdProvider.deviceId())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
