/*
 * Sends template-page events to Analytics. Each event is built from its own parameters plus the
 * session id, page id and feed page name held in this object. Template events add the template's
 * id, name, request id and author id through templateParams. Callers set the shared state first:
 * resetPageId and setCurrentFeedPageName before the events that should carry them, and reset to
 * start a new session.
 */
package unnamed

import com.kwai.videoeditor.vega.model.TemplateData
import java.util.UUID

/**
 * Reports what the template pages show and what the user does with it, through Analytics. Every
 * event carries the session id and the page the feed belongs to.
 */
object ExposureReporter {
    /**
     * Returns the object itself, so calls through instance and direct calls share one state.
     */
    val instance: ExposureReporter
        get() = this

    /**
     * A random id made when the object is first used, replaced only by reset.
     */
    private var sessionId: String = UUID.randomUUID().toString()
    /**
     * Empty until resetPageId runs, so earlier events carry an empty page id.
     */
    private var pageId: String = ""
    private var feedPageName: String = ""

    fun getSessionId(): String = sessionId

    fun getPageId(): String = pageId

    fun resetPageId(page: String) {
        // Appends the current milliseconds, so the page "feed" gets feed_ plus the time, and
        // reopening it gets a new id.
        pageId = page + "_" + System.currentTimeMillis()
    }

    fun setCurrentFeedPageName(name: String) {
        feedPageName = name
    }

    /** Starts a new session, as when a profile page is opened. */
    fun reset() {
        sessionId = UUID.randomUUID().toString()
    }

    private fun log(event: String, params: Map<String, Any?>) {
        // The shared keys are added last, so they replace any per-event key named session_id,
        // page_id or feed_page.
        Analytics.logEvent(event, params + mapOf("session_id" to sessionId, "page_id" to pageId, "feed_page" to feedPageName))
    }

    /**
     * A null template still yields all four keys, each with a null value.
     */
    private fun templateParams(data: TemplateData?): Map<String, Any?> =
        mapOf("template_id" to data?.id, "template_name" to data?.name, "request_id" to data?.requestId, "author_id" to data?.user?.userId)

    fun reportEnterPage(startTime: Long) = log("mv_page_enter", mapOf("start_time" to startTime))

    fun reportPageEnter(page: String) = log("page_enter", mapOf("page" to page))

    fun reportTemplateList(ids: String, tabId: String, cursor: String, requestId: String) =
        log("mv_list_load", mapOf("ids" to ids, "tab_id" to tabId, "pcursor" to cursor, "request_id" to requestId))

    fun exposeMvItem(source: String, position: Int, item: TemplateData) =
        log("mv_item_show", templateParams(item) + mapOf("source" to source, "position" to position))

    fun exposeMvItemStay(source: String, position: Int, seconds: Long, item: TemplateData) =
        log("mv_item_stay", templateParams(item) + mapOf("source" to source, "position" to position, "duration" to seconds))

    fun reportItemClick(tabId: String, position: Int, data: TemplateData) =
        log("mv_item_click", templateParams(data) + mapOf("tab_id" to tabId, "position" to position))

    fun reportAuthorClick(data: TemplateData, from: String) = log("mv_author_click", templateParams(data) + mapOf("from" to from))

    /**
     * The three reportShow overloads are told apart by their parameter types and send different
     * events.
     */
    fun reportShow(id: String?, type: String) = log("collection_show", mapOf("id" to id, "type" to type))

    fun reportShow(position: Int, id: String?) = log("profile_item_show", mapOf("id" to id, "position" to position))

    fun reportShow(data: TemplateData?) = log("mv_detail_show", templateParams(data))

    fun reportClick(id: String?, type: String, position: Int) =
        log("collection_click", mapOf("id" to id, "type" to type, "position" to position))

    fun reportClick(position: Int, id: String?) = log("profile_item_click", mapOf("id" to id, "position" to position))

    fun reportTemplateEvent(data: TemplateData?, event: String) = log(event, templateParams(data))

    /**
     * Shorthand for the mv_use event on a template.
     */
    fun report(data: TemplateData?) = reportTemplateEvent(data, "mv_use")

    fun reportPlatformClick(data: TemplateData?, platform: String?) =
        log("mv_share_platform_click", templateParams(data) + mapOf("platform" to platform))

    fun reportAction(data: TemplateData?, action: String) = log("mv_detail_action", templateParams(data) + mapOf("action" to action))

    /**
     * Sends the same event as the two-argument form, with a position key added.
     */
    fun reportAction(data: TemplateData?, action: String, position: String) =
        log("mv_detail_action", templateParams(data) + mapOf("action" to action, "position" to position))

    fun reportEnterProfile(data: TemplateData?, action: String) = log("mv_enter_profile", templateParams(data) + mapOf("action" to action))

    fun reportLike(isLiked: Boolean, data: TemplateData?, from: String) =
        log("mv_like", templateParams(data) + mapOf("liked" to isLiked, "from" to from))

    fun reportDataMissing(restored: Boolean) = log("mv_detail_data_missing", mapOf("restored" to restored))

    fun reportTemplateExit(data: TemplateData?, pageTag: PageTag) =
        log("mv_detail_exit", templateParams(data) + mapOf("page" to pageTag.pageName, "activity" to pageTag.activityName))

    fun reportPageDuration(seconds: Double, pageTag: PageTag) =
        log("page_duration", mapOf("page" to pageTag.pageName, "activity" to pageTag.activityName, "duration" to seconds))

    /**
     * Values go into the event unchanged, so the units of duration, elapsed and progress are
     * whatever the caller passes.
     */
    fun reportProgress(data: TemplateData?, playCount: Int, duration: Long, elapsed: Long, progress: Long, position: Int) =
        log("mv_play_progress", templateParams(data) + mapOf(
            "play_count" to playCount, "duration" to duration, "elapsed" to elapsed, "progress" to progress, "position" to position
        ))
}
