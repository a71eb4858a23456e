/*
 * Holds the starting options for a create flow: source, enabled flag, duration, mode, point and
 * paths. The main constructor replaces null arguments with defaults for the non-null properties,
 * and a copy constructor duplicates another instance. All setters are private, so values are set
 * only by the constructors.
 */
package unnamed

import android.graphics.Point

import com.kwai.videoeditor.proto.kn.VideoEditMode

open class StartCreateInitParams {

    var source: String
        private set

    var enabled: Boolean
        private set

    var duration: Double?
        private set

    var mode: Int
        private set

    var point: Point
        private set

    var paths: List<String>?
        private set

    /**
     * A null source, enabled, mode or point falls back to "source_default", false,
     * VideoEditMode.DEFAULT.value or Point(0, 0); duration and paths stay null.
     */
    constructor(source: String?,
                enabled: Boolean?,
                duration: Double?,
                mode: Int?,
                point: Point?,
                paths: List<String>?) {
        this.source = if (source != null) source else "source_default"
        this.enabled = if (enabled != null) enabled else false
        this.duration = duration
        this.mode = if (mode != null) mode else VideoEditMode.DEFAULT.value
        this.point = if (point != null) point else Point(0, 0)
        this.paths = paths
    }

    /**
     * Copies each field by reference, so both instances share the same Point and the same paths
     * list.
     */
    constructor(startCreateInitParams: StartCreateInitParams) {
        this.source = startCreateInitParams.source
        this.enabled = startCreateInitParams.enabled
        this.duration = startCreateInitParams.duration
        this.mode = startCreateInitParams.mode
        this.point = startCreateInitParams.point
        this.paths = startCreateInitParams.paths
    }

}
