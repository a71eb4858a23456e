/*
 * Keeps a map of AE2 projects parsed from protobuf, keyed by ref id, and renders one of them as
 * the root composition into a framebuffer named by each external filter request. The render
 * objects (render state, asset renderer, texture drawer) are built lazily by initRenderIfNeed on
 * the first render and torn down by resetRender. The project map is cleared separately by
 * resetAE2ProjectMap, and release does both. For each render, textures and CPU image data from the
 * request are attached to composition ref ids, the frame is derived from pts, and the result is
 * drawn. Partial-update protobufs edit layers of stored projects in place, and
 * updateAllTextBoundingBox reports text layer bounds at a given time; render methods call GLES20
 * directly and so need a current GL context.
 */
package com.kwai.video.editorsdk2;

import android.opengl.GLES20;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.kwai.FaceMagic.AE2.AE2AVLayer;
import com.kwai.FaceMagic.AE2.AE2AVLayerType;
import com.kwai.FaceMagic.AE2.AE2AVTextLayer;
import com.kwai.FaceMagic.AE2.AE2Asset;
import com.kwai.FaceMagic.AE2.AE2AssetExtraData;
import com.kwai.FaceMagic.AE2.AE2AssetRenderer;
import com.kwai.FaceMagic.AE2.AE2AssetType;
import com.kwai.FaceMagic.AE2.AE2CompAsset;
import com.kwai.FaceMagic.AE2.AE2KSEditorUtils;
import com.kwai.FaceMagic.AE2.AE2MaskEngine;
import com.kwai.FaceMagic.AE2.AE2Project;
import com.kwai.FaceMagic.AE2.AE2RenderState;
import com.kwai.FaceMagic.AE2.AE2ResizeableFBO;
import com.kwai.FaceMagic.AE2.AE2TextureInfo;
import com.kwai.FaceMagic.AE2.AE2TwoD;
import com.kwai.video.editorsdk2.logger.EditorSdkLogger;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Ae2;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2Update;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditorAE2MultiCompBridge {

    private static final String CLASS_NAME = "EditorAE2MultiCompBridge";

    /**
     * Created by initRenderIfNeed and null before the first render or after resetRender;
     * assetRenderer is obtained from it.
     */
    public AE2RenderState renderState;

    /**
     * Receives the per-request texture and CPU image replacements, keyed by composition ref id.
     */
    public AE2AssetRenderer assetRenderer;
    public TextureDrawer textureDrawer;
    /**
     * Guards initRenderIfNeed. It is set before the render objects are built, which is why
     * renderForRootCompRefId still null-checks renderState and textureDrawer afterwards.
     */
    public boolean initialized = false;
    /**
     * Caches the last root lookup so renderForRootCompRefId only queries projectMap when the
     * requested ref id changes.
     */
    public String rootCompRefId;
    public AE2Project rootProject;

    /**
     * Ref id to converted project; addProject with an existing ref id replaces the entry.
     */
    public Map<String, AE2Project> projectMap = new HashMap<>();

    public EditorAE2MultiCompBridge() {
    }

    /**
     * Deletes the native render objects and clears the flag so the next render rebuilds them;
     * stored projects are kept.
     */
    public void resetRender() {
        initialized = false;
        if (assetRenderer != null) {
            assetRenderer.delete();
            assetRenderer = null;
        }
        if (renderState != null) {
            renderState.delete();
            renderState = null;
        }
        if (textureDrawer != null) {
            textureDrawer.release();
            textureDrawer = null;
        }
    }

    /**
     * Clears projects and the root cache first, then frees the render objects.
     */
    public void release() {
        resetAE2ProjectMap();
        resetRender();
    }

    /**
     * The root cache is cleared together with the map; otherwise rootProject could keep pointing
     * at a project no longer in the map, because renderForRootCompRefId skips the lookup when the
     * ref id is unchanged.
     */
    public void resetAE2ProjectMap() {
        rootCompRefId = null;
        rootProject = null;

        projectMap.clear();
    }

    /**
     * Keeps the render objects but invalidates their state, and drops every project, so callers
     * must add projects again before rendering.
     */
    public void invalidateCaches() {
        if (renderState != null) {
            renderState.invalidate();
        }
        resetAE2ProjectMap();
    }

    /**
     * Binds the texture on unit 0 with linear filtering and edge clamping, and returns the same id
     * so it can be passed inline to replaceTextureWithId. The texture stays bound on unit 0
     * afterwards.
     */
    private int setupTexture(int externalTextureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, externalTextureId);
        // filtering
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // edges
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        return externalTextureId;
    }

    /**
     * Idempotent while initialized is true; renderForRootCompRefId calls it first on every frame.
     */
    public void initRenderIfNeed() {
        if (initialized) {
            return;
        }
        initialized = true;
        // NanoVG mask engine, and effects rendered without global scaling.
        AE2RenderState.Config config = new AE2RenderState.Config();
        config.setMaskEngine(AE2MaskEngine.kMaskEngine_NanoVG);
        config.setRenderEffectWithGlobalScaling(false);
        renderState = AE2RenderState.createWithConfig(config);

        assetRenderer = renderState.assetRenderer();
        textureDrawer = new TextureDrawer.TextureDrawerBuilder().build();
    }

    /**
     * Returns false and leaves the map unchanged if the bytes do not parse; otherwise converts the
     * proto to an engine project and stores it under refId.
     */
    public boolean addProject(String refId, byte[] ae2ProjectProtoBuffer) {
        EditorSdk2Ae2.AE2Project ae2ProjectProtoBean = null;
        try {
            ae2ProjectProtoBean = EditorSdk2Ae2.AE2Project.parseFrom(ae2ProjectProtoBuffer);
        } catch (InvalidProtocolBufferNanoException pe) {
            EditorSdkLogger.e(CLASS_NAME, "Error Parsing Protobuf. Exception:" + pe.toString());
            return false;
        }
        AE2Project ae2Project = AE2Convertor.project_newAE2FromProto(ae2ProjectProtoBean);
        projectMap.put(refId, ae2Project);

        return true;
    }

    public int projectSize() {
        return projectMap.size();
    }

    /**
     * Converts pts in seconds to a frame by multiplying by the frame rate, then checks it against
     * the in and out frames; an unknown ref id gives false. The end test subtracts 0.001 s, so a
     * pts slightly past the end still counts. Example at 30 fps, inFrame 0, outFrame 90: pts 3.0
     * gives 2.999*30 = 89.97, which is not above 90, so true; pts 3.1 gives 92.97, so false. The
     * start test has no such tolerance.
     */
    public boolean isInTimeRangeOfRootComp(String refId, double pts) {
        AE2Project ae2Project = projectMap.get(refId);
        if (ae2Project == null) {
            return false;
        }
        if (pts * ae2Project.frameRate() < ae2Project.inFrame()) {
            return false;
        }

        return !((pts - 0.001) * ae2Project.frameRate() > ae2Project.outFrame());
    }

    /**
     * Returns false when render objects are missing, the ref id has no project, the request does
     * not parse, or the project is inactive; returns true after drawing into targetFbo at the size
     * in widths[0] and heights[0].
     */
    public boolean renderForRootCompRefId(String compRefId, byte[] externalFilterBuff) {

        initRenderIfNeed();

        if (renderState == null) {
            EditorSdkLogger.e(CLASS_NAME, "Error: mRenderState is null");
            return false;
        }
        if (textureDrawer == null) {
            EditorSdkLogger.e(CLASS_NAME, "Error: mTextureDrawer is null");
            return false;
        }

        if (rootCompRefId == null || !rootCompRefId.equals(compRefId)) {
            rootCompRefId = compRefId;
            rootProject = projectMap.get(rootCompRefId);
        }
        if (rootProject == null) {
            EditorSdkLogger.e(CLASS_NAME, "Error: no project for refId: " + compRefId);
            return false;
        }

        EditorSdk2.ExternalFilterRequest externalFilterRequest = null;
        try {
            externalFilterRequest = EditorSdk2.ExternalFilterRequest.parseFrom(externalFilterBuff);
        } catch (InvalidProtocolBufferNanoException pe) {
            EditorSdkLogger.e(CLASS_NAME, "Error Parsing Protobuf. Exception:" + pe.toString());
            return false;
        }

        // Runs before any replaceTextureWithId of this request, so the replaced-texture cache is
        // reset before the new textures are registered.
        assetRenderer.invalidateReplacedCache();

        EditorSdk2.AnimatedSubAssetExternalRequest[] animatedAssets = externalFilterRequest.animatedSubAssetRequest;
        Map<String, AE2AssetExtraData> extraDatas = new HashMap<>();
        // Each animated sub-asset gets its CPU image data and its GPU texture under its own
        // composition ref id; these textures are passed through without setupTexture.
        for (int i = 0; i < animatedAssets.length; i++) {
            EditorSdk2.AnimatedSubAssetExternalRequest request = externalFilterRequest.animatedSubAssetRequest[i];
            AE2AssetExtraData extraData = new AE2AssetExtraData();

            extraData.getImageData().setDataPtr(request.cpuData);
            extraData.getImageData().setFormat(EditorSdk2AE2Utils.convertAVFormatToAE2ImageDataFormat(request.cpuDataFormat));
            extraData.getImageData().setLineSizePtr(request.cpuDataLinesize);
            extraData.getImageData().setWidth(request.cpuDataWidth);
            extraData.getImageData().setHeight(request.cpuDataHeight);
            extraData.getImageData().setRotation(request.cpuDataRotation);
            assetRenderer.setAssetExtraData(request.compositionRefId, extraData);
            assetRenderer.replaceTextureWithId(request.compositionRefId, request.texture, request.width, request.height);
        }
        // Slot 0 is the main input: CPU image data is attached and its texture is configured by
        // setupTexture. An empty ref id skips the replacement, but widths[0] and heights[0] are
        // still used below as the output size.
        if (externalFilterRequest.textures.length > 0
                && !externalFilterRequest.compositionRefId[0].isEmpty()) {
            AE2AssetExtraData extraData = new AE2AssetExtraData();

            extraData.getImageData().setDataPtr(externalFilterRequest.cpuData);
            extraData.getImageData().setFormat(EditorSdk2AE2Utils.convertAVFormatToAE2ImageDataFormat(externalFilterRequest.cpuDataFormat));
            extraData.getImageData().setLineSizePtr(externalFilterRequest.cpuDataLinesize);
            extraData.getImageData().setWidth(externalFilterRequest.cpuDataWidth);
            extraData.getImageData().setHeight(externalFilterRequest.cpuDataHeight);
            extraData.getImageData().setRotation(externalFilterRequest.cpuDataRotation);
            assetRenderer.setAssetExtraData(externalFilterRequest.compositionRefId[0], extraData);
            assetRenderer.replaceTextureWithId(externalFilterRequest.compositionRefId[0], setupTexture(externalFilterRequest.textures[0]), externalFilterRequest.widths[0], externalFilterRequest.heights[0]);
        }
        // Slot 1 only replaces a texture; no CPU image data is attached for it.
        if (externalFilterRequest.textures.length > 1
                && !externalFilterRequest.compositionRefId[1].isEmpty()) {
            assetRenderer.replaceTextureWithId(externalFilterRequest.compositionRefId[1], setupTexture(externalFilterRequest.textures[1]), externalFilterRequest.widths[1], externalFilterRequest.heights[1]);
        }

        // Frame index from seconds. Example: 30 fps and pts 2.0 give frame 60.
        float currentFrame = (float) (rootProject.frameRate() * externalFilterRequest.pts);
        // Near the end the frame moves back half a frame. Example at 30 fps, outFrame 90, pts 3.0:
        // 3.001*30 = 90.03 is at least 90, so the frame becomes (3.0 - 0.5/30)*30 = 89.5.
        if ((float) ((externalFilterRequest.pts + 0.001) * rootProject.frameRate()) >= rootProject.outFrame()) {
            // step back half a frame so the last frame is still inside the comp
            currentFrame = (float) ((externalFilterRequest.pts - 0.5 / rootProject.frameRate()) * rootProject.frameRate());
        }
        // Clamped at 0, so a negative pts never sets a negative frame.
        rootProject.setCurrentFrame(Math.max(0.0f, currentFrame));
        // optimizeMainTrack is skipped only when the request sets isForceRunPadding.
        if (!externalFilterRequest.isForceRunPadding) {
            AE2KSEditorUtils.optimizeMainTrack(rootProject);
        }

        // An inactive project returns false without binding or drawing into targetFbo.
        boolean isActive = rootProject.isActive();
        if (!isActive) {
            return false;
        }

        // A texture id of 0 means nothing has been rendered yet, because GL never names a real
        // texture 0.
        AE2TextureInfo texInfo = new AE2TextureInfo();
        AE2ResizeableFBO element = null;

        // When isDirectFaceMagic is true, a direct render is tried first and its output is marked
        // as flipped on Y.
        if (AE2KSEditorUtils.isDirectFaceMagic(rootProject)) {
            texInfo = AE2KSEditorUtils.directlyRenderFaceMagicIfNeed(rootProject, renderState, externalFilterRequest.widths[0], externalFilterRequest.heights[0]);
            texInfo.setFlipX(false);
            texInfo.setFlipY(true);

        }
        // Fallback when the direct path is not taken or gives texture 0. renderWithSize returns an
        // FBO that this method deletes after drawing.
        if (texInfo.getTexId() == 0) {
            element = renderState.renderWithSize(rootProject, new AE2TwoD(externalFilterRequest.widths[0], externalFilterRequest.heights[0]));
            texInfo.setTexId(element.texId());
            texInfo.setWidth(element.width());
            texInfo.setHeight(element.height());
            texInfo.setFlipX(false);
            texInfo.setFlipY(false);
        }

        // Drawing goes to the caller's framebuffer over the full slot-0 size.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, externalFilterRequest.targetFbo);
        GLES20.glViewport(0, 0, externalFilterRequest.widths[0], externalFilterRequest.heights[0]);
        // scaleX is -1 only when flipX is set. scaleY works out to +1 when flipY is false, as for
        // the engine FBO path, and to -1 when flipY is true, as for the direct path.
        float scaleX = 1.0f * (texInfo.getFlipX() ? -1 : 1);
        float scaleY = -1.0f * (texInfo.getFlipY() ? 1 : -1);
        textureDrawer.drawTexture(0, texInfo.getTexId(), scaleX, scaleY);
        textureDrawer.finishDrawing();

        // The FBO is deleted only after drawTexture and finishDrawing, because its texture is the
        // one being drawn.
        if (element != null) {
            element.delete();
        }

        return true;
    }


    /**
     * Gathers text layers from each project's root asset and from every comp or comp-anim asset.
     * It keeps those whose in and out points, converted to seconds, contain pts within 0.001 s,
     * and returns their ref ids and bounding boxes as serialized AE2TextBoundingBoxes. Example at
     * 30 fps: a layer with inPoint 30 and outPoint 60 covers 1.0 to 2.0 s.
     */
    public byte[] updateAllTextBoundingBox(double pts) {

        List<EditorSdk2Ae2.AE2TextBoundingBox> textBoundingBoxesList = new ArrayList<>();
        for (AE2Project ae2Project : projectMap.values()) {
            List<AE2AVLayer> textLayerList = new ArrayList<>();
            for (AE2AVLayer iterLayer : ae2Project.rootAsset().layers()) {
                if (iterLayer.layerType() == AE2AVLayerType.kAVLayerType_Text) {
                    textLayerList.add(iterLayer);
                }
            }
            for (AE2Asset iterAsset : ae2Project.assets()) {
                if (iterAsset.getType() != AE2AssetType.kAssetType_Comp && iterAsset.getType() != AE2AssetType.kAssetType_CompAnim) {
                    continue;
                }
                AE2CompAsset iterCompAsset = AE2CompAsset.castFrom(iterAsset);
                for (AE2AVLayer iterCompLayer : iterCompAsset.layers()) {
                    if (iterCompLayer.layerType() == AE2AVLayerType.kAVLayerType_Text) {
                        textLayerList.add(iterCompLayer);
                    }
                }
            }

            for (AE2AVLayer iterTextLayer : textLayerList) {
                float inPoints = iterTextLayer.inPoint() / ae2Project.frameRate();
                float outPoints = iterTextLayer.outPoint() / ae2Project.frameRate();

                if (pts < inPoints - 0.001 || pts > outPoints + 0.001) {
                    continue;
                }

                AE2AVTextLayer iterTextAVLayer = AE2AVTextLayer.castFrom(iterTextLayer);

                iterTextAVLayer.getBoundingBox();

                EditorSdk2Ae2.AE2TextBoundingBox textBoundingBox = new EditorSdk2Ae2.AE2TextBoundingBox();
                textBoundingBox.textLayerId = iterTextAVLayer.refId();
                textBoundingBox.textBoundingBox = AE2Convertor.fourD_newProtoFromAE2(iterTextAVLayer.getBoundingBox());
                textBoundingBoxesList.add(textBoundingBox);
            }
        }


        EditorSdk2Ae2.AE2TextBoundingBoxes textBoundingBoxes = new EditorSdk2Ae2.AE2TextBoundingBoxes();
        // With no matches the array field keeps its default, so the bytes encode an empty set of
        // boxes.
        if (textBoundingBoxesList.size() > 0) {
            textBoundingBoxes.textBoundingBoxes = new EditorSdk2Ae2.AE2TextBoundingBox[textBoundingBoxesList.size()];
            for (int i = 0; i < textBoundingBoxesList.size(); ++i) {
                textBoundingBoxes.textBoundingBoxes[i] = textBoundingBoxesList.get(i);
            }
        }

        return MessageNano.toByteArray(textBoundingBoxes);
    }


    /**
     * Applies only the first description present, checked in this order: transform animation, mask
     * group, text document, text project. Returns false when the bytes do not parse or none is
     * present.
     */
    public boolean updateProject(byte[] updateDescBuffer) {
        try {
            EditorSdk2Update.PartialUpdateDesc partialUpdateDesc =
                    EditorSdk2Update.PartialUpdateDesc.parseFrom(updateDescBuffer);
            if (partialUpdateDesc.hasLayerTransformAnimationUpdateDesc()) {
                return updateLayerTransformAnimation(partialUpdateDesc);
            } else if (partialUpdateDesc.hasLayerMaskGroupUpdateDesc()) {
                return updateLayerMaskGroup(partialUpdateDesc);
            } else if (partialUpdateDesc.hasTextDocumentUpdateDesc()) {
                return updateTextDocument(partialUpdateDesc);
            } else if (partialUpdateDesc.hasTextProjectUpdateDesc()) {
                return updateTextProject(partialUpdateDesc);
            }
        } catch (InvalidProtocolBufferNanoException pe) {
            EditorSdkLogger.e(CLASS_NAME, "Error Parsing Protobuf. Exception:" + pe.toString());
            return false;
        }
        return false;
    }

    /**
     * Finds the layer by comp ref id and reversed index, then overwrites its transform with the
     * proto animation.
     */
    private boolean updateLayerTransformAnimation(EditorSdk2Update.PartialUpdateDesc partialUpdateDesc) {
        EditorSdk2Ae2.AE2LayerTransformAnimationUpdateDesc animationUpdateDesc =
                partialUpdateDesc.getLayerTransformAnimationUpdateDesc();
        if (animationUpdateDesc == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateLayerTransformAnimation animationUpdateDesc is null");
            return false;
        }

        String compAssetRefId = animationUpdateDesc.compAssetRefId;
        int layerIndex = animationUpdateDesc.layerIndex;
        EditorSdk2Ae2.AE2TransformAnimation transformAnimation = animationUpdateDesc.transform;

        AE2AVLayer ae2AVLayer = getLayerWithRefIdAndIndex(compAssetRefId, layerIndex);
        if (ae2AVLayer == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateLayerTransformAnimation layer is null");
            return false;
        }
        AE2Convertor.transformAnimation_initAE2FromProto(ae2AVLayer.transform(), transformAnimation);
        return true;
    }

    /**
     * Looks up only a project's root asset, with no search through nested comps as in
     * getLayerWithRefIdAndIndex. The index counts from the end of the layer list: with 5 layers,
     * index 0 selects element 4.
     */
    private boolean updateLayerMaskGroup(EditorSdk2Update.PartialUpdateDesc partialUpdateDesc) {
        EditorSdk2Ae2.AE2LayerMaskGroupUpdateDesc maskGroupUpdateDesc =
                partialUpdateDesc.getLayerMaskGroupUpdateDesc();
        if (maskGroupUpdateDesc == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateLayerMaskGroup maskGroupUpdateDesc is null");
            return false;
        }

        String compAssetRefId = maskGroupUpdateDesc.compAssetRefId;
        EditorSdk2Ae2.AE2MaskGroup maskGroup = maskGroupUpdateDesc.maskGroup;

        AE2Project ae2Project = projectMap.get(compAssetRefId);
        if (ae2Project == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateLayerMaskGroup project is null");
            return false;
        }

        AE2CompAsset ae2CompAsset = ae2Project.rootAsset();
        if (ae2CompAsset == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateLayerMaskGroup ae2CompAsset is null");
            return false;
        }

        if (ae2CompAsset.mutableLayers() == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateLayerMaskGroup mutableLayers is null");
            return false;
        }

        int layerIndex = maskGroupUpdateDesc.layerIndex;
        int size = ae2CompAsset.mutableLayers().size();
        if (layerIndex >= size) {
            EditorSdkLogger.e(CLASS_NAME, "updateLayerMaskGroup layerIndex error");
            return false;
        }
        AE2AVLayer layer = ae2CompAsset.mutableLayers().get(size - layerIndex - 1);
        AE2Convertor.maskGroup_updateAE2FromProto(layer.maskGroup(), maskGroup);
        return true;
    }

    /**
     * Writes the doc property into the layer only if it is a text layer; any other layer type
     * returns false with no change.
     */
    private boolean updateTextDocument(EditorSdk2Update.PartialUpdateDesc partialUpdateDesc) {

        EditorSdk2Ae2.AE2TextDocumentUpdateDesc textDocumentUpdateDesc =
                partialUpdateDesc.getTextDocumentUpdateDesc();
        if (textDocumentUpdateDesc == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateTextDocument textDocumentUpdateDesc is null");
            return false;
        }

        String compAssetRefId = textDocumentUpdateDesc.compAssetRefId;
        int layerIndex = textDocumentUpdateDesc.layerIndex;
        EditorSdk2Ae2.AE2Property docProperty = textDocumentUpdateDesc.docProperty;

        AE2AVLayer ae2AVLayer = getLayerWithRefIdAndIndex(compAssetRefId, layerIndex);
        if (ae2AVLayer == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateTextDocument layer is null");
            return false;
        }
        if (ae2AVLayer.layerType() == AE2AVLayerType.kAVLayerType_Text) {
            AE2AVTextLayer ae2AVTextLayer = AE2AVTextLayer.castFrom(ae2AVLayer);
            AE2Convertor.property_initAE2FromProto(ae2AVTextLayer.docProperty(), docProperty);
            return true;
        }
        return false;
    }

    /**
     * Adds, updates or deletes the assets and root-asset layers of a text project inside a stored
     * project's root composition, then flushes the assets. All required protos and the target comp
     * are checked first, and any missing one returns false before anything changes.
     */
    private boolean updateTextProject(EditorSdk2Update.PartialUpdateDesc partialUpdateDesc) {
        EditorSdk2Ae2.AE2TextProjectUpdateDesc textProjectUpdateDesc =
                partialUpdateDesc.getTextProjectUpdateDesc();
        if (textProjectUpdateDesc == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateTextProject textProjectUpdateDesc is null");
            return false;
        }

        String compAssetRefId = textProjectUpdateDesc.compAssetRefId;
        AE2Project ae2Project = projectMap.get(compAssetRefId);
        if (ae2Project == null) {
            EditorSdkLogger.w(CLASS_NAME, "updateTextProject ae2Project is null");
            return false;
        }

        AE2CompAsset ae2CompAsset = ae2Project.rootAsset();
        if (ae2CompAsset == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateTextProject ae2CompAsset is null");
            return false;
        }
        if (ae2CompAsset.mutableLayers() == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateTextProject mutableLayers is null");
            return false;
        }


        EditorSdk2Ae2.AE2Project textProject = textProjectUpdateDesc.textProject;
        if (textProject == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateTextProject textProject is null");
            return false;
        }

        EditorSdk2Ae2.AE2Asset textRootAsset = textProject.rootAsset;
        if (textRootAsset == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateTextProject textRootAsset is null");
            return false;
        }

        // Operation codes as read from operationType; any other value changes nothing but still
        // reaches flushAssets.
        final int OP_ADD = 0;
        final int OP_UPDATE = 1;
        final int OP_DELETE = 2;
        int operationType = textProjectUpdateDesc.operationType;
        // Assets are converted and added before the layers.
        if (operationType == OP_ADD) {
            for (EditorSdk2Ae2.AE2Asset protoAsset : textProject.assets) {
                AE2Asset asset = AE2Convertor.asset_newAE2FromProto(protoAsset, ae2Project);
                ae2Project.addAsset(asset);
            }
            for (EditorSdk2Ae2.AE2AVLayer protoLayer : textRootAsset.layers) {
                AE2AVLayer layer = AE2Convertor.avLayer_newAE2FromProto(protoLayer, ae2Project);
                if (layer.layerType() == AE2AVLayerType.kAVLayerType_Text) {
                    // text add to the top
                    ae2CompAsset.mutableLayers().add(0, layer);
                } else {
                    //other add just behind text layer
                    ae2CompAsset.mutableLayers().add(1, layer);
                }
            }
        } else if (operationType == OP_UPDATE) {
            // Assets are replaced, then each proto layer is matched by ref id and re-initialised
            // in place. startIndex ends as the position of the last matched layer, or 0 if none
            // matched.
            for (EditorSdk2Ae2.AE2Asset protoAsset : textProject.assets) {
                AE2Asset asset = AE2Convertor.asset_newAE2FromProto(protoAsset, ae2Project);
                ae2Project.replaceAsset(asset);
            }
            int startIndex = 0;
            List<String> replaceLayerList = new ArrayList<>();
            for (EditorSdk2Ae2.AE2AVLayer protoLayer : textRootAsset.layers) {
                for (int i = 0; i < ae2CompAsset.layers().size(); i++) {
                    AE2AVLayer ae2AVLayer = ae2CompAsset.layers().get(i);
                    if (ae2AVLayer.refId().equals(protoLayer.refId)) {
                        AE2Convertor.avLayer_initAE2FromProto(ae2AVLayer, protoLayer, ae2Project);
                        replaceLayerList.add(protoLayer.refId);
                        startIndex = i;
                        break;
                    }
                }
            }
            // single layer and replace text
            if (textRootAsset.layers.length == 1
                    && startIndex + 1 < ae2CompAsset.layers().size()
                    && ae2CompAsset.layers().get(startIndex).layerType() == AE2AVLayerType.kAVLayerType_Text) {
                int nextStartIndex = startIndex + 1;
                AE2AVLayer nextLayer = ae2CompAsset.layers().get(nextStartIndex);
                if (ae2CompAsset.layers().get(startIndex).layerId() == nextLayer.parentId()) {
                    // remove the layer parented to the text layer
                    ae2Project.removeAssetWithId(nextLayer.refId());
                    ae2CompAsset.mutableLayers().remove(nextLayer);
                }
            } else {
                // Unmatched proto layers are inserted around the last matched position, and
                // nothing is inserted when no layer matched. Example with startIndex 3: a text
                // layer goes to index 2 and any other layer to index 4. The indexes are not
                // adjusted between insertions.
                for (EditorSdk2Ae2.AE2AVLayer protoLayer : textRootAsset.layers) {
                    if (replaceLayerList.size() <= 0
                            || replaceLayerList.contains(protoLayer.refId)) {
                        continue;
                    }
                    AE2AVLayer layer =
                            AE2Convertor.avLayer_newAE2FromProto(protoLayer, ae2Project);
                    if (layer.layerType() == AE2AVLayerType.kAVLayerType_Text) {
                        // text layers go in front of the replaced layer, others right behind it
                        int nextInsertIndex = Math.max(startIndex - 1, 0);
                        ae2CompAsset.mutableLayers().add(nextInsertIndex, layer);
                    } else {
                        int nextInsertIndex = startIndex + 1;
                        ae2CompAsset.mutableLayers().add(nextInsertIndex, layer);
                    }
                }
            }
        } else if (operationType == OP_DELETE) {
            // Assets are removed by ref id, then for each proto layer the first root layer with
            // the same ref id is removed.
            for (EditorSdk2Ae2.AE2Asset protoAsset : textProject.assets) {
                ae2Project.removeAssetWithId(protoAsset.refId);
            }
            for (EditorSdk2Ae2.AE2AVLayer protoLayer : textRootAsset.layers) {
                for (int i = 0; i < ae2CompAsset.layers().size(); i++) {
                    AE2AVLayer ae2AVLayer = ae2CompAsset.layers().get(i);
                    if (ae2AVLayer.refId().equals(protoLayer.refId)) {
                        AE2AVLayer findLayer = ae2CompAsset.layers().get(i);
                        ae2CompAsset.mutableLayers().remove(findLayer);
                        break;
                    }
                }
            }
        }
        ae2Project.flushAssets();
        return true;
    }

    /**
     * A project ref id resolves to that project's root asset. Otherwise comp and comp-anim assets
     * across all projects are searched for that ref id; the first match wins, and HashMap order
     * decides which project is searched first. Returns null if nothing matches, if a cast fails,
     * or if the index is out of range; the index counts from the end of the layer list.
     */
    private AE2AVLayer getLayerWithRefIdAndIndex(String compAssetRefId, int layerIndex) {
        AE2Project ae2Project = projectMap.get(compAssetRefId);
        AE2CompAsset ae2CompAsset = null;
        if (ae2Project == null) {
            EditorSdkLogger.w(CLASS_NAME, "getLayerWithRefIdAndIndex project is null");
            for (AE2Project iterProject : projectMap.values()) {
                for (AE2Asset iterAsset : iterProject.assets()) {
                    if (iterAsset.getType() != AE2AssetType.kAssetType_Comp
                            && iterAsset.getType() != AE2AssetType.kAssetType_CompAnim) {
                        continue;
                    }
                    AE2CompAsset iterCompAsset = AE2CompAsset.castFrom(iterAsset);
                    if (iterCompAsset == null) {
                        EditorSdkLogger.e(CLASS_NAME, "updateLayerTransformAnimation iterAsset is not instanceof AE2CompAsset");
                        return null;
                    }
                    if (iterAsset.getRefId().equals(compAssetRefId)) {
                        ae2CompAsset = AE2CompAsset.castFrom(iterAsset);
                        break;
                    }
                }
                if (ae2CompAsset != null) {
                    break;
                }
            }
        } else {
            ae2CompAsset = ae2Project.rootAsset();
        }

        if (ae2CompAsset == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateLayerTransformAnimation ae2CompAsset is null");
            return null;
        }
        if (ae2CompAsset.mutableLayers() == null) {
            EditorSdkLogger.e(CLASS_NAME, "updateLayerTransformAnimation mutableLayers is null");
            return null;
        }

        int size = ae2CompAsset.mutableLayers().size();
        if (layerIndex >= size) {
            EditorSdkLogger.e(CLASS_NAME, "updateLayerTransformAnimation layerIndex error");
            return null;
        }
        AE2AVLayer avLayer = ae2CompAsset.mutableLayers().get(size - layerIndex - 1);
        return avLayer;
    }
}
