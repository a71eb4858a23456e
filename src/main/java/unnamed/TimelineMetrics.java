/*
 * Fills static pixel sizes and paints for drawing a timeline from one Context. init must run
 * before any of them is read; until then every int except timeScaleBase is 0, and displayMetrics
 * and every Paint are null. init stores displayMetrics and the display width, converts dp values
 * to pixels, reads dimension and color resources, and builds five paints. It then copies or
 * combines earlier results into the upper-case layout fields. The order matters because later
 * steps read fields set earlier: screenWidth before scaleByScreenWidth, and the marker and cursor
 * values before the upper-case copies.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.zone.max.R;

/**
 * Timeline dimensions (thumbnail size, cursor lengths, marker heights, etc.)
 * and paints, exposed as public static fields and filled in by
 * {@link #init(Context)}.
 */
public class TimelineMetrics {

    /**
     * Set by init. The local dpToPx reads it, so calling dpToPx before init hands null metrics to
     * TypedValue.applyDimension, which throws NullPointerException for dip units.
     */
    public static DisplayMetrics displayMetrics;
    /**
     * The width Display.getSize reports for the default display. This can be smaller than the
     * physical screen because system decorations may be excluded.
     */
    public static int screenWidth;
    /**
     * The factor given to scaleByScreenWidth, counted in ten-thousandths of screenWidth, so 100
     * means one percent.
     */
    public static int timeScaleBase = 100;

    public static int strokeWidthPx; // 2
    public static int thumbMarkWidth; // 13
    public static int cursorWidth; // 3
    public static int markWidthPx; // 4
    public static int lineWidthPx; // 1
    public static int trackHeightPx;
    public static int thumbnailWidthPx;
    public static int thinLinePx; // 1.5
    public static int selectCoverWidthPx;
    public static int selectCoverOffsetPx;

    public static int dividerPx;
    public static int handlePx;
    public static int topMarginPx;
    public static int smallPaddingPx; //2
    public static int zeroPx; //0
    public static int wideLengthPx; //34
    public static int thumbnailMarkPx;  // thumb view上方的mark的高
    public static int markPaddingPx; //5
    public static int markInsetPx; //13
    public static int edgeInsetPx; //8
    public static int barPx; //3

    public static int gapPx; //1

    public static int trackWidthPx; //18
    public static int midPaddingPx;  //4
    public static int outerPaddingPx;  //6
    public static int tinyPaddingPx;  // 3

    public static int bigTopPx;  //26

    /*metadata*/
    public static int secondTimelineMarginTop;
    public static int markerFacemagicHeight;
    public static int tagButtonWidth;
    public static int secondMarkerHeight;
    public static int markerTagButtonOffset;
    public static int normalCursorLength;
    public static int secondAxisCursorLength;
    public static int thirdAxisCursorLength;
    public static int thirdMarkerSelectCursorLength;
    public static int fourthMarkerSelectCursorLength;

    public static int tagTopPx;
    public static int tagHeightPx;

    public static Paint borderPaint;
    public static Paint labelPaint;
    public static Paint speedPaint;
    public static Paint axisFilterPaint;
    public static Paint filterNamePaint;

    public static int shortcutNormalHeight;  // 放group，entry的快捷方式的高奥
    public static int shortcutFirstAxisHeight;  // 放第一轨的快捷方式的高度
    public static int shortcutSecondAxisHeight;  // 放第二轨的快捷方式的高度
    public static int shortcutThirdAxisHeight;  // 放第三轨的快捷方式的高度

    public static int thumbnailHeight;
    public static int thumbnailMarkHeight;

    public static int audioMarkHeight;
    /*audio track*/
    public static int audioMarkHeightPx;
    public static int audioMarkWaveHeight;

    public static int defaultMarkTopPx;

    public static int textSpacing; // 20


    public static int innerPaddingPx; // 2
    public static int dp16; // 16
    /*时间轴*/
    // 负的，marker和axis的位置
    public static int negMarginPx; //20
    public static int leftOffsetPx; //37
    public static int zeroOffsetPx;
    public static int cursorMarginPx; //5
    public static int timeLineCursorMarginTop;

    /* main axis layout (NewTimeAxisView) */
    public static int SCREEN_WIDTH;
    public static int TRACK_HEIGHT;
    public static int TRACK_TOP_MARGIN;
    public static int TRACK_SPACING;
    public static int TAG_TOP_MARGIN;
    public static int TAG_LEFT_MARGIN;
    public static int AUDIO_TOP_MARGIN;
    public static int AUDIO_LINE_OFFSET;
    public static int TEXT_LINE_OFFSET;
    public static int LINE_TOP_OFFSET;
    public static int RECORD_TOP_MARGIN;
    public static int BG_HEIGHT;
    public static int BG_SHRUNK_HEIGHT;
    public static int INDICATOR_OFFSET;
    /** How far the shortcut menu slides while it shows or hides. */
    public static int MENU_SLIDE_OFFSET;
    public static int COVER_WIDTH;
    public static int COVER_MARGIN;
    public static int SOUND_TEXT_WIDTH;
    public static int CURSOR_HEIGHT_MIN;
    public static int CURSOR_HEIGHT_NORMAL;
    public static int CURSOR_HEIGHT_SELECTED;
    public static int CURSOR_HEIGHT_TWO_ROWS;
    public static int CURSOR_HEIGHT_VIDEO_MARKER;
    public static int TRACK_SHIFT_FIRST;
    public static int TRACK_SHIFT_SECOND;
    public static int TRACK_SHIFT_OTHER;
    public static int TAIL_WIDTH;
    public static int TAIL_SPACING;
    public static int TRAILER_MARGIN;
    public static int TRANSITION_SIZE;
    /* tag row markers (MarkerViewManager and the marker views) */
    public static int baseHeight;
    public static int baseMarkerTop;
    public static int firstTrackOffset;
    public static int labelOffset;
    public static int trackHeight;
    public static int indicatorHeight;
    public static int indicatorBottomMargin;
    public static int labelMarginStart;
    public static int titleMargin;
    public static int tagButtonHeight;

    /**
     * Treats factor as parts per ten thousand of screenWidth and truncates toward zero. With
     * screenWidth 1080 and factor 100, 1080 * 100 / 10000 = 10.8, which gives 10. Returns 0 until
     * init has stored screenWidth.
     */
    public static int scaleByScreenWidth(double factor) {
        return (int) ((screenWidth * factor) / 10000d);
    }

    /**
     * TypedValue multiplies dp by displayMetrics.density, and the int cast drops the fraction. For
     * example, at density 2.75, 13.5 dp is 37.125 and becomes 37.
     */
    public static int dpToPx(double dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, displayMetrics);
    }

    public static void init(Context context){
        // Stored first because every call to the local dpToPx below depends on it.
        displayMetrics = context.getResources().getDisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point sizePoint = new Point();
        display.getSize(sizePoint);
        // This first block converts through DeviceIdProvider.dpToPx rather than the local dpToPx;
        // the local helper takes over after topMarginPx.
        strokeWidthPx = DeviceIdProvider.dpToPx(2f);
        thumbMarkWidth = DeviceIdProvider.dpToPx(13f);
        cursorWidth = DeviceIdProvider.dpToPx(3f);
        markWidthPx = DeviceIdProvider.dpToPx(4f);
        lineWidthPx = DeviceIdProvider.dpToPx(1f);
        DeviceIdProvider.dpToPx(48f);

        thumbnailWidthPx = DeviceIdProvider.dpToPx(42.5f);

        thinLinePx = DeviceIdProvider.dpToPx(1.5f);

        DeviceIdProvider.spToPx(AppContext.getContext(), 10f);

        dividerPx = DeviceIdProvider.dpToPx(1f);
        handlePx = DeviceIdProvider.dpToPx(20f);

        DeviceIdProvider.dpToPx(12f);

        // Assigned before scaleByScreenWidth is first called further down, because that method
        // reads it.
        screenWidth = sizePoint.x;

        topMarginPx = DeviceIdProvider.dpToPx(7f);
        dpToPx(5);
        dpToPx(13.45);
        dpToPx(42.25);
        smallPaddingPx = dpToPx(2);
        zeroPx = dpToPx(0);
        wideLengthPx = dpToPx(34);
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 for a non-zero size.
        // thumbnailMarkHeight reads the same resource the same way, so the two values are equal.
        thumbnailMarkPx = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_mark_height);

        markPaddingPx = dpToPx(5);
        dpToPx(9.6);
        markInsetPx = dpToPx(13);
        dpToPx(3);
        dpToPx(10);
        dpToPx(14);
        bigTopPx = dpToPx(26);
        barPx = dpToPx(3);
        dpToPx(18.25);
        edgeInsetPx = dpToPx(8);
        gapPx = dpToPx(1);
        dpToPx(2);
        dpToPx(3);
        dpToPx(3);
        scaleByScreenWidth(timeScaleBase);
        dpToPx(8);
        dpToPx(8);
        // getDimensionPixelOffset truncates the resource instead of rounding it.
        selectCoverWidthPx = context.getResources().getDimensionPixelOffset(R.dimen.time_line_select_cover_width);
        selectCoverOffsetPx = context.getResources().getDimensionPixelOffset(R.dimen.time_line_select_cover_width);
        dpToPx(17);
        trackWidthPx = dpToPx(18);
        // Converts 96 dp in one step, so the result can differ from twice dpToPx(48). At density
        // 2.6, 249.6 becomes 249, while 2 * 124 is 248.
        trackHeightPx = dpToPx(48*2);
        dpToPx(22.45);

        context.getResources().getDimension(R.dimen.sticker_timeline_height);
        context.getResources().getDimension(R.dimen.double_timeline_height);
        context.getResources().getDimension(R.dimen.normal_timeline_height);

        /*metadata*/
        secondTimelineMarginTop = (int)context.getResources().getDimension(R.dimen.second_timeline_margintop);
        markerFacemagicHeight = (int) context.getResources().getDimension(R.dimen.marker_facemagic_height);
        tagButtonWidth = (int) (context.getResources().getDimension(R.dimen.tagbtn_width));
        float tagButtonHeight = (context.getResources().getDimension(R.dimen.tagbtn_height));
        final int normalMarkerHeight = (int)(context.getResources().getDimension(R.dimen.normal_marker_height));
        secondMarkerHeight = (int) context.getResources().getDimension(R.dimen.second_marker_height);
        markerTagButtonOffset = (int)(context.getResources().getDimension(R.dimen.marker_tagbtn_offset));
        float markerGap = (context.getResources().getDimension(R.dimen.marker_gap));
        final int stickerEditViewHeight = (int) context.getResources().getDimension(R.dimen.sticker_editview_height);
        final int stickerEditViewHeightTaller = (int) context.getResources().getDimension(R.dimen.sticker_editview_height_taller);
        // Later copied into baseMarkerTop, so it has to be set before the upper-case block.
        tagTopPx = dpToPx(10);
        normalCursorLength = (int) context.getResources().getDimension(R.dimen.normal_cursor_length);
        secondAxisCursorLength = (int) context.getResources().getDimension(R.dimen.second_axis_cursor_length);
        thirdAxisCursorLength = (int) context.getResources().getDimension(R.dimen.third_axis_cursor_length);
        thirdMarkerSelectCursorLength = (int) (context.getResources().getDimension(R.dimen.third_marker_select_cursor_length));
        fourthMarkerSelectCursorLength = (int) (context.getResources().getDimension(R.dimen.fourth_marker_select_cursor_length));
        float subtitleTimelineHeight = context.getResources().getDimension(R.dimen.subtitle_timeline_height);
        float subtitlePanelTopHeight = context.getResources().getDimension(R.dimen.subtitle_panel_top_height);
        float subtitlePanelDefaultHeight = context.getResources().getDimension(R.dimen.subtitle_panel_default_height);

        shortcutNormalHeight = (int) context.getResources().getDimension(R.dimen.shortcut_normal_height);
        shortcutFirstAxisHeight = (int)context.getResources().getDimension(R.dimen.shortcut_first_axis_height);
        shortcutSecondAxisHeight = (int)context.getResources().getDimension(R.dimen.shortcut_second_axis_height);
        shortcutThirdAxisHeight = (int)context.getResources().getDimension(R.dimen.shortcut_third_axis_height);
        thumbnailHeight = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_height);
        thumbnailMarkHeight = context.getResources().getDimensionPixelSize(R.dimen.thumbnail_mark_height);
        final int axisHeight = context.getResources().getDimensionPixelSize(R.dimen.axis_height);

        // This value rounds the audio_mark_height resource, while audioMarkHeightPx below
        // truncates the same resource. A resource of 20.6 px therefore gives 21 here and 20 there.
        audioMarkHeight = context.getResources().getDimensionPixelSize(R.dimen.audio_mark_height);

        dpToPx(2);
        dpToPx(1);
        dpToPx(30);

        // Each paint is one shared object, so any caller that changes it changes it for every
        // user. A second init replaces all five with new objects, while references taken earlier
        // keep the old ones.
        borderPaint = new Paint();
        borderPaint.setAntiAlias(false);
        borderPaint.setColor(context.getResources().getColor(R.color.axis_borderline));
        borderPaint.setStrokeWidth(1f);

        // text paint
        speedPaint = new Paint();
        // The text size here uses getDimensionPixelOffset, but filterNamePaint uses
        // getDimensionPixelSize. The two sizes read from sp_7_5 can therefore differ by one pixel.
        speedPaint.setTextSize(context.getResources().getDimensionPixelOffset(R.dimen.sp_7_5));
        speedPaint.setStrokeWidth(8f);
        speedPaint.setStyle(Paint.Style.FILL);
        speedPaint.setAntiAlias(true);
        speedPaint.setColor(context.getResources().getColor(R.color.axis_speed));

        axisFilterPaint = new Paint();
        axisFilterPaint.setAntiAlias(false);
        axisFilterPaint.setColor(context.getResources().getColor(R.color.axis_filter));
        axisFilterPaint.setStrokeWidth(1f);

        filterNamePaint = new Paint();
        filterNamePaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp_7_5));
        filterNamePaint.setStrokeWidth(8f);
        filterNamePaint.setTypeface(Typeface.DEFAULT_BOLD);
        filterNamePaint.setStyle(Paint.Style.FILL);
        filterNamePaint.setAntiAlias(true);
        filterNamePaint.setColor(context.getResources().getColor(R.color.axis_filter_name));


        labelPaint = new Paint();
        labelPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.sp_11));
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(context.getResources().getColor(R.color.white));

        tagHeightPx = dpToPx(16);
        float labelHeight = Math.abs((speedPaint.ascent() + speedPaint.descent()));

        audioMarkHeightPx = (int) context.getResources().getDimension(R.dimen.audio_mark_height);
        audioMarkWaveHeight = (int) context.getResources().getDimension(R.dimen.audio_mark_wave_height);

        // Copies topMarginPx, which was set earlier in init.
        defaultMarkTopPx = topMarginPx;

        // A plain 20 with no density conversion, unlike its neighbours, so it is the same number
        // of pixels on every screen.
        textSpacing = 20;

        innerPaddingPx = dpToPx(2);
        midPaddingPx = dpToPx(4);
        outerPaddingPx = dpToPx(6);
        dp16 = (int) context.getResources().getDimension(R.dimen.dp_16);
        tinyPaddingPx = dpToPx(3);
        // Negated after conversion, so truncation applies to the positive value. At density 2.625,
        // 20 dp is 52.5, truncated to 52 and stored as -52.
        negMarginPx = -dpToPx(20);
        leftOffsetPx = -dpToPx(37);
        zeroOffsetPx = -dpToPx(0);
        cursorMarginPx = dpToPx(5);
        timeLineCursorMarginTop = (int) context.getResources().getDimension(R.dimen.time_line_cursor_margin_top);

        // The upper-case fields below are copies or sums of the values computed above at this
        // moment. They do not follow later changes to those fields.
        SCREEN_WIDTH = screenWidth;
        TRACK_HEIGHT = dpToPx(48);
        TRACK_TOP_MARGIN = dpToPx(8);
        TRACK_SPACING = dpToPx(6);
        TAG_TOP_MARGIN = dpToPx(10);
        TAG_LEFT_MARGIN = markerTagButtonOffset;
        // A sum of two separately truncated values. At density 2.6, 48 dp gives 124 and 8 dp gives
        // 20, so the sum is 144, whereas 56 dp converted at once would give 145.
        AUDIO_TOP_MARGIN = TRACK_HEIGHT + TRACK_TOP_MARGIN;
        AUDIO_LINE_OFFSET = dpToPx(4);
        TEXT_LINE_OFFSET = dpToPx(4);
        LINE_TOP_OFFSET = dpToPx(2);
        RECORD_TOP_MARGIN = dpToPx(4);
        // The full and shrunk background heights differ by dpToPx(20). With secondMarkerHeight 100
        // at density 3, that is 160 against 100.
        BG_HEIGHT = secondMarkerHeight + dpToPx(20);
        BG_SHRUNK_HEIGHT = secondMarkerHeight;
        INDICATOR_OFFSET = dpToPx(4);
        MENU_SLIDE_OFFSET = dpToPx(20);
        COVER_WIDTH = selectCoverWidthPx;
        COVER_MARGIN = dpToPx(8);
        SOUND_TEXT_WIDTH = dpToPx(40);
        // The cursor heights copy the cursor lengths read earlier: MIN from normal, NORMAL from
        // second axis, TWO_ROWS from third axis, and SELECTED and VIDEO_MARKER from the third and
        // fourth marker-select lengths.
        CURSOR_HEIGHT_MIN = normalCursorLength;
        CURSOR_HEIGHT_NORMAL = secondAxisCursorLength;
        CURSOR_HEIGHT_SELECTED = thirdMarkerSelectCursorLength;
        CURSOR_HEIGHT_TWO_ROWS = thirdAxisCursorLength;
        CURSOR_HEIGHT_VIDEO_MARKER = fourthMarkerSelectCursorLength;
        TRACK_SHIFT_FIRST = 0;
        // TRACK_SHIFT_SECOND is the negative of firstTrackOffset, both taken from 13.5 dp.
        // TRACK_SHIFT_OTHER converts 27 dp in one step, so at density 1.6 it is -43, not twice
        // -21.
        TRACK_SHIFT_SECOND = -dpToPx(13.5);
        TRACK_SHIFT_OTHER = -dpToPx(27);
        TAIL_WIDTH = dpToPx(48);
        TAIL_SPACING = dpToPx(8);
        TRAILER_MARGIN = 0;
        TRANSITION_SIZE = dpToPx(20);
        baseHeight = secondTimelineMarginTop;
        baseMarkerTop = tagTopPx;
        firstTrackOffset = dpToPx(13.5);
        labelOffset = dpToPx(7);
        trackHeight = secondMarkerHeight;
        indicatorHeight = dpToPx(3);
        indicatorBottomMargin = dpToPx(2);
        labelMarginStart = dpToPx(4);
        titleMargin = dpToPx(4);
        // Qualified with the class name because the local float tagButtonHeight shadows this
        // field. The value is read again from tagbtn_height and truncated to an int.
        TimelineMetrics.tagButtonHeight = (int) context.getResources().getDimension(R.dimen.tagbtn_height);
    }
}
