package com.kwai.videoeditor.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import unnamed.NetworkConfig
import java.io.File
import java.io.IOException

/**
 * Turns recorded speech or a video's sound into text: sends the files to the recogniser at
 * [NetworkConfig.baseUrl] and shows the text it answers. Tapping the page closes it and tells the
 * parent fragment or the activity, whichever is a [TextRecognizeListener].
 */
class TextRecognizeFragment : Fragment() {

    interface TextRecognizeListener {
        fun onRecognizeClosed() = resetPreviewUi()

        fun resetPreviewUi() {}
    }

    private var call: Call? = null
    private lateinit var textView: TextView

    private val listener: TextRecognizeListener?
        get() = parentFragment as? TextRecognizeListener ?: activity as? TextRecognizeListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        textView = TextView(inflater.context).apply { gravity = Gravity.CENTER }
        return FrameLayout(inflater.context).apply {
            isClickable = true
            addView(textView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            setOnClickListener { listener?.onRecognizeClosed() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("from", args.getString(KEY_FROM) ?: "")
            .addFormDataPart("is_record", args.getBoolean(KEY_IS_RECORD).toString())
        args.getStringArrayList(KEY_FILES)!!.forEach {
            val file = File(it)
            body.addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file))
        }
        val request = Request.Builder().url(NetworkConfig.baseUrl + "ttv/recognize").post(body.build()).build()
        call = client.newCall(request).also {
            it.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) = show("")

                override fun onResponse(call: Call, response: Response) = show(response.use { r -> if (r.isSuccessful) r.body()?.string() ?: "" else "" })
            })
        }
    }

    private fun show(text: String) {
        view?.post { textView.text = text }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        call?.cancel()
    }

    companion object {
        private const val KEY_FILES = "files"
        private const val KEY_IS_RECORD = "is_record"
        private const val KEY_FROM = "from"
        private val client = OkHttpClient()

        /** Null when there is nothing to recognise. */
        fun newInstance(files: List<String>, isRecord: Boolean, from: String): TextRecognizeFragment? {
            if (files.isEmpty()) {
                return null
            }
            return TextRecognizeFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(KEY_FILES, ArrayList(files))
                    putBoolean(KEY_IS_RECORD, isRecord)
                    putString(KEY_FROM, from)
                }
            }
        }
    }
}
