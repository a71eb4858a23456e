/*
 * Lists region buckets and lets the user pick one, saving its key under "bucket_key" in a
 * PreferenceStore. initViews reads the saved key, which defaults to "in", and then creates and
 * attaches the adapter. initData fills the adapter with four fixed entries. Rows reuse
 * DebugListActivity's holder and the debug server item layout.
 */
package com.kwai.videoeditor.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.kwai.videoeditor.R
import unnamed.ActivityPresenter
import unnamed.BucketItem
import unnamed.PreferenceStore
import unnamed.VideoEditorApplication

@SuppressLint("NonConstantResourceId")
class BucketSettingActivity: BaseActivity<ActivityPresenter>() {
    
    @BindView(R.id.debug_server_host_list_back_icon) lateinit var backIcon: View
    @BindView(R.id.debug_server_host_list_recyclerview) lateinit var mRecyclerView: RecyclerView
    private var adapter: BucketListAdapter? = null
    private val objectSharedPreference: PreferenceStore = PreferenceStore(VideoEditorApplication.getContext())
    /**
     * Key of the currently saved bucket, read in initViews and compared in onBindViewHolder to
     * colour rows.
     */
    private var bucketKey = ""
    
    override fun getLayoutId(): Int {
        return R.layout.activity_bucket_setting
    }
    
    override fun initData() {
        val list = arrayListOf(
            BucketItem("印度尼西亚",
                "in"),
            BucketItem(
                "印度",
                "ind"),
            BucketItem(
                "巴基斯坦",
                "pak"),
            BucketItem("巴西", "br")
        )
        // The ?. call skips adding while the adapter is still null, so items only appear if
        // initViews has run before this.
        adapter?.addItems(list)
    }
    
    override fun initViews(savedInstanceState: Bundle?) {
        backIcon.setOnClickListener { finish() }
        bucketKey = objectSharedPreference.getString("bucket_key", "in")
        adapter = BucketListAdapter(this)
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = adapter
    }
    
    /**
     * Inner so that it can read bucketKey and objectSharedPreference of the activity.
     */
    inner class BucketListAdapter(private val activity: Activity) : RecyclerView.Adapter<DebugListActivity.DebugViewHolder>() {
        private val items = ArrayList<BucketItem>()
        override fun getItemCount(): Int {
            return items.size
        }
        
        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: DebugListActivity.DebugViewHolder, position: Int) {
            holder.urlText.text = items[position].name + ":" + items[position].key
            // Each bind sets the colour in both branches because holders are recycled, and a red
            // left from an earlier row would otherwise remain on a reused one. For example, with
            // the key "br" saved, only the row showing "巴西:br" is red.
            if (items[position].key == bucketKey) {
                holder.urlText.setTextColor(Color.RED)
            } else {
                holder.urlText.setTextColor(Color.BLACK)
            }
            // bucketKey itself is not updated here, and the activity finishes right after saving,
            // so the list is not rebound with the new choice.
            holder.rootView.setOnClickListener {
                holder.urlText.setTextColor(Color.RED)
                objectSharedPreference.putString("bucket_key", items[position].key)
                activity.finish()
            }
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, i: Int): DebugListActivity.DebugViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.debug_server_host_item, parent, false)
            return DebugListActivity.DebugViewHolder(view)
        }
        
        /**
         * Appends rather than replaces, so calling it twice shows every entry twice.
         */
        fun addItems(data: ArrayList<BucketItem>) {
            items.addAll(data)
            notifyDataSetChanged()
        }
        
    }
    
}
