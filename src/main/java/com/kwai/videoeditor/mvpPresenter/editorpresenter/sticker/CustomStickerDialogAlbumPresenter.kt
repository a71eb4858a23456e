/*
 * Drives the album picker inside the custom sticker dialog. When bound, it sets up the album list
 * and subscribes to the album cache. Albums are fetched on the IO scheduler and handed to the
 * adapter on the main thread. Tapping the toolbar title or its icon toggles a sliding album panel
 * and rotates the icon. Picking an album writes its name into the title, hides the panel and
 * passes the album to the editor view model. The subscription is disposed in onDestroy.
 */
package com.kwai.videoeditor.mvpPresenter.editorpresenter.sticker

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import com.kwai.videoeditor.R
import com.kwai.videoeditor.mediacache.AlbumCache
import com.kwai.videoeditor.mvpModel.entity.editor.EditorActivityViewModel
import com.kwai.videoeditor.ui.adapter.AlbumsAdapter
import unnamed.AndroidSchedulers
import unnamed.AppContext
import unnamed.BasePresenter
import unnamed.Disposable
import unnamed.ErrorReporter
import unnamed.IoScheduler
import unnamed.Logger2
import unnamed.StickerReporter

class CustomStickerDialogAlbumPresenter : BasePresenter() {
    /**
     * Receives the picked album, so it must be injected before the user can select one.
     */
    lateinit var editorActivityViewModel: EditorActivityViewModel

    @BindView(R.id.album_layout)
    @JvmField
    var mAlbumLayout: LinearLayout? = null

    @BindView(R.id.album_recycleview)
    @JvmField
    var mAlbumRecycleview: RecyclerView? = null

    @BindView(R.id.toolbar_select)
    @JvmField
    var mToolbar_select: TextView? = null

    @BindView(R.id.toolbar_select_icon)
    @JvmField
    var mToolbar_select_icon: ImageView? = null

    /**
     * Kept so that onDestroy can dispose it; otherwise the result callback could still reach the
     * adapter after destruction.
     */
    private var albumSubscription: Disposable? = null
    private var albumsAdapter: AlbumsAdapter? = null
    private var showAnimation: Animation? = null
    private var hideAnimation: Animation? = null
    private val tag = CustomStickerDialogAlbumPresenter::class.java.simpleName

    override fun onBind() {
        super.onBind()
        // The adapter is created here, before subscribing. If it were still null when the albums
        // arrived, the ?. call would silently drop them.
        initViews()
        albumSubscription = AlbumCache.instance.getAlbums
            .subscribeOn(IoScheduler.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ qAlbums -> albumsAdapter?.setAlbums(qAlbums) }, { e ->
                ErrorReporter.instance.report("Y29tLmt3YWkudmlkZW9lZGl0b3IubXZwUHJlc2VudGVyLmVkaXRvcnByZXNlbnRlci5zdGlja2VyLkN1c3RvbVN0aWNrZXJEaWFsb2dBbGJ1bVByZXNlbnRlciRvbkJpbmQkMg==", 62, e)
                // On failure, the error is reported and printed, and the adapter keeps whatever
                // albums it already had.
                e.printStackTrace()
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (albumSubscription != null) {
            albumSubscription!!.dispose()
        }
    }

    private fun showAlbumList() {
        Logger2.log(tag, "xxxx showAlbumList")
        // Loaded on the first show and reused for every later show.
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.slide_in_from_bottom)
        }
        mAlbumLayout?.visibility = View.VISIBLE
        // Stops any animation still running on the panel, such as a slide-out, before the slide-in
        // starts.
        mAlbumLayout?.clearAnimation()
        mAlbumLayout?.startAnimation(showAnimation)
        // The icon sits at -180 degrees while the panel is open and returns to 0 when it is
        // hidden.
        mToolbar_select_icon?.animate()?.rotation(-180f)?.start()
    }

    private fun hideAlbumList() {
        Logger2.log(tag, "xxxx hideAlbumList")
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.slide_out_to_bottom)
        }
        // The listener is reset on each hide. It sets the panel to GONE only after the slide-out
        // ends, so the panel stays visible during the animation. It also scrolls the list back to
        // position 0, so the next opening starts at the first album.
        hideAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                mAlbumLayout?.visibility = View.GONE
                mAlbumRecycleview?.scrollToPosition(0)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        mAlbumLayout?.clearAnimation()
        mAlbumLayout?.startAnimation(hideAnimation)
        mToolbar_select_icon?.animate()?.rotation(0f)?.start()
    }

    private fun initViews() {
        val layoutManager = LinearLayoutManager(activity)
        val dividerItemDecoration = DividerItemDecoration(activity, DividerItemDecoration.VERTICAL)
        // DividerItemDecoration.VERTICAL has the same value as the layout manager's vertical
        // constant, so the list scrolls vertically.
        layoutManager.orientation = DividerItemDecoration.VERTICAL
        mAlbumRecycleview?.layoutManager = layoutManager
        val drawable = AppContext.getContext().getDrawable(R.drawable.divide_shape_17)
        // If the drawable cannot be loaded, the decoration keeps its default divider.
        if (drawable != null) {
            dividerItemDecoration.setDrawable(drawable)
        }
        mAlbumRecycleview?.addItemDecoration(dividerItemDecoration)
        albumsAdapter = AlbumsAdapter(activity, 50)
        mAlbumRecycleview?.adapter = albumsAdapter
        albumsAdapter?.setOnItemClickListener(albumItemClickListener)
        mToolbar_select?.setOnClickListener { toggleAlbumList() }
        mToolbar_select_icon?.setOnClickListener { toggleAlbumList() }
    }

    private fun toggleAlbumList() {
        // A missing panel counts as hidden. In that case showAlbumList runs (its view calls do
        // nothing) and the show report is still sent.
        if (mAlbumLayout != null
            && mAlbumLayout!!.visibility == View.VISIBLE
        ) {
            hideAlbumList()
        } else {
            showAlbumList()
            // The report is sent only when the panel opens, not when it closes.
            StickerReporter.reportAlbumListShow()
        }
    }

    private val albumItemClickListener = object : AlbumsAdapter.OnItemClickListener<RecyclerView.ViewHolder> {
        override fun onItemClick(view: View?, position: Int, holder: RecyclerView.ViewHolder?) {
            selectAlbum(position)
        }
    }

    private fun selectAlbum(position: Int) {
        if (null != albumsAdapter) {
            val album = albumsAdapter?.getItem(position)
            // A position without an item leaves the title, the panel and the view model unchanged.
            if (album == null) return
            val albumName = album.name
            mToolbar_select?.text = albumName
            hideAlbumList()
            // The view model is updated only after the title has changed and the panel has started
            // hiding.
            editorActivityViewModel.setPickedAlbum(album)
            StickerReporter.reportAlbumSelect(albumName)
        }
    }
}
