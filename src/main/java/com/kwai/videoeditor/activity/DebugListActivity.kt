/*
 * Provides a debug screen for choosing the server host and toggling three request and install
 * flags. Non-overseas builds fetch the host list from a debug service on a background thread and
 * fill the list on the main thread; overseas builds use two fixed entries. Tapping a row switches
 * the host and closes the screen. Each switch shows a stored preference and writes it back
 * whenever it changes.
 */
package com.kwai.videoeditor.activity

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mvpModel.entity.DebugServerItem
import com.kwai.videoeditor.mvpModel.entity.DebugServerList
import com.kwai.videoeditor.ui.fragment.MainUserTabPageHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import unnamed.AbTestConfig
import unnamed.ActivityPresenter
import unnamed.AppContext
import unnamed.ErrorReporter
import unnamed.Logger2
import unnamed.PreferenceStore
import unnamed.RetrofitManager
import unnamed.ServerHostSwitcher

class DebugListActivity : BaseActivity<ActivityPresenter>() {

    @BindView(R.id.debug_recycler_view)
    lateinit var mRecyclerView: RecyclerView
    @BindView(R.id.cb_direct_request)
    lateinit var directSwitch: Switch
    @BindView(R.id.cb_standard_request)
    lateinit var standardSwitch: Switch
    @BindView(R.id.cb_simulate_new_install_user)
    lateinit var simulateNewUser: Switch
    /**
     * Disposed in onDestroy, which cancels a server-list request that has not finished yet.
     */
    private val disposables = CompositeDisposable()
    private val tag = "DebugListActivity"
    /**
     * A separate named store; its keys carry a "flutter." prefix.
     */
    private val flutterPrefs = PreferenceStore(AppContext.getContext(), "FlutterSharedPreferences")
    private val prefs = PreferenceStore(AppContext.getContext())
    private lateinit var adapter: DebugListAdapter

    override fun getLayoutId() = R.layout.activity_debug_list

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        if (!AbTestConfig.isOverseas()) {
            // The adapter and layout manager are attached only in the success callback. If the
            // request fails, the error is reported and logged, and the list stays without an
            // adapter.
            disposables.add(RetrofitManager.getDebugService().getServerList("serverDebugHost")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it?.apply {
                        val list = ArrayList<DebugServerItem>()
                        list.addAll(data)
                        adapter = DebugListAdapter(this@DebugListActivity)
                        adapter.addItems(list)

                        mRecyclerView.layoutManager = LinearLayoutManager(this@DebugListActivity)
                        mRecyclerView.adapter = adapter
                    }
                }, { e ->
                    ErrorReporter.report("", 88, e)
                    Logger2.error(tag, "init error $e")
                }))
        } else {
            // Overseas builds skip the network and list two hard-coded hosts, identified by type 0
            // and type 2.
            val debugServerList = DebugServerList(
                arrayListOf(
                    DebugServerItem("https://api-master.staging.example", 0, "海外测试"),
                    DebugServerItem("https://api.prod.example/", 2, "海外正式")
                )
            )
            adapter = DebugListAdapter(this@DebugListActivity)
            adapter.addItems(debugServerList.data)

            mRecyclerView.layoutManager = LinearLayoutManager(this@DebugListActivity)
            mRecyclerView.adapter = adapter
        }

        //切换直接请求服务器
        directSwitch.isChecked = prefs.getInt("debug_direct_request_key", 0).let { it == 1 }
        directSwitch.setOnCheckedChangeListener { _, isChecked ->
            prefs.putInt("debug_direct_request_key", if (isChecked) 1 else 0)
        }

        //切换标准的网络请求
        standardSwitch.isChecked = flutterPrefs.getBoolean("flutter.debug_standard_request_key", false)
        standardSwitch.setOnCheckedChangeListener { _, isChecked ->
            flutterPrefs.putBoolean("flutter.debug_standard_request_key", isChecked)
        }

        //模拟新用户
        simulateNewUser.isChecked = MainUserTabPageHelper.isNewInstallUser()
        // The initial state comes from isNewInstallUser. Turning it on writes a fixed install
        // version code and clears the dialog-shown flag; turning it off writes version code 1 and
        // sets the flag.
        simulateNewUser.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                prefs.putInt("sp_key_install_version_code", 204000)
                prefs.putBoolean("sp_key_user_tab_dialog_had_showed", false)
            } else {
                prefs.putInt("sp_key_install_version_code", 1)
                prefs.putBoolean("sp_key_user_tab_dialog_had_showed", true)
            }
        }

        @OnClick
        fun onCloseClick(view: View) {
            finish()
        }
    }

    override fun initData() {
    }

    class DebugViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view
        val urlText: TextView = view.findViewById(R.id.debug_server)
    }

    /**
     * Items are only appended through addItems, and addItems is called before the adapter is
     * attached, so the first layout sees the full list.
     */
    class DebugListAdapter(private val activity: Activity) : RecyclerView.Adapter<DebugViewHolder>() {
        private val items = arrayListOf<DebugServerItem>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.debug_server_host_item, parent, false)
            return DebugViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The row whose url exactly equals the current host is drawn red, and all others black. A
         * tap switches to that row's type and url and then closes the screen.
         */
        override fun onBindViewHolder(holder: DebugViewHolder, position: Int) {
            holder.urlText.text = "${items[position].title}:${items[position].url}"
            if (items[position].url == RetrofitManager.getCurrentHost()) {
                holder.urlText.setTextColor(Color.RED)
            } else {
                holder.urlText.setTextColor(Color.BLACK)
            }
            holder.rootView.setOnClickListener {
                ServerHostSwitcher.switchHost(items[position].type, items[position].url)
                activity.finish()
            }
        }

        /**
         * Appends without removing anything, so calling it twice with the same data lists
         * duplicates.
         */
        fun addItems(data: ArrayList<DebugServerItem>) {
            items.addAll(data)
        }
    }
}
