/*
 * Base for timeline segments: an overridable start time defaulting to 0 and a nullable type.
 */
package unnamed

import com.kwai.videoeditor.models.timeline.base.segment.SegmentType

abstract class TimelineSegment {
    /**
     * 此片段在整个轨道上的位置
     * */
    open var startTime: Long = 0
    open var segmentType: SegmentType? = null
}
