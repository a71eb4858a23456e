/*
 * Follows one export to its end. The project comes from the intent; the activity binds to
 * ExportService and registers a binder listener under the project's id, then maps each reported
 * state onto the progress view model. Success sets full progress, while failure or cancellation
 * closes the screen. In onDestroy the listener is unregistered and the service unbound, and
 * backPressListeners get the back key first, newest first.
 */
package com.kwai.videoeditor.activity

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.export.ExportProgressViewModel
import com.kwai.videoeditor.mvpModel.entity.export.ExportStateEntity
import com.kwai.videoeditor.proto.kn.ExportProjectModel
import com.kwai.videoeditor.service.ExportService
import com.kwai.videoeditor.ui.fragment.ExportFragment
import unnamed.BackPressListener
import unnamed.ExportManager
import unnamed.ExportProject
import unnamed.IExportService
import unnamed.IExportTaskListener

/**
 * The export screen: it follows the progress ExportService reports for the project that
 * ExportManager handed it, and once the video is written shows the result with its share row
 * (ExportFragment).
 */
class ExportActivity : AppCompatActivity() {

    enum class LaunchExportFrom {
        EDITOR,
        MV,
        SPARK
    }

    lateinit var exportProject: ExportProject
    lateinit var progressViewModel: ExportProgressViewModel
    val backPressListeners = ArrayList<BackPressListener>()

    private var exportService: IExportService? = null
    private var serviceBound = false

    private val exportListener = object : IExportTaskListener.Stub() {
        override fun onExportTaskUpdate(state: ExportStateEntity) {
            // Binder callbacks may arrive off the main thread, so each update is posted to the UI
            // thread before it touches the view model.
            runOnUiThread { this@ExportActivity.onExportStateChanged(state) }
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            val service = IExportService.Stub.asInterface(binder) ?: return
            exportService = service
            val projectId = exportProject.videoProject.id
            service.registerListener(projectId, exportListener)
            // Also fetches the state already reached, so progress shows even if the export
            // advanced before the listener was registered.
            service.getExportState(projectId)?.let { onExportStateChanged(it) }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            exportService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_export)
        val bytes = intent.getByteArrayExtra(ExportManager.EXTRA_EXPORT_PROJECT)
        // A missing extra falls back to an empty ExportProject instead of closing the screen.
        exportProject = if (bytes != null) ExportProject(ExportProjectModel.parseFrom(bytes) as ExportProjectModel) else ExportProject()
        progressViewModel = ViewModelProviders.of(this).get(ExportProgressViewModel::class.java)
        progressViewModel.onCancel = { cancelExport() }
        // Only a fresh start adds the fragment; after recreation the fragment manager restores it,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.export_fragment_container, ExportFragment())
                .commitNow()
        }
        // The result is kept so that onDestroy unbinds only a connection that was actually made.
        serviceBound = bindService(Intent(this, ExportService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    private fun onExportStateChanged(state: ExportStateEntity) {
        when (state.exportState) {
            // Progress is the fraction scaled to 0..10000, capped at 9999 while processing so that
            // only success shows 10000. For example, 0.4567 gives 4567, and 1.0 reported while
            // still processing gives 9999.
            ExportStateEntity.EXPORT_STATE_PROCESSING -> progressViewModel.setProgress((state.progress * 10000).toInt().coerceIn(0, 9999))
            ExportStateEntity.EXPORT_STATE_SUCCESS -> progressViewModel.setProgress(10000)
            ExportStateEntity.EXPORT_STATE_FAILED, ExportStateEntity.EXPORT_STATE_CANCLE -> finish()
        }
    }

    private fun cancelExport() {
        exportService?.cancelExport(exportProject.videoProject.id)
        finish()
    }

    override fun onBackPressed() {
        // Iterates a copy so that a listener can remove itself while handling the key; the most
        // recently added listener is asked first.
        if (ArrayList(backPressListeners).asReversed().any { it.onBackPressed() }) {
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        exportService?.unregisterListener(exportProject.videoProject.id, exportListener)
        if (serviceBound) {
            unbindService(connection)
            serviceBound = false
        }
        super.onDestroy()
    }

    companion object {
        /** Renders [exportProject] and opens this screen for it. */
        @JvmStatic
        fun launch(context: Context, exportProject: ExportProject, tag: String?, from: LaunchExportFrom) =
            ExportManager.export(context, exportProject, tag, from.name)
    }
}
