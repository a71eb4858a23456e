/*
 * Builds AE2 composition assets and layers and attaches them to a video editor project.
 * addCompositionAsset appends a new asset to the project's compositionAssets array. Its time range
 * defaults to the project's computed duration, and its size defaults to the project output size.
 * addLayer inserts a layer into such an asset at a chosen position and gives it the lowest free id
 * from nextLayerId, which reads the ids through getLayerIds. Each addition replaces the array with
 * a copy one slot longer, so callers must re-read the array fields after a call rather than keep
 * the old reference.
 */
package unnamed;

import com.kwai.video.editorsdk2.EditorSdk2Utils;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Ae2;

import java.util.Arrays;

public class Ae2Utils {
    public static EditorSdk2Ae2.AE2TimeRange createTimeRange(float inPoint, float outPoint) {
        // The refId is the value of EditorSdk2Utils.getRandomID() turned into a string.
        return createTimeRange(inPoint, outPoint, String.valueOf(EditorSdk2Utils.getRandomID()));
    }

    public static EditorSdk2Ae2.AE2Size createSize(float width, float height) {
        EditorSdk2Ae2.AE2Size size = new EditorSdk2Ae2.AE2Size();
        size.w = width;
        size.h = height;
        return size;
    }

    public static EditorSdk2Ae2.AE2TimeRange createTimeRange(float inPoint, float outPoint, String refId) {
        EditorSdk2Ae2.AE2TimeRange timeRange = new EditorSdk2Ae2.AE2TimeRange();
        timeRange.startTime = inPoint;
        timeRange.endTime = outPoint;
        timeRange.refId = refId;
        return timeRange;
    }

    public static EditorSdk2Ae2.AE2Asset addCompositionAsset(EditorSdk2.VideoEditorProject videoEditorProject, String str, EditorSdk2Ae2.AE2TimeRange aE2TimeRange) {
        // The output width and height become floats here, and the asset later truncates them back
        // to int.
        return addCompositionAsset(videoEditorProject, str, aE2TimeRange, createSize((float) videoEditorProject.projectOutputWidth, (float) videoEditorProject.projectOutputHeight));
    }

    public static EditorSdk2Ae2.AE2Asset addCompositionAsset(EditorSdk2.VideoEditorProject videoEditorProject, String str, EditorSdk2Ae2.AE2TimeRange aE2TimeRange, EditorSdk2Ae2.AE2Size aE2Size) {
        if (aE2TimeRange == null) {
            // A null range means the whole project, from 0 to the computed duration.
            aE2TimeRange = createTimeRange(0.0f, (float) EditorSdk2Utils.getComputedDuration(videoEditorProject));
        }
        EditorSdk2Ae2.AE2Asset compositionAsset = new EditorSdk2Ae2.AE2Asset();
        compositionAsset.type = 4;
        compositionAsset.width = (int) aE2Size.w;
        compositionAsset.height = (int) aE2Size.h;
        compositionAsset.hintInOutPoints = aE2TimeRange;
        compositionAsset.hintFrameRate = videoEditorProject.compositionFrameRate;
        compositionAsset.refId = str;
        compositionAsset.renderingLayerOrder = true;
        EditorSdk2Ae2.AE2Asset[] existingAssets = videoEditorProject.compositionAssets;
        // A null or empty array is replaced by a one-element array, and a longer one is copied
        // with one extra slot, so the new asset always goes in the last index.
        if (existingAssets == null || existingAssets.length <= 0) {
            videoEditorProject.compositionAssets = new EditorSdk2Ae2.AE2Asset[1];
        } else {
            videoEditorProject.compositionAssets = (EditorSdk2Ae2.AE2Asset[]) Arrays.copyOf(videoEditorProject.compositionAssets, videoEditorProject.compositionAssets.length + 1);
        }
        EditorSdk2Ae2.AE2Asset[] assets = videoEditorProject.compositionAssets;
        assets[assets.length - 1] = compositionAsset;
        return compositionAsset;
    }

    public static long[] getLayerIds(EditorSdk2Ae2.AE2Asset aE2Asset) {
        // Missing or empty layers yield an empty array, never null.
        if (aE2Asset.layers == null || aE2Asset.layers.length <= 0) {
            return new long[0];
        }
        long[] layerIds = new long[aE2Asset.layers.length];
        int i = 0;
        while (true) {
            EditorSdk2Ae2.AE2AVLayer[] layers = aE2Asset.layers;
            if (i >= layers.length) {
                return layerIds;
            }
            layerIds[i] = layers[i].layerId;
            i++;
        }
    }

    // Returns the smallest layer id not used yet, assuming ids start at 0.
    public static long nextLayerId(EditorSdk2Ae2.AE2Asset aE2Asset) {
        long[] layerIds = getLayerIds(aE2Asset);
        if (layerIds == null || layerIds.length <= 0) {
            return 0;
        }
        // After sorting, the first index whose id is larger than the index is free. For ids {2, 0,
        // 1, 5}, the sorted {0, 1, 2, 5} has 5 at index 3, so the result is 3. Gap-free ids such
        // as {0, 1, 2} fall through and give the length, 3.
        Arrays.sort(layerIds);
        int i = 0;
        while (i < layerIds.length) {
            long expectedId = (long) i;
            if (layerIds[i] > expectedId) {
                return expectedId;
            }
            i++;
        }
        return (long) layerIds.length;
    }

    public static EditorSdk2Ae2.AE2AVLayer addLayer(EditorSdk2Ae2.AE2Asset aE2Asset, int index, String str, int type) {
        // The id has to be taken before the array grows, because the new slot is null and
        // getLayerIds would dereference it.
        long nextLayerId = nextLayerId(aE2Asset);
        if (aE2Asset.layers == null || aE2Asset.layers.length <= 0) {
            aE2Asset.layers = new EditorSdk2Ae2.AE2AVLayer[1];
        } else {
            aE2Asset.layers = (EditorSdk2Ae2.AE2AVLayer[]) Arrays.copyOf(aE2Asset.layers, aE2Asset.layers.length + 1);
        }
        // An index past the end is clamped to the last slot, which appends the layer.
        int min = Math.min(index, aE2Asset.layers.length - 1);
        // Shifts entries right from the end down to the insert position. For [A, B, C] and index
        // 1, the grown array [A, B, C, null] becomes [A, B, B, C], and slot 1 then takes the new
        // layer.
        for (int length = aE2Asset.layers.length - 1; length > min && length > 0; length--) {
            aE2Asset.layers[length] = aE2Asset.layers[length - 1];
        }
        EditorSdk2Ae2.AE2AVLayer layer = new EditorSdk2Ae2.AE2AVLayer();
        aE2Asset.layers[min] = layer;
        layer.layerId = nextLayerId;
        layer.layerName = str;
        layer.layerType = type;
        layer.width = aE2Asset.width;
        layer.height = aE2Asset.height;
        if (aE2Asset.hintInOutPoints != null) {
            // The asset's time range is scaled by its frame rate, so 2.0 to 4.0 at 30 gives 60 to
            // 120. Without a range, inPoint keeps its default, and startFrame copies it either
            // way.
            layer.inPoint = aE2Asset.hintInOutPoints.startTime * aE2Asset.hintFrameRate;
            layer.outPoint = aE2Asset.hintInOutPoints.endTime * aE2Asset.hintFrameRate;
        }
        layer.startFrame = layer.inPoint;
        layer.parentId = -1;
        layer.enabled = true;
        layer.stretch = 1.0f;
        return layer;
    }
}
