/*
 * Shows a splash fragment taken from SplashDataManager, then hands off to the intent that start2
 * passed in. A listener registered with SplashFacade, the onResume check and onSplashFinished all
 * lead into launchNextPage. A flag lets that method act only once. It then starts either
 * AdSplashActivity or a copy of the pending intent, and finishes this activity without a
 * transition animation. The back key is swallowed while the splash is up.
 */
package com.kwai.videoeditor.ksad

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import com.kwai.videoeditor.R
import com.kwai.videoeditor.activity.AdSplashActivity
import com.kwai.videoeditor.activity.BaseActivity
import com.trello.rxlifecycle3.components.support.RxFragment

import unnamed.ActivityPresenter
import unnamed.HomeSplashState
import unnamed.LaunchTypeProvider
import unnamed.Logger2
import unnamed.SplashDataManager
import unnamed.SplashFacade
import unnamed.SplashPageListener
import unnamed.SplashTypeProvider

class SdkSplashActivity : BaseActivity<ActivityPresenter>() {

  private val TAG = "SdkSplashActivity"

  /**
   * Read from the "pending_intent" extra in onCreate. When it is null, launchNextPage starts
   * nothing and only finishes.
   */
  private var pendingIntent: Intent? = null

  /**
   * Set on the first launchNextPage call, so later triggers from the listener or onResume return
   * early.
   */
  var splashHandled = false
  /**
   * True only once showFragment has added a fragment. It decides whether launchNextPage goes
   * through AdSplashActivity.
   */
  var splashShowed = false

  /**
   * Records the last state the listener reported.
   */
  var splashState = 0
  override fun initViews(savedInstanceState: Bundle?) {
  }

  override fun getLayoutId(): Int {
    return R.layout.include_lanuch_video_view
  }

  override fun initData() {
  }

  /**
   * Registered in loadSplashFragment and removed in onDestroy, so callbacks stop once the activity
   * is gone.
   */
  private val splashListener = object : SplashPageListener {
    override fun notifyStateChange(homeSplashState: HomeSplashState) {
      Logger2.log(TAG,
          "notifyStateChange: state:" + homeSplashState.state + " finish reason: " + homeSplashState.finishReason)
      splashState = homeSplashState.state
      // States 4 and 5 both launch the next page. Any other state is only logged and stored.
      when (homeSplashState.state) {
        5 -> {
          launchNextPage()
        }
        4 -> {
          launchNextPage()
        }

      }
    }

    override fun onSplashFragmentReady(fragment: RxFragment) {
      showFragment(fragment)
    }

    override fun onSplashFinished() {
      launchNextPage()
    }
  }

  override fun finish() {
    super.finish()
    overridePendingTransition(0, 0)
  }

  /**
   * Logs before the guard, so repeated calls still appear in the log.
   */
  private fun launchNextPage() {
    Logger2.log(TAG,
        "getSplashTypeWhenNoSdkSplash:" + SplashTypeProvider.getSplashTypeWhenNoSdkSplash() + ", isSplashShowed: " + splashShowed)
    if (splashHandled) {
      return
    }
    splashHandled = true
    // Type 1 with no fragment shown sends the pending intent to AdSplashActivity instead of
    // starting it here.
    if (SplashTypeProvider.getSplashTypeWhenNoSdkSplash() == 1 && !splashShowed) {
      Logger2.log(TAG, "AdSplashActivity.startSplashActivity")
      pendingIntent?.let { AdSplashActivity.start(this, it) }
    } else {
      pendingIntent?.let {
        // Works on a clone, so the intent held in pendingIntent is not changed.
        val intent = it.clone() as Intent
        val extras =it.extras
        if (extras != null) {
          intent.putExtras(extras)
        }
        // Clears only the new-task bit. For example, flags NEW_TASK|CLEAR_TOP (0x14000000) become
        // CLEAR_TOP (0x04000000).
        intent.flags = intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK.inv()
        intent.putExtra("launch_from_splash", true)
        Logger2.log(TAG, "startActivity()")
        startActivity(intent)
      }
    }
    // Runs even when pendingIntent is null, so the splash always closes here.
    finish()
    overridePendingTransition(0, 0)
  }

  companion object {
    /**
     * The pending intent travels as a parcelable extra, and the extra is left out when it is null.
     */
    fun start2(context: Context, pendingIntent: Intent?) {
      val intent = Intent(context, SdkSplashActivity::class.java)
      if (pendingIntent != null) {
        intent.putExtra("pending_intent", pendingIntent)
      }
      context.startActivity(intent)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // These are applied before super.onCreate, so they take effect for the first frame.
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    overridePendingTransition(0, 0)
    super.onCreate(savedInstanceState)
    Logger2.log(TAG, "onCreate()")
    // Read before loadSplashFragment registers the listener, so any launch already has the intent.
    pendingIntent = intent.getParcelableExtra<Intent?>("pending_intent")
    loadSplashFragment()
  }

  override fun onDestroy() {
    Logger2.log(TAG, "onDestroy()")
    SplashFacade.removeSplashListener(splashListener)
    super.onDestroy()
  }

  override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
    // Consumes back so the user cannot leave the splash. Every other key goes to the default
    // handling.
    return if (keyCode == KeyEvent.KEYCODE_BACK) {
      true
    } else {
      super.onKeyDown(keyCode, event)
    }
  }

  override fun onResume() {
    super.onResume()
    Logger2.log(TAG, "onResume()")
    val splashManager = SplashDataManager.getInstance()
    // If the manager already reports state 4 on resume, the next page starts here. splashHandled
    // stops a second launch.
    if (splashManager.getSplashState() == 4) {
      launchNextPage()
    }

  }

  override fun onStop() {
    super.onStop()
  }

  private fun loadSplashFragment() {
    // Removing first keeps repeated calls from registering the same listener twice.
    SplashFacade.removeSplashListener(splashListener)
    SplashFacade.addSplashListener(splashListener)
    val splashManager = SplashDataManager.getInstance()
    val fragment = splashManager.getSplashFragment()

    if (fragment != null) {
      showFragment(fragment)
    } else {
      // With no fragment ready and launch type 1, the activity just finishes and does not start
      // the pending intent. Otherwise it waits for the listener.
      if (LaunchTypeProvider.getLaunchType() == 1) {
        finish()
      }
    }
  }


  /**
   * Goes full screen with a translucent status bar. On Android P and later, layout extends into
   * the short-edge display cutout.
   */
  private fun setupFullScreenWindow() {
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    val lp = window.attributes
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {/* Android P:刘海屏全面屏设备 */
      //允许延伸到刘海区显示
      lp.layoutInDisplayCutoutMode =
          WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

      window.attributes = lp
    }
  }

  private fun showFragment(baseSplashFragment: RxFragment) {
    val transaction = supportFragmentManager.beginTransaction()

    // If the fragment is already attached elsewhere, this activity finishes instead of showing it.
    if (!baseSplashFragment.isAdded) {
      splashShowed = true
      transaction.add(R.id.splash_content, baseSplashFragment)
      // Commits synchronously, so root_view can be styled at once, and tolerates being called
      // after state has been saved.
      transaction.commitNowAllowingStateLoss()
      (findCachedView(R.id.root_view) as FrameLayout).setBackgroundColor(resources.getColor(R.color.black))
      setupFullScreenWindow()
    } else {
      finish()
    }
  }

  var viewCache: HashMap<Int, View>? = null

  /**
   * Builds the cache lazily. A null lookup is stored but treated as a miss, so findViewById runs
   * again next time.
   */
  fun findCachedView(id: Int): View? {
    if (viewCache == null) {
      viewCache = HashMap()
    }
    var v: View? = viewCache!![id]
    if (v == null) {
      v = findViewById(id)
      viewCache!![id] = v
    }
    return v
  }
}
