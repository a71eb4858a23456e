/*
 * Static helpers that pass AE2 project and time-map protobuf messages to native code and back.
 * Each wrapper serializes a nano message to bytes, calls a native method, and parses the returned
 * bytes into a message; parse failures become EditorSdk2InternalErrorException. The
 * keep-original-speed methods turn layer names or ids into indexes of the root composition's
 * layers. The index variant then asks native for one time map per layer and writes each onto the
 * AnimatedSubAsset that the layer refers to. addAE2ExternalResourceToProject parses external
 * script resources and appends their assets to the project's unmapped list, skipping refIds it
 * already holds.
 */
package com.kwai.video.editorsdk2;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.FaceMagic.AE2.AE2Asset;
import com.kwai.FaceMagic.AE2.AE2AssetPtrVec;
import com.kwai.FaceMagic.AE2.AE2Parser;
import com.kwai.video.editorsdk2.model.ae2.nano.Ae2Native;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Ae2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AE2CompUtils {
  public static native byte[] newTimeMapParamsForTimeScaleNative(
      float timeScaleIn, float timeScaleOut, float projectRate, boolean similarToOriginalSpeed);

  public static native byte[] newTimeMapPropertyForTimeScaleNative(
      float timeScaleIn, float timeScaleOut, float projectRate, boolean similarToOriginalSpeed);

  public static native byte[] newPropertyFromTimeMapParamsNative(
      byte[] timeMapParamsArray, float projectRate);

  public static native byte[] newTimeMapParamsFromPropertyNative(
      byte[] timeMapPropertyArray, float projectRate);

  public static native byte[] getTimeMapParamsRetArrayForKeepingLayersPlaybackSpeedNative(
      byte[] ae2Project, int[] layerIndexes);

  public static native byte[] ae2ProjectAddRefIdPrefixNative(byte[] ae2Project, String prefix);

  /**
   * Duplicate refIds collapse into one entry, so the result serves only as a membership test for
   * skipping assets that are already present.
   */
  public static Set<String> collectRefIds(List<EditorSdk2Ae2.AE2Asset> unmappedAe2Assets) {
    Set<String> set = new HashSet<>();
    for (EditorSdk2Ae2.AE2Asset asset : unmappedAe2Assets) {
      set.add(asset.refId);
    }
    return set;
  }

  public static void addAE2ExternalResourceToProject(EditorSdk2.VideoEditorProject project,
                                                     EditorSdk2Ae2.AE2ScriptResourceItem[] aeExternalResources) {
    List<EditorSdk2Ae2.AE2Asset> unmappedAe2Assets = new ArrayList<>();
    if (project == null || aeExternalResources == null){
      return;
    }
    // Existing unmapped assets are copied in first, so the refId check below skips assets already
    // on the project as well as ones added earlier in this loop.
    unmappedAe2Assets.addAll(Arrays.asList(project.unmappedAe2Assets));
    for (EditorSdk2Ae2.AE2ScriptResourceItem item : aeExternalResources) {
      AE2Parser.ScriptResource scriptResource = new AE2Parser.ScriptResource();
      scriptResource.setAssetsDir(item.assetDir);
      scriptResource.setIndexFileName(item.indexFileName);
      // An empty or null parse result skips that resource silently; the loop goes on with the next
      // item.
      AE2AssetPtrVec assets = AE2Parser.parseExternalAssetsFromResource(scriptResource, null);
      if (assets == null || assets.size() == 0) {
        continue;
      }
      for (AE2Asset asset : assets) {
        // The set is rebuilt from the growing list for every asset, so if two resources both
        // expose refId "a", only the first one is kept.
        if (collectRefIds(unmappedAe2Assets).contains(asset.getRefId())) {
          continue;
        }
        // Assets that fail conversion, returning null, are dropped rather than aborting the whole
        // merge.
        EditorSdk2Ae2.AE2Asset protoAsset = AE2Convertor.asset_newProtoFromAE2(asset, null);
        if (protoAsset != null) {
          unmappedAe2Assets.add(protoAsset);
        }
      }
    }
    // The project's array is replaced as a whole, with the existing assets first and the new ones
    // appended in resource order.
    project.unmappedAe2Assets = unmappedAe2Assets.toArray(new EditorSdk2Ae2.AE2Asset[0]);
  }

  public static void ae2ProjectAddRefIdPrefix(EditorSdk2Ae2.AE2Project ae2Project, String refIdPrefix)
      throws EditorSdk2InternalErrorException {
    // A null project, a null prefix or an empty prefix makes the call a no-op, with no exception.
    if (ae2Project == null || refIdPrefix == null || refIdPrefix.isEmpty()) {
      return;
    }

    try {
      byte[] data = ae2ProjectAddRefIdPrefixNative(MessageNano.toByteArray(ae2Project), refIdPrefix);
      // The message must be cleared before merging, because mergeFrom merges into existing fields
      // and would append repeated fields twice; clearing leaves exactly the native output.
      ae2Project.clear();
      MessageNano.mergeFrom(ae2Project, data);
    } catch (InvalidProtocolBufferNanoException e) {
      throw new EditorSdk2InternalErrorException("project_addRefIdPrefix: error parse proto!", e);
    }
  }

  /**
   * 对指定下标的图层，将其所用 AnimatedSubAsset 的 TimeMap 替换为 native 返回的值。
   * @return 如果非空则是异常。
   * */
  public static EditorSdk2.EditorSdkError keepOriginalPlaybackSpeedForProjectLayerIndexes(EditorSdk2.VideoEditorProject ae2Project,
          int[] layerIndexes) throws EditorSdk2InternalErrorException {
    // Bad input and unmatched lookups are reported as a returned error with code -20013, and bad
    // native results with -20021; only a proto parse failure throws.
    if (ae2Project == null || layerIndexes == null) {
      return EditorSdk2Utils.newError(7, -20013, "Null params");
    }

    // The root composition is found by the project's ae2RootCompAssetRefId among
    // compositionAssets; the layer indexes are positions in this asset's layers array.
    EditorSdk2Ae2.AE2Asset rootAsset = findCompositionAssetInProject(ae2Project,
                    ae2Project.ae2RootCompAssetRefId);
    if (rootAsset == null) {
      return EditorSdk2Utils.newError(7, -20013,
              "Unable to find compositionAsset with refId:" + ae2Project.ae2RootCompAssetRefId);
    }

    if (rootAsset.layers == null || rootAsset.layers.length == 0) {
      return EditorSdk2Utils.newError(7, -20013,
              "No layers on project composition");
    }

    Ae2Native.TimeMapNativeReturnResult nativeReturnResult = null;
    try {
      byte[] data = MessageNano.toByteArray(ae2Project);
      // The whole project is serialized and sent with the indexes; native returns one
      // TimeMapLayerResult per layer it handled.
      nativeReturnResult = Ae2Native.TimeMapNativeReturnResult.parseFrom(getTimeMapParamsRetArrayForKeepingLayersPlaybackSpeedNative(data, layerIndexes));
      if (nativeReturnResult == null || nativeReturnResult.layerResults == null || nativeReturnResult.layerResults.length == 0) {
        return EditorSdk2Utils.newError(7, -20021,
                "Null return from native");
      }
    } catch (InvalidProtocolBufferNanoException e) {
      throw new EditorSdk2InternalErrorException("keepOriginalPlaybackSpeedForProjectLayerIndexes: error parse proto!", e);
    }

    // Results are applied in order, so an out-of-range assetIndex or a missing sub-asset returns
    // an error after earlier layers have already had their time maps replaced.
    for (Ae2Native.TimeMapLayerResult layerResult : nativeReturnResult.layerResults) {
      if (layerResult.assetIndex<0 || layerResult.assetIndex >= rootAsset.layers.length) {
        return EditorSdk2Utils.newError(7, -20021,
                "Invalid assetIndex=" + layerResult.assetIndex + " return form native.");
      }

      EditorSdk2Ae2.AE2AVLayer layer = rootAsset.layers[layerResult.assetIndex];
      // Layer types 2 and 9 find their sub-asset by the layer's own refId, and type 0 by
      // bindingAssetRefId; a result for any other type is skipped without error.
      if (layer.layerType == 2 || layer.layerType == 9) {
        EditorSdk2.AnimatedSubAsset subAsset = findAnimatedAe2AssetInProject(ae2Project, layer.refId);
        if (subAsset == null) {
          return EditorSdk2Utils.newError(7, -20021,
                  "Null return from findAnimatedAe2AssetInProject(" + layer.refId + ")");
        }
        subAsset.timeMap = layerResult.timeMap;
      } else if (layer.layerType == 0) {
        EditorSdk2.AnimatedSubAsset subAsset = findAnimatedAe2AssetInProject(ae2Project, layer.bindingAssetRefId);
        if (subAsset == null) {
          return EditorSdk2Utils.newError(7, -20021,
                  "Null return from findAnimatedAe2AssetInProject(" + layer.refId + ")");
        }
        subAsset.timeMap = layerResult.timeMap;
      }
    }
    // Null signals success to the caller.
    return null;
  }

  public static EditorSdk2.EditorSdkError keepOriginalPlaybackSpeedForMatchedProjectLayerNames(EditorSdk2.VideoEditorProject ae2Project,
          String[] layerNames) throws EditorSdk2InternalErrorException {
    if (ae2Project == null || layerNames == null) {
      return EditorSdk2Utils.newError(7, -20013,
              "Null params");
    }

    EditorSdk2Ae2.AE2Asset rootAsset = findCompositionAssetInProject(ae2Project,
                    ae2Project.ae2RootCompAssetRefId);
    if (rootAsset == null) {
      return EditorSdk2Utils.newError(7, -20013,
              "Unable to find compositionAsset with refId:" + ae2Project.ae2RootCompAssetRefId);
    }

    if (rootAsset.layers == null || rootAsset.layers.length == 0) {
      return EditorSdk2Utils.newError(7, -20013,
              "No layers on project composition");
    }

    // When layer names repeat, the later index overwrites the earlier one: with layers
    // ["bg","txt","bg"], "bg" maps to 2.
    Map<String, Integer> nameIndexMap = new HashMap<>();
    for (int i = 0; i < rootAsset.layers.length; ++i) {
      nameIndexMap.put(rootAsset.layers[i].layerName, Integer.valueOf(i));
    }

    // Every name must match before anything is changed; a single unknown name returns an error and
    // leaves the project untouched.
    int[] layerIndexes = new int[layerNames.length];
    for (int i = 0; i < layerNames.length; ++i) {
      Integer index = nameIndexMap.get(layerNames[i]);
      if (index == null) {
        return EditorSdk2Utils.newError(7, -20013,
                "No layers name match:" + layerNames[i]);
      } else {
        layerIndexes[i] = index.intValue();
      }
    }

    // The index variant repeats the root lookup and layer checks on the same project.
    return keepOriginalPlaybackSpeedForProjectLayerIndexes(ae2Project, layerIndexes);
  }

  public static EditorSdk2.EditorSdkError keepOriginalPlaybackSpeedForMatchedProjectLayerIds(EditorSdk2.VideoEditorProject ae2Project,
          long[] layerIds) throws EditorSdk2InternalErrorException {
    if (ae2Project == null || layerIds == null) {
      return EditorSdk2Utils.newError(7, -20013,
              "Null params");
    }

    EditorSdk2Ae2.AE2Asset rootAsset = findCompositionAssetInProject(ae2Project,
                    ae2Project.ae2RootCompAssetRefId);
    if (rootAsset == null) {
      return EditorSdk2Utils.newError(7, -20013,
              "Unable to find compositionAsset with refId:" + ae2Project.ae2RootCompAssetRefId);
    }

    if (rootAsset.layers == null || rootAsset.layers.length == 0) {
      return EditorSdk2Utils.newError(7, -20013,
              "No layers on project composition");
    }

    // As with names, a repeated layerId maps to the last layer that carries it.
    Map<Long, Integer> layerIdIndexMap = new HashMap<>();
    for (int i = 0; i < rootAsset.layers.length; ++i) {
      long lid = rootAsset.layers[i].layerId;
      layerIdIndexMap.put(lid, i);
    }

    int[] layerIndexes = new int[layerIds.length];
    for (int i = 0; i < layerIds.length; ++i) {
      // layerIds[i] is autoboxed to Long, which matches the map's Long keys; an Integer key would
      // never be equal to them.
      Integer index = layerIdIndexMap.get(layerIds[i]);
      if (index == null) {
        return EditorSdk2Utils.newError(7, -20013,
                "No layer id match:" + layerIds[i]);
      } else {
        layerIndexes[i] = index.intValue();
      }
    }

    return keepOriginalPlaybackSpeedForProjectLayerIndexes(ae2Project, layerIndexes);
  }

  /**
   * Linear scan that returns the first AnimatedSubAsset whose compositionRefId equals refId, or
   * null for empty input or no match.
   */
  public static EditorSdk2.AnimatedSubAsset findAnimatedAe2AssetInProject(EditorSdk2.VideoEditorProject ae2Project,
          String refId) {
    if (refId == null || refId.isEmpty() || ae2Project == null || ae2Project.animatedAe2Assets == null
            || ae2Project.animatedAe2Assets.length == 0) {
      return null;
    }

    for (EditorSdk2.AnimatedSubAsset asset : ae2Project.animatedAe2Assets) {
      if (asset.compositionRefId.equals(refId)) {
        return asset;
      }
    }
    return null;
  }

  /**
   * Linear scan that returns the first composition asset with a matching refId, or null for empty
   * input or no match.
   */
  public static EditorSdk2Ae2.AE2Asset findCompositionAssetInProject(EditorSdk2.VideoEditorProject ae2Project,
          String refId) {
    if (refId == null || refId.isEmpty() || ae2Project == null || ae2Project.compositionAssets == null
            || ae2Project.compositionAssets.length == 0) {
      return null;
    }

    for(EditorSdk2Ae2.AE2Asset asset : ae2Project.compositionAssets) {
      if (asset.refId.equals(refId)){
        return asset;
      }
    }
    return null;
  }

  /**
   * 由 native 生成一个 timemap 属性。
   * */
  public static EditorSdk2Ae2.AE2Property newTimeMapPropertyForTimeScale(float timeScaleIn,
          float timeScaleOut, float projectTimelineRatePerSecond, boolean similarToOriginalSpeed)
          throws EditorSdk2InternalErrorException {
    try {
      byte[] propertyArray = newTimeMapPropertyForTimeScaleNative(timeScaleIn, timeScaleOut,
              projectTimelineRatePerSecond, similarToOriginalSpeed);
      // A null native result is turned into an exception here, so callers never receive a null
      // property.
      if (propertyArray == null) {
        throw new EditorSdk2InternalErrorException("newTimeMapPropertyForTimeScale: native return null!");
      }
      return EditorSdk2Ae2.AE2Property.parseFrom(propertyArray);
    } catch (InvalidProtocolBufferNanoException e) {
      throw new EditorSdk2InternalErrorException("newTimeMapPropertyForTimeScale: error parse proto!", e);
    }
  }

  /**
   * 由 native 生成一个 TimeMapParams。
   * */
  public static EditorSdk2.TimeMapParams newTimeMapParamsForTimeScale(float timeScaleIn,
                                                                 float timeScaleOut, float projectTimelineRatePerSecond,
                                                                 boolean similarToOriginalSpeed)
          throws EditorSdk2InternalErrorException {
    try {
      byte[] propertyArray = newTimeMapParamsForTimeScaleNative(timeScaleIn, timeScaleOut,
              projectTimelineRatePerSecond, similarToOriginalSpeed);
      if (propertyArray == null) {
        throw new EditorSdk2InternalErrorException("newTimeMapParamsForTimeScale: native return null!");
      }
      return EditorSdk2.TimeMapParams.parseFrom(propertyArray);
    } catch (InvalidProtocolBufferNanoException e) {
      throw new EditorSdk2InternalErrorException("newTimeMapParamsForTimeScale: error parse proto!", e);
    }
  }

  public static EditorSdk2Ae2.AE2Property newPropertyFromTimeMapParams(EditorSdk2.TimeMapParams timeMapParams,
          float projectTimelineRatePerSecond) throws EditorSdk2InternalErrorException {
    // A missing argument or a null keyFrames array throws IllegalArgumentException rather than the
    // internal-error exception; a non-null empty keyFrames array is still sent to native.
    if (timeMapParams == null || timeMapParams.keyFrames == null) {
      throw new IllegalArgumentException("newPropertyFromTimeMapParams: param is null or no keyframe.");
    }

    try {
      byte[] propertyArray = MessageNano.toByteArray(timeMapParams);
      return EditorSdk2Ae2.AE2Property.parseFrom(newPropertyFromTimeMapParamsNative(propertyArray,
              projectTimelineRatePerSecond));
    } catch (InvalidProtocolBufferNanoException e) {
      throw new EditorSdk2InternalErrorException("newPropertyFromTimeMapParams: error parse proto!", e);
    }
  }

  /**
   * Inverse of newPropertyFromTimeMapParams, with the same argument checks, converting an AE2
   * time-map property back into TimeMapParams at the given timeline rate.
   */
  public static EditorSdk2.TimeMapParams newTimeMapParamsFromProperty(EditorSdk2Ae2.AE2Property timeMapProperty,
          float projectTimelineRatePerSecond) throws EditorSdk2InternalErrorException {
    if (timeMapProperty == null || timeMapProperty.keyFrames == null) {
      throw new IllegalArgumentException("newTimeMapParamsFromProperty: param is null or no keyframe.");
    }
    try {
      byte[] propertyArray = MessageNano.toByteArray(timeMapProperty);
      return EditorSdk2.TimeMapParams.parseFrom(newTimeMapParamsFromPropertyNative(propertyArray,
              projectTimelineRatePerSecond));
    } catch (InvalidProtocolBufferNanoException e) {
      throw new EditorSdk2InternalErrorException("newTimeMapParamsFromProperty: error parse proto!", e);
    }
  }
}
