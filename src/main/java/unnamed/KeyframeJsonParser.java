/*
 * Reads an animation track from JSON. parseAnimation finds the object under key "a" and hands it
 * to parseTrack, which collects two color and two float keyframe tracks from keys "fc", "sc", "sw"
 * and "t" through KeyframeValueParser. Unknown keys are skipped, and any missing part is left null
 * in the resulting KeyframeData.
 */
package unnamed;

import android.util.JsonReader;

import java.io.IOException;

public class KeyframeJsonParser {
    public static KeyframeData parseAnimation(JsonReader reader, AnimationComposition composition) throws IOException {
        KeyframeData result = null;
        reader.beginObject();

        while (reader.hasNext()) {
            String name = reader.nextName();
            int i = -1;
            // The hashCode switch plus equals check matches keys the way a string switch does; "a"
            // hashes to 97.
            switch (name.hashCode()) {
                case 97:
                    if (name.equals("a")) {
                        i = 0;
                    }
                    break;
            }

            switch (i) {
                case 0:
                    // If "a" appears more than once, the last occurrence wins.
                    result = parseTrack(reader, composition);
                    break;
                default:
                    reader.skipValue();
                    break;
            }
        }

        reader.endObject();

        // A missing "a" key still yields a KeyframeData, with all four parts null.
        if (result == null) {
            result = new KeyframeData(null, null, null, null);
        }

        return result;
    }

    public static KeyframeData parseTrack(JsonReader reader, AnimationComposition composition) throws IOException {
        reader.beginObject();
        ColorKeyframeData fillColorKeyframeData = null;
        ColorKeyframeData strokeColorKeyframeData = null;
        FloatKeyframeData strokeWidthKeyframeData = null;
        FloatKeyframeData timeRemapping = null;

        while (reader.hasNext()) {
            String name = reader.nextName();
            int i = -1;
            // For example, "fc" hashes to 102 * 31 + 99 = 3261, and the equals check guards
            // against other keys with the same hash.
            switch (name.hashCode()) {
                case 116:
                    if (name.equals("t")) {
                        i = 3;
                    }
                    break;
                case 3261:
                    if (name.equals("fc")) {
                        i = 0;
                    }
                    break;
                case 3664:
                    if (name.equals("sc")) {
                        i = 1;
                    }
                    break;
                case 3684:
                    if (name.equals("sw")) {
                        i = 2;
                    }
                    break;
            }
            // Each case continues the while loop. Unmatched keys leave i at -1, and skipping their
            // values keeps the reader aligned on the next name.
            switch (i) {
                case 0:
                    fillColorKeyframeData = KeyframeValueParser.parseColor(reader, composition);
                    continue;
                case 1:
                    strokeColorKeyframeData = KeyframeValueParser.parseColor(reader, composition);
                    continue;
                case 2:
                    strokeWidthKeyframeData = KeyframeValueParser.parseFloat(reader, composition);
                    continue;
                case 3:
                    timeRemapping = KeyframeValueParser.parseFloat(reader, composition);
                    continue;
                default:
                    reader.skipValue();
                    continue;
            }
        }

        // Closing the track object here lets parseAnimation go on reading its next key.
        reader.endObject();
        return new KeyframeData(fillColorKeyframeData, strokeColorKeyframeData, strokeWidthKeyframeData, timeRemapping);
    }
}
