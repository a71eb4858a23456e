/*
 * Lets the user edit a nickname, saves it through LoginErrorHandler, and mirrors it into Flutter's
 * shared preferences. start passes the current name as an extra, and initViews reads it into
 * nickName. A text watcher keeps nickName, the counter, the save button and the clear button in
 * step with the field. Saving wraps the callback-based request in an Observable, writes the
 * preference on success, waits 300 ms, then toasts and closes on the main thread. The subscription
 * is held in disposables, which onDestroy disposes.
 */
package com.kwai.videoeditor.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import com.kwai.videoeditor.R
import io.reactivex.Observable
import unnamed.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import unnamed.ActivityPresenter
import unnamed.ErrorReporter
import unnamed.LoginErrorHandler
import unnamed.NickNameRequest
import unnamed.NickNameResponse
import unnamed.ResponseObserver
import unnamed.ToastUtils
import unnamed.UiSchedulers
import unnamed.VideoEditorApplication

class ModifyNickNameActivity : BaseActivity<ActivityPresenter>() {

    @BindView(R.id.modify_nickname_back)
    lateinit var mBackBtn: ImageView

    @BindView(R.id.modify_nickname_count)
    lateinit var mCountText: TextView

    @BindView(R.id.modify_nickname_clear)
    lateinit var mClearBtn: ImageView

    @BindView(R.id.modify_nickname_save)
    lateinit var mSaveBtn: TextView

    @BindView(R.id.modify_nickname_edit)
    lateinit var mEditText: EditText

    @BindView(R.id.modify_nickname_error_icon)
    lateinit var mErrorIcon: ImageView

    @BindView(R.id.modify_nickname_error_text)
    lateinit var mErrorText: TextView

    @BindView(R.id.modify_nickname_tips)
    lateinit var modifyNickNameTips: TextView

    /**
     * Holds the save subscription so onDestroy can drop it if the activity goes away before the
     * response arrives.
     */
    private val disposables = CompositeDisposable()

    companion object LAUNCHER {

        // Turns the callback request into an Observable; each subscription calls login again with
        // a fresh build of the same builder.
        private class SaveRequestSource(private val requestBuilder: NickNameRequest.Builder) : ObservableOnSubscribe<Boolean> {

            private class SaveResultObserver(private val emitter: ObservableEmitter<Boolean>) : ResponseObserver<NickNameResponse> {
                override fun onCompleted() {

                }
                override fun onError(e: Throwable) {

                }

                /**
                 * A null or unsuccessful response becomes an error carrying the response message,
                 * which is null when the response itself is null.
                 */
                override fun onNext(rsp: NickNameResponse?) {

                    if (rsp != null && rsp.success) {
                        emitter.onNext(true)
                        emitter.onComplete()
                    } else {
                        emitter.onError(Throwable(rsp?.message))
                    }
                }
            }

            override fun subscribe(emitter: ObservableEmitter<Boolean>) {
                LoginErrorHandler.login(requestBuilder.build(),
                        SaveResultObserver(emitter))

            }
        }

        // nickName must be non-null, since initViews asserts the extra with !!.
        fun start(context: Context, nickName: String?) {
            val i = Intent()
            i.putExtra("nick_name", nickName)
            i.setClass(context, ModifyNickNameActivity::class.java)
            context.startActivity(i)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * This file name and the flutter. key prefix follow Flutter's shared_preferences plugin, so
     * Flutter code reads the saved name.
     */
    private val preferences = VideoEditorApplication.getContext().getSharedPreferences("FlutterSharedPreferences", Context.MODE_MULTI_PROCESS)

    /**
     * The text the request will send, kept in step with the field by the watcher in initEditText.
     */
    private var nickName = ""

    private fun initEditText() {
        // The text is set before the watcher is added, so this initial value doesn't run the
        // watcher; initViews sets the counter for it instead.
        mEditText.setText(nickName)
        mEditText.requestFocus()
        mEditText.setSelection(mEditText.text.length)
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    nickName = it.toString()
                    mCountText.text = formatCountText(it.length)
                    // An empty field greys out and disables save and hides the clear button; any
                    // text reverses all three.
                    if (it.isEmpty()) {
                        mSaveBtn.setTextColor(resources.getColor(R.color.white30))
                        mSaveBtn.isClickable = false
                        mClearBtn.visibility = View.GONE
                    } else {
                        mSaveBtn.setTextColor(resources.getColor(R.color.white90))
                        mSaveBtn.isClickable = true
                        mClearBtn.visibility = View.VISIBLE
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    @SuppressLint("CheckResult")
    private fun saveNickName() {

        val builder = NickNameRequest.newBuilder().apply {
            setNickname(nickName)
        }

        // The request sends nickName as it was when save was tapped, while the map below stores
        // the field's text at the time the response arrives.
        val disposable = Observable.create(SaveRequestSource(builder))
                .map { result ->
                    preferences.edit()
                            .putString("flutter.nick_name", mEditText.text.toString())
                            .apply()
                    // The value passes through unchanged. The 300 ms delay that follows holds back
                    // only the success value, since delay does not postpone errors by default.
                    result
                }
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(UiSchedulers.main)
                .subscribe({ isOk ->
                    if (isOk) {
                        ToastUtils.show(R.string.web_save_image_success)
                        finish()
                    }
                }, {
                    // Every error is reported, but a toast follows only when the error carries a
                    // message.
                    ErrorReporter.report("", 132, it)
                    val message = it.message
                    if (message != null) {
                        ToastUtils.show(this, message)
                    }
                })

        disposables.add(disposable)
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_nickname
    }

    @SuppressLint("CheckResult")
    override fun initViews(savedInstanceState: Bundle?) {
        // 12 matches the limit used as the denominator in formatCountText.
        modifyNickNameTips.text = String.format(resources.getString(R.string.edit_name_tips), 2, 12)
        nickName = intent.getStringExtra("nick_name")!!
        mCountText.text = formatCountText(nickName.length)

        initEditText()
        mBackBtn.setOnClickListener {
            onBackPressed()
        }
        mSaveBtn.setOnClickListener {
            saveNickName()
        }
        mClearBtn.setOnClickListener {
            mEditText.setText("")
        }
    }

    /**
     * A count of 5 gives 5/12; a null count prints null/12.
     */
    private fun formatCountText(count: Int?) = "$count/12"

}
