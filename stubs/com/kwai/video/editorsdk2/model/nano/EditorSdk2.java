// Stand-in for the editor SDK's nano-protobuf model EditorSdk2 (not served): the messages and fields the app uses, with a working wire codec.
package com.kwai.video.editorsdk2.model.nano;

import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;
import java.util.Map;

public final class EditorSdk2 {
    private EditorSdk2() {
    }

    public static final class VideoEditorProject extends NanoMessage {
        public TrackAsset[] trackAssets;
        public AudioAsset[] audioAssets;
        public AnimatedSubAsset[] animatedSubAssets;
        public int projectOutputWidth;
        public int projectOutputHeight;
        public boolean isKwaiPhotoMovie;
        public KwaiPhotoMovieParam kwaiPhotoMovieParam;
        public Color marginColor;
        public long projectId;
        public EditorSdk2Ae2.AE2Asset[] compositionAssets;
        public EditorSdk2Ae2.AE2Asset[] unmappedAe2Assets;
        public AnimatedSubAsset[] animatedAe2Assets;
        public AE2EffectParams ae2Effects;
        public float compositionFrameRate;
        public ProjectPrivateData privateData;
        public String ae2RootCompAssetRefId;

        public static VideoEditorProject parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new VideoEditorProject(), data);
        }

        public VideoEditorProject clear() { super.clear(); return this; }

        @Override
        protected void fields(Fields f) throws IOException {
            trackAssets = f.msgs(1, trackAssets, TrackAsset.class);
            audioAssets = f.msgs(2, audioAssets, AudioAsset.class);
            animatedSubAssets = f.msgs(3, animatedSubAssets, AnimatedSubAsset.class);
            projectOutputWidth = f.i32(4, projectOutputWidth);
            projectOutputHeight = f.i32(5, projectOutputHeight);
            isKwaiPhotoMovie = f.bool(6, isKwaiPhotoMovie);
            kwaiPhotoMovieParam = f.msg(7, kwaiPhotoMovieParam, KwaiPhotoMovieParam.class);
            marginColor = f.msg(8, marginColor, Color.class);
            projectId = f.i64(9, projectId);
            compositionAssets = f.msgs(10, compositionAssets, EditorSdk2Ae2.AE2Asset.class);
            unmappedAe2Assets = f.msgs(11, unmappedAe2Assets, EditorSdk2Ae2.AE2Asset.class);
            animatedAe2Assets = f.msgs(12, animatedAe2Assets, AnimatedSubAsset.class);
            ae2Effects = f.msg(13, ae2Effects, AE2EffectParams.class);
            compositionFrameRate = f.f32(14, compositionFrameRate);
            privateData = f.msg(15, privateData, ProjectPrivateData.class);
            ae2RootCompAssetRefId = f.str(16, ae2RootCompAssetRefId);
        }
    }

    public static final class ProjectPrivateData extends NanoMessage {
        public double computedDuration;
        public double computedFps;
        public int computedWidth;
        public int computedHeight;

        @Override
        protected void fields(Fields f) throws IOException {
            computedDuration = f.f64(1, computedDuration);
            computedFps = f.f64(2, computedFps);
            computedWidth = f.i32(3, computedWidth);
            computedHeight = f.i32(4, computedHeight);
        }
    }

    public static final class TrackAsset extends NanoMessage {
        public String assetPath;
        public ProbedFile probedAssetFile;
        public TimeRange clippedRange;
        public int positioningMethod;
        public AssetTransform assetTransform;
        public long dataId;
        public long assetId;
        public double volume;
        public double assetSpeed;
        public InputFileOptions assetPathOptions;
        public String assetAudioPath;
        public ProbedFile probedAssetAudioFile;
        public int rotationDeg;
        public boolean isReversed;
        public TransitionParam transitionParam;

        @Override
        protected void fields(Fields f) throws IOException {
            assetPath = f.str(1, assetPath);
            probedAssetFile = f.msg(2, probedAssetFile, ProbedFile.class);
            clippedRange = f.msg(3, clippedRange, TimeRange.class);
            positioningMethod = f.i32(4, positioningMethod);
            assetTransform = f.msg(5, assetTransform, AssetTransform.class);
            dataId = f.i64(6, dataId);
            assetId = f.i64(7, assetId);
            volume = f.f64(8, volume);
            assetSpeed = f.f64(9, assetSpeed);
            assetPathOptions = f.msg(10, assetPathOptions, InputFileOptions.class);
            assetAudioPath = f.str(11, assetAudioPath);
            probedAssetAudioFile = f.msg(12, probedAssetAudioFile, ProbedFile.class);
            rotationDeg = f.i32(13, rotationDeg);
            isReversed = f.bool(14, isReversed);
            transitionParam = f.msg(15, transitionParam, TransitionParam.class);
        }
    }

    public static final class TransitionParam extends NanoMessage {
        public int type;
        public double duration;

        @Override
        protected void fields(Fields f) throws IOException {
            type = f.i32(1, type);
            duration = f.f64(2, duration);
        }
    }

    public static final class AudioAsset extends NanoMessage {
        public String assetPath;
        public ProbedFile probedAssetFile;
        public TimeRange displayRange;
        public TimeRange clippedRange;
        public int rotationDeg;
        public double volume;
        public boolean isRepeat;
        public double assetSpeed;
        public InputFileOptions assetPathOptions;
        public long assetId;

        @Override
        protected void fields(Fields f) throws IOException {
            assetPath = f.str(1, assetPath);
            probedAssetFile = f.msg(2, probedAssetFile, ProbedFile.class);
            displayRange = f.msg(3, displayRange, TimeRange.class);
            clippedRange = f.msg(4, clippedRange, TimeRange.class);
            rotationDeg = f.i32(5, rotationDeg);
            volume = f.f64(6, volume);
            isRepeat = f.bool(7, isRepeat);
            assetSpeed = f.f64(8, assetSpeed);
            assetPathOptions = f.msg(9, assetPathOptions, InputFileOptions.class);
            assetId = f.i64(10, assetId);
        }
    }

    public static final class SubAsset extends NanoMessage {
        public String assetPath;
        public ProbedFile probedAssetFile;
        public long dataId;
        public long assetId;

        @Override
        protected void fields(Fields f) throws IOException {
            assetPath = f.str(1, assetPath);
            probedAssetFile = f.msg(2, probedAssetFile, ProbedFile.class);
            dataId = f.i64(3, dataId);
            assetId = f.i64(4, assetId);
        }
    }

    public static final class AnimatedSubAsset extends NanoMessage {
        public String assetPath;
        public ProbedFile probedAssetFile;
        public TimeRange displayRange;
        public TimeMapParams timeMap;
        public long dataId;
        public long assetId;
        public SubAssetAnimationKeyFrame[] keyFrames;
        public TextModel textModel;
        public int rotationDeg;
        public String compositionRefId;

        @Override
        protected void fields(Fields f) throws IOException {
            assetPath = f.str(1, assetPath);
            probedAssetFile = f.msg(2, probedAssetFile, ProbedFile.class);
            displayRange = f.msg(3, displayRange, TimeRange.class);
            timeMap = f.msg(4, timeMap, TimeMapParams.class);
            dataId = f.i64(5, dataId);
            assetId = f.i64(6, assetId);
            keyFrames = f.msgs(7, keyFrames, SubAssetAnimationKeyFrame.class);
            textModel = f.msg(8, textModel, TextModel.class);
            rotationDeg = f.i32(9, rotationDeg);
            compositionRefId = f.str(10, compositionRefId);
        }
    }

    public static final class SubAssetAnimationKeyFrame extends NanoMessage {
        public double timing;
        public double duration;
        public AssetTransform assetTransformation;

        @Override
        protected void fields(Fields f) throws IOException {
            timing = f.f64(1, timing);
            duration = f.f64(2, duration);
            assetTransformation = f.msg(3, assetTransformation, AssetTransform.class);
        }
    }

    public static final class AssetTransform extends NanoMessage {
        public double positionX;
        public double positionY;
        public double scaleX;
        public double scaleY;
        public double rotate;
        public double anchorX;
        public double anchorY;
        public double opacity;
        public boolean flipX;
        public boolean flipY;
        public double width;
        public double height;

        public static AssetTransform parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AssetTransform(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            positionX = f.f64(1, positionX);
            positionY = f.f64(2, positionY);
            scaleX = f.f64(3, scaleX);
            scaleY = f.f64(4, scaleY);
            rotate = f.f64(5, rotate);
            anchorX = f.f64(6, anchorX);
            anchorY = f.f64(7, anchorY);
            opacity = f.f64(8, opacity);
            flipX = f.bool(9, flipX);
            flipY = f.bool(10, flipY);
            width = f.f64(11, width);
            height = f.f64(12, height);
        }
    }

    public static final class TimeRange extends NanoMessage {
        public double start;
        public double duration;
        public long id;

        @Override
        protected void fields(Fields f) throws IOException {
            start = f.f64(1, start);
            duration = f.f64(2, duration);
            id = f.i64(3, id);
        }
    }

    public static final class RenderRange extends NanoMessage {
        public TimeRange range;

        @Override
        protected void fields(Fields f) throws IOException {
            range = f.msg(1, range, TimeRange.class);
        }
    }

    public static final class Rational extends NanoMessage {
        public long num;
        public long den;

        @Override
        protected void fields(Fields f) throws IOException {
            num = f.i64(1, num);
            den = f.i64(2, den);
        }
    }

    public static final class Vec2f extends NanoMessage {
        public double x;
        public double y;

        @Override
        protected void fields(Fields f) throws IOException {
            x = f.f64(1, x);
            y = f.f64(2, y);
        }
    }

    public static final class Color extends NanoMessage {
        public float red;
        public float green;
        public float blue;
        public float alpha;

        @Override
        protected void fields(Fields f) throws IOException {
            red = f.f32(1, red);
            green = f.f32(2, green);
            blue = f.f32(3, blue);
            alpha = f.f32(4, alpha);
        }
    }

    public static final class Size extends NanoMessage {
        public int width;
        public int height;

        public static Size parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new Size(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            width = f.i32(1, width);
            height = f.i32(2, height);
        }
    }

    public static final class EditorSdkError extends NanoMessage {
        public int type;
        public int code;
        public String message;

        @Override
        protected void fields(Fields f) throws IOException {
            type = f.i32(1, type);
            code = f.i32(2, code);
            message = f.str(3, message);
        }
    }

    public static final class ProbedFile extends NanoMessage {
        public String path;
        public ProbedStream[] streams;
        public int videoStreamIndex;
        public int audioStreamIndex;
        public double duration;

        @Override
        protected void fields(Fields f) throws IOException {
            path = f.str(1, path);
            streams = f.msgs(2, streams, ProbedStream.class);
            videoStreamIndex = f.i32(3, videoStreamIndex);
            audioStreamIndex = f.i32(4, audioStreamIndex);
            duration = f.f64(5, duration);
        }
    }

    public static final class ProbedStream extends NanoMessage {
        public Rational sampleAspectRatio;
        public int rotation;
        public Rational avgFrameRate;
        public Rational rFrameRate;
        public long bitRate;
        public int width;
        public int height;
        public int nbFrames;
        public int audioChannels;
        public int audioSampleRate;
        public int audioSampleFmt;

        @Override
        protected void fields(Fields f) throws IOException {
            sampleAspectRatio = f.msg(1, sampleAspectRatio, Rational.class);
            rotation = f.i32(2, rotation);
            avgFrameRate = f.msg(3, avgFrameRate, Rational.class);
            rFrameRate = f.msg(4, rFrameRate, Rational.class);
            bitRate = f.i64(5, bitRate);
            width = f.i32(6, width);
            height = f.i32(7, height);
            nbFrames = f.i32(8, nbFrames);
            audioChannels = f.i32(9, audioChannels);
            audioSampleRate = f.i32(10, audioSampleRate);
            audioSampleFmt = f.i32(11, audioSampleFmt);
        }
    }

    public static final class InputFileOptions extends NanoMessage {
        public Rational frameRate;
        public int outWidth;
        public int outHeight;

        @Override
        protected void fields(Fields f) throws IOException {
            frameRate = f.msg(1, frameRate, Rational.class);
            outWidth = f.i32(2, outWidth);
            outHeight = f.i32(3, outHeight);
        }
    }

    public static final class ExportOptions extends NanoMessage {
        public int width;
        public int height;
        public Rational videoFrameRate;
        public int videoEncoderType;
        public int outputFormat;
        public boolean discardVideoTrackInMediaFile;
        public int audioChannelLayout;
        public int audioSampleRate;
        public int audioSampleFmt;
        public long audioBitrate;
        public boolean preferHardwareDecoder;
        public boolean enableTvdV2;
        public int gifQuality;
        public String hiddenUserInfo;

        public static ExportOptions parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ExportOptions(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            width = f.i32(1, width);
            height = f.i32(2, height);
            videoFrameRate = f.msg(3, videoFrameRate, Rational.class);
            videoEncoderType = f.i32(4, videoEncoderType);
            outputFormat = f.i32(5, outputFormat);
            discardVideoTrackInMediaFile = f.bool(6, discardVideoTrackInMediaFile);
            audioChannelLayout = f.i32(7, audioChannelLayout);
            audioSampleRate = f.i32(8, audioSampleRate);
            audioSampleFmt = f.i32(9, audioSampleFmt);
            audioBitrate = f.i64(10, audioBitrate);
            preferHardwareDecoder = f.bool(11, preferHardwareDecoder);
            enableTvdV2 = f.bool(12, enableTvdV2);
            gifQuality = f.i32(13, gifQuality);
            hiddenUserInfo = f.str(14, hiddenUserInfo);
        }
    }

    public static final class TimeMapParams extends NanoMessage {
        public TimeMapKeyFrame[] keyFrames;
        public double originalDuration;

        public static TimeMapParams parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new TimeMapParams(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            keyFrames = f.msgs(1, keyFrames, TimeMapKeyFrame.class);
            originalDuration = f.f64(2, originalDuration);
        }
    }

    public static final class TimeMapKeyFrame extends NanoMessage {
        public double originalTrackAssetPts;
        public double mappedTrackAssetPts;
        public Vec2f lastBazierOut;
        public Vec2f nextBazierIn;

        @Override
        protected void fields(Fields f) throws IOException {
            originalTrackAssetPts = f.f64(1, originalTrackAssetPts);
            mappedTrackAssetPts = f.f64(2, mappedTrackAssetPts);
            lastBazierOut = f.msg(3, lastBazierOut, Vec2f.class);
            nextBazierIn = f.msg(4, nextBazierIn, Vec2f.class);
        }
    }

    public static final class TimeEffectParam extends NanoMessage {
        public long id;
        public TimeRange range;
        public int timeEffectType;
        public int effectRepeatTimes;
        public double effectSlowSpeed;

        @Override
        protected void fields(Fields f) throws IOException {
            id = f.i64(1, id);
            range = f.msg(2, range, TimeRange.class);
            timeEffectType = f.i32(3, timeEffectType);
            effectRepeatTimes = f.i32(4, effectRepeatTimes);
            effectSlowSpeed = f.f64(5, effectSlowSpeed);
        }
    }

    public static final class TouchEffectParam extends NanoMessage {
        public long id;
        public TimeRange range;
        public int touchEffectType;

        @Override
        protected void fields(Fields f) throws IOException {
            id = f.i64(1, id);
            range = f.msg(2, range, TimeRange.class);
            touchEffectType = f.i32(3, touchEffectType);
        }
    }

    public static final class VisualEffectParam extends NanoMessage {
        public long id;
        public TimeRange range;
        public int visualEffectType;

        @Override
        protected void fields(Fields f) throws IOException {
            id = f.i64(1, id);
            range = f.msg(2, range, TimeRange.class);
            visualEffectType = f.i32(3, visualEffectType);
        }
    }

    public static final class AudioFilterParam extends NanoMessage {
        public long id;
        public int audioChangeType;
        public int audioEffectType;
        public boolean enableDenoise;

        @Override
        protected void fields(Fields f) throws IOException {
            id = f.i64(1, id);
            audioChangeType = f.i32(2, audioChangeType);
            audioEffectType = f.i32(3, audioEffectType);
            enableDenoise = f.bool(4, enableDenoise);
        }
    }

    public static final class BeautyFilterParam extends NanoMessage {
        public long id;
        public int type;
        public int bright;
        public int soft;
        public int quality;

        @Override
        protected void fields(Fields f) throws IOException {
            id = f.i64(1, id);
            type = f.i32(2, type);
            bright = f.i32(3, bright);
            soft = f.i32(4, soft);
            quality = f.i32(5, quality);
        }
    }

    public static final class ColorFilterParam extends NanoMessage {
        public long id;
        public int type;
        public double intensity;
        public String[] resourceFiles;

        @Override
        protected void fields(Fields f) throws IOException {
            id = f.i64(1, id);
            type = f.i32(2, type);
            intensity = f.f64(3, intensity);
            resourceFiles = f.strs(4, resourceFiles);
        }
    }

    public static final class KwaiPhotoMovieParam extends NanoMessage {
        public int transitionType;

        @Override
        protected void fields(Fields f) throws IOException {
            transitionType = f.i32(1, transitionType);
        }
    }

    public static final class DeformParam extends NanoMessage {
        public int mode;
        public float intensity;

        @Override
        protected void fields(Fields f) throws IOException {
            mode = f.i32(1, mode);
            intensity = f.f32(2, intensity);
        }
    }

    public static final class WesterosBeautyFilterParam extends NanoMessage {
        public float brightIntensity;
        public float softenIntensity;
        public Map<Integer, DeformParam> deformParams;
        public BasicAdjustParam basicAdjustParam;
        public float wrinkleRemoveIntensity;
        public float eyeBagRemoveIntensity;
        public float eyeBrightenIntensity;
        public float teethBrightenIntensity;
        public float beautifyLipsIntensity;
        public float noseShadowIntensity;
        public float faceShadowIntensity;
        public float clarityIntensity;
        public float evenSkinIntensity;

        public static WesterosBeautyFilterParam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WesterosBeautyFilterParam(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            brightIntensity = f.f32(1, brightIntensity);
            softenIntensity = f.f32(2, softenIntensity);
            deformParams = f.map(3, deformParams, InternalNano.TYPE_INT32, InternalNano.TYPE_MESSAGE, DeformParam.class);
            basicAdjustParam = f.msg(4, basicAdjustParam, BasicAdjustParam.class);
            wrinkleRemoveIntensity = f.f32(5, wrinkleRemoveIntensity);
            eyeBagRemoveIntensity = f.f32(6, eyeBagRemoveIntensity);
            eyeBrightenIntensity = f.f32(7, eyeBrightenIntensity);
            teethBrightenIntensity = f.f32(8, teethBrightenIntensity);
            beautifyLipsIntensity = f.f32(9, beautifyLipsIntensity);
            noseShadowIntensity = f.f32(10, noseShadowIntensity);
            faceShadowIntensity = f.f32(11, faceShadowIntensity);
            clarityIntensity = f.f32(12, clarityIntensity);
            evenSkinIntensity = f.f32(13, evenSkinIntensity);
        }
    }

    public static final class BasicAdjustParam extends NanoMessage {
        public float brightnessIntensity;
        public float contrastIntensity;
        public float saturationIntensity;
        public float temperatureIntensity;
        public float sharpenIntensity;

        @Override
        protected void fields(Fields f) throws IOException {
            brightnessIntensity = f.f32(1, brightnessIntensity);
            contrastIntensity = f.f32(2, contrastIntensity);
            saturationIntensity = f.f32(3, saturationIntensity);
            temperatureIntensity = f.f32(4, temperatureIntensity);
            sharpenIntensity = f.f32(5, sharpenIntensity);
        }
    }

    public static final class WesterosBodySlimmingParam extends NanoMessage {
        public WesterosBodySlimmingAdjust[] adjusts;

        public static WesterosBodySlimmingParam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WesterosBodySlimmingParam(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            adjusts = f.msgs(1, adjusts, WesterosBodySlimmingAdjust.class);
        }
    }

    public static final class WesterosBodySlimmingAdjust extends NanoMessage {
        public int type;
        public float intensity;

        @Override
        protected void fields(Fields f) throws IOException {
            type = f.i32(1, type);
            intensity = f.f32(2, intensity);
        }
    }

    public static final class WesterosFaceMagicParam extends NanoMessage {
        public String assetDir;
        public String indexFile;
        public String indexFile720;
        public WesterosEffectLookupParam effectLookupParam;

        public static WesterosFaceMagicParam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WesterosFaceMagicParam(), data);
        }

        public boolean hasEffectLookupParam() { return effectLookupParam != null; }

        @Override
        protected void fields(Fields f) throws IOException {
            assetDir = f.str(1, assetDir);
            indexFile = f.str(2, indexFile);
            indexFile720 = f.str(3, indexFile720);
            effectLookupParam = f.msg(4, effectLookupParam, WesterosEffectLookupParam.class);
        }
    }

    public static final class WesterosEffectLookupParam extends NanoMessage {
        public float intensity;

        @Override
        protected void fields(Fields f) throws IOException {
            intensity = f.f32(1, intensity);
        }
    }

    public static final class WesterosMakeupParam extends NanoMessage {
        public WesterosMakeupResource[] resources;
        public WesterosMakeupAdjust[] adjusts;
        public boolean maleConfig;

        public static WesterosMakeupParam parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WesterosMakeupParam(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            resources = f.msgs(1, resources, WesterosMakeupResource.class);
            adjusts = f.msgs(2, adjusts, WesterosMakeupAdjust.class);
            maleConfig = f.bool(3, maleConfig);
        }
    }

    public static final class WesterosMakeupResource extends NanoMessage {
        public String type;
        public String resourceDir;
        public int priority;
        public float intensity;

        @Override
        protected void fields(Fields f) throws IOException {
            type = f.str(1, type);
            resourceDir = f.str(2, resourceDir);
            priority = f.i32(3, priority);
            intensity = f.f32(4, intensity);
        }
    }

    public static final class WesterosMakeupAdjust extends NanoMessage {
        public String mode;
        public float indensity;

        @Override
        protected void fields(Fields f) throws IOException {
            mode = f.str(1, mode);
            indensity = f.f32(2, indensity);
        }
    }

    public static final class EnhanceFilterParam extends NanoMessage {
        public boolean enableEnhanceFilter;
        public EnhanceFilterParamPrivate privateData;

        @Override
        protected void fields(Fields f) throws IOException {
            enableEnhanceFilter = f.bool(1, enableEnhanceFilter);
            privateData = f.msg(2, privateData, EnhanceFilterParamPrivate.class);
        }
    }

    public static final class EnhanceFilterParamPrivate extends NanoMessage {
        public int grayFilterType;
        public int dehazeFilterType;
        public boolean enableCorrection;

        @Override
        protected void fields(Fields f) throws IOException {
            grayFilterType = f.i32(1, grayFilterType);
            dehazeFilterType = f.i32(2, dehazeFilterType);
            enableCorrection = f.bool(3, enableCorrection);
        }
    }

    public static final class ResourcePathConfig extends NanoMessage {
        public String beautyPath;
        public String colorFilterPath;
        public String visualEffectPath;
        public String magicFingerPath;
        public String photoMovieThemePath;
        public String metalLibPath;
        public String face3DResourceDir;
        public String mmuModelDir;
        public String westerosAbTestJson;
        public String westerosDeformJsonPath;
        public String aieditMattingModelDir;
        public String ylabModelDir;
        public String ylabSceneModelDir;
        public String ylabMattingModelDir;
        public String ylabGestureModelDir;
        public String ylabHairModelDir;
        public String ylabHairDirModelDir;
        public String ylabPoseModelDir;
        public String ylabLandmarkModelDir;
        public String ylabGeneralHandposeModelDir;
        public String ylabSkyModelDir;
        public String ylabFaceAttributesModelDir;
        public String ylabKeypointModelDir;
        public String ylabAnimalLandmarksModelDir;
        public String ylabParsingModelDir;
        public String ylabSkinSegModelDir;
        public String ylabNailSegModelDir;
        public String ylabClothSegModelDir;
        public String ylabArModelDir;
        public String ylabFaceSegModelDir;
        public String ylabHandSegModelDir;
        public String ylabHeadSegModelDir;
        public String ylabPlaneModelDir;
        public String ylabBeautifyAssetsResourceDir;
        public String mmuAnimojiModelDir;
        public String mmuBasewhiteModelDir;
        public String mmuEarModelDir;
        public String mmuFacepropModelDir;
        public String mmuMemojiModelDir;

        public static ResourcePathConfig parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ResourcePathConfig(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            beautyPath = f.str(1, beautyPath);
            colorFilterPath = f.str(2, colorFilterPath);
            visualEffectPath = f.str(3, visualEffectPath);
            magicFingerPath = f.str(4, magicFingerPath);
            photoMovieThemePath = f.str(5, photoMovieThemePath);
            metalLibPath = f.str(6, metalLibPath);
            face3DResourceDir = f.str(7, face3DResourceDir);
            mmuModelDir = f.str(8, mmuModelDir);
            westerosAbTestJson = f.str(9, westerosAbTestJson);
            westerosDeformJsonPath = f.str(10, westerosDeformJsonPath);
            aieditMattingModelDir = f.str(11, aieditMattingModelDir);
            ylabModelDir = f.str(12, ylabModelDir);
            ylabSceneModelDir = f.str(13, ylabSceneModelDir);
            ylabMattingModelDir = f.str(14, ylabMattingModelDir);
            ylabGestureModelDir = f.str(15, ylabGestureModelDir);
            ylabHairModelDir = f.str(16, ylabHairModelDir);
            ylabHairDirModelDir = f.str(17, ylabHairDirModelDir);
            ylabPoseModelDir = f.str(18, ylabPoseModelDir);
            ylabLandmarkModelDir = f.str(19, ylabLandmarkModelDir);
            ylabGeneralHandposeModelDir = f.str(20, ylabGeneralHandposeModelDir);
            ylabSkyModelDir = f.str(21, ylabSkyModelDir);
            ylabFaceAttributesModelDir = f.str(22, ylabFaceAttributesModelDir);
            ylabKeypointModelDir = f.str(23, ylabKeypointModelDir);
            ylabAnimalLandmarksModelDir = f.str(24, ylabAnimalLandmarksModelDir);
            ylabParsingModelDir = f.str(25, ylabParsingModelDir);
            ylabSkinSegModelDir = f.str(26, ylabSkinSegModelDir);
            ylabNailSegModelDir = f.str(27, ylabNailSegModelDir);
            ylabClothSegModelDir = f.str(28, ylabClothSegModelDir);
            ylabArModelDir = f.str(29, ylabArModelDir);
            ylabFaceSegModelDir = f.str(30, ylabFaceSegModelDir);
            ylabHandSegModelDir = f.str(31, ylabHandSegModelDir);
            ylabHeadSegModelDir = f.str(32, ylabHeadSegModelDir);
            ylabPlaneModelDir = f.str(33, ylabPlaneModelDir);
            ylabBeautifyAssetsResourceDir = f.str(34, ylabBeautifyAssetsResourceDir);
            mmuAnimojiModelDir = f.str(35, mmuAnimojiModelDir);
            mmuBasewhiteModelDir = f.str(36, mmuBasewhiteModelDir);
            mmuEarModelDir = f.str(37, mmuEarModelDir);
            mmuFacepropModelDir = f.str(38, mmuFacepropModelDir);
            mmuMemojiModelDir = f.str(39, mmuMemojiModelDir);
        }
    }

    public static final class ResourcePathConfigMap extends NanoMessage {
        public Map<String, String> resourcePathConfigMap;

        public static ResourcePathConfigMap parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ResourcePathConfigMap(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            resourcePathConfigMap = f.map(1, resourcePathConfigMap, InternalNano.TYPE_STRING, InternalNano.TYPE_STRING, null);
        }
    }

    public static final class SoLibraryReadyStatusMap extends NanoMessage {
        public Map<String, Integer> soLibraryReadyStatusMap;

        public static SoLibraryReadyStatusMap parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new SoLibraryReadyStatusMap(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            soLibraryReadyStatusMap = f.map(1, soLibraryReadyStatusMap, InternalNano.TYPE_STRING, InternalNano.TYPE_INT32, null);
        }
    }

    public static final class AndroidDecoderConfig extends NanoMessage {
        public boolean preferHardwareDecoder;

        @Override
        protected void fields(Fields f) throws IOException {
            preferHardwareDecoder = f.bool(1, preferHardwareDecoder);
        }
    }

    public static final class VideoEditorSessionConfig extends NanoMessage {
        public int previewSizeLimitation;

        @Override
        protected void fields(Fields f) throws IOException {
            previewSizeLimitation = f.i32(1, previewSizeLimitation);
        }
    }

    public static final class PreviewOption extends NanoMessage {
        public boolean enableInaccurateSeekOpt;

        @Override
        protected void fields(Fields f) throws IOException {
            enableInaccurateSeekOpt = f.bool(1, enableInaccurateSeekOpt);
        }
    }

    public static final class PreviewPassedData extends NanoMessage {
        public EditorSdk2Ae2.AE2TextBoundingBoxes ae2TextBoundingBoxes;

        public boolean hasAe2TextBoundingBoxes() { return ae2TextBoundingBoxes != null; }

        @Override
        protected void fields(Fields f) throws IOException {
            ae2TextBoundingBoxes = f.msg(1, ae2TextBoundingBoxes, EditorSdk2Ae2.AE2TextBoundingBoxes.class);
        }
    }

    public static final class PrivateRenderPosDetail extends NanoMessage {
        public double playbackPositionSec;
        public double renderPositionSec;

        public static PrivateRenderPosDetail parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new PrivateRenderPosDetail(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            playbackPositionSec = f.f64(1, playbackPositionSec);
            renderPositionSec = f.f64(2, renderPositionSec);
        }
    }

    public static final class AE2EffectParams extends NanoMessage {
        public AE2EffectParam[] params;

        @Override
        protected void fields(Fields f) throws IOException {
            params = f.msgs(1, params, AE2EffectParam.class);
        }
    }

    public static final class AE2EffectParam extends NanoMessage {
        public TimeRange displayRange;

        @Override
        protected void fields(Fields f) throws IOException {
            displayRange = f.msg(1, displayRange, TimeRange.class);
        }
    }

    public static final class TextModel extends NanoMessage {
        public String text;
        public float fontSize;
        public String textColor;
        public String fontPath;
        public int alignType;
        public boolean autoWrap;
        public Shadow shadow;
        public String fillBackgroundColor;
        public Stroke[] stroke;
        public FillContent fillContent;
        public DrawableBackground drawableBackground;
        public TextLayerParam[] textLayerParam;

        @Override
        protected void fields(Fields f) throws IOException {
            text = f.str(1, text);
            fontSize = f.f32(2, fontSize);
            textColor = f.str(3, textColor);
            fontPath = f.str(4, fontPath);
            alignType = f.i32(5, alignType);
            autoWrap = f.bool(6, autoWrap);
            shadow = f.msg(7, shadow, Shadow.class);
            fillBackgroundColor = f.str(8, fillBackgroundColor);
            stroke = f.msgs(9, stroke, Stroke.class);
            fillContent = f.msg(10, fillContent, FillContent.class);
            drawableBackground = f.msg(11, drawableBackground, DrawableBackground.class);
            textLayerParam = f.msgs(12, textLayerParam, TextLayerParam.class);
        }
    }

    public static final class Shadow extends NanoMessage {
        public String color;
        public float radius;
        public float dx;
        public float dy;

        @Override
        protected void fields(Fields f) throws IOException {
            color = f.str(1, color);
            radius = f.f32(2, radius);
            dx = f.f32(3, dx);
            dy = f.f32(4, dy);
        }
    }

    public static final class Stroke extends NanoMessage {
        public String color;
        public float width;

        @Override
        protected void fields(Fields f) throws IOException {
            color = f.str(1, color);
            width = f.f32(2, width);
        }
    }

    public static final class FillContent extends NanoMessage {
        public FillGradient gradient;
        public String imagePath;

        @Override
        protected void fields(Fields f) throws IOException {
            gradient = f.msg(1, gradient, FillGradient.class);
            imagePath = f.str(2, imagePath);
        }
    }

    public static final class FillGradient extends NanoMessage {
        public String[] colors;
        public int type;

        @Override
        protected void fields(Fields f) throws IOException {
            colors = f.strs(1, colors);
            type = f.i32(2, type);
        }
    }

    public static final class DrawableBackground extends NanoMessage {
        public TextSize drawableSize;
        public String imagePath;
        public float[] textRect;

        @Override
        protected void fields(Fields f) throws IOException {
            drawableSize = f.msg(1, drawableSize, TextSize.class);
            imagePath = f.str(2, imagePath);
            textRect = f.f32s(3, textRect);
        }
    }

    public static final class TextSize extends NanoMessage {
        public int width;
        public int height;

        @Override
        protected void fields(Fields f) throws IOException {
            width = f.i32(1, width);
            height = f.i32(2, height);
        }
    }

    public static final class TextLayerParam extends NanoMessage {
        public String color;
        public float offsetX;
        public float offsetY;

        @Override
        protected void fields(Fields f) throws IOException {
            color = f.str(1, color);
            offsetX = f.f32(2, offsetX);
            offsetY = f.f32(3, offsetY);
        }
    }

    public static final class ExternalFilterRequest extends NanoMessage {
        public String compositionRefId;
        public int[] widths;
        public int[] heights;
        public int[] textures;
        public double pts;
        public AnimatedSubAssetExternalRequest[] animatedSubAssetRequest;
        public byte[] cpuData;
        public int cpuDataFormat;
        public int cpuDataLinesize;
        public int cpuDataWidth;
        public int cpuDataHeight;
        public int cpuDataRotation;
        public boolean isForceRunPadding;
        public int targetFbo;

        public static ExternalFilterRequest parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new ExternalFilterRequest(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            compositionRefId = f.str(1, compositionRefId);
            widths = f.i32s(2, widths);
            heights = f.i32s(3, heights);
            textures = f.i32s(4, textures);
            pts = f.f64(5, pts);
            animatedSubAssetRequest = f.msgs(6, animatedSubAssetRequest, AnimatedSubAssetExternalRequest.class);
            cpuData = f.bytes(7, cpuData);
            cpuDataFormat = f.i32(8, cpuDataFormat);
            cpuDataLinesize = f.i32(9, cpuDataLinesize);
            cpuDataWidth = f.i32(10, cpuDataWidth);
            cpuDataHeight = f.i32(11, cpuDataHeight);
            cpuDataRotation = f.i32(12, cpuDataRotation);
            isForceRunPadding = f.bool(13, isForceRunPadding);
            targetFbo = f.i32(14, targetFbo);
        }
    }

    public static final class AnimatedSubAssetExternalRequest extends NanoMessage {
        public String compositionRefId;
        public byte[] cpuData;
        public int cpuDataFormat;
        public int cpuDataLinesize;
        public int cpuDataWidth;
        public int cpuDataHeight;
        public int cpuDataRotation;
        public int texture;
        public int width;
        public int height;

        @Override
        protected void fields(Fields f) throws IOException {
            compositionRefId = f.str(1, compositionRefId);
            cpuData = f.bytes(2, cpuData);
            cpuDataFormat = f.i32(3, cpuDataFormat);
            cpuDataLinesize = f.i32(4, cpuDataLinesize);
            cpuDataWidth = f.i32(5, cpuDataWidth);
            cpuDataHeight = f.i32(6, cpuDataHeight);
            cpuDataRotation = f.i32(7, cpuDataRotation);
            texture = f.i32(8, texture);
            width = f.i32(9, width);
            height = f.i32(10, height);
        }
    }
}
