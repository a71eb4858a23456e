// Stand-in for the editor SDK's nano-protobuf model EditorSdk2Ae2 (not served): the messages and fields the app uses, with a working wire codec.
package com.kwai.video.editorsdk2.model.nano;

import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;
import java.util.Map;

/**
 * Nano protobuf message classes for an AE2 project: a project holds assets, each asset holds
 * layers and a time range, and the other messages carry sizes, keyframed properties, text bounding
 * boxes, script resources and layer update descriptions. Each message binds its public fields to
 * tag numbers in its own fields(Fields) override, passing each field's current value in and
 * storing what comes back. AE2Project and AE2Property also offer parseFrom, which merges bytes
 * into a new instance through MessageNano.mergeFrom.
 */
public final class EditorSdk2Ae2 {
    private EditorSdk2Ae2() {
    }

    public static final class AE2Project extends NanoMessage {
        public AE2Asset[] assets;
        public AE2Asset rootAsset;

        public static AE2Project parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AE2Project(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            assets = f.msgs(1, assets, AE2Asset.class);
            rootAsset = f.msg(2, rootAsset, AE2Asset.class);
        }
    }

    public static final class AE2Asset extends NanoMessage {
        public String refId;
        public int type;
        public AE2AVLayer[] layers;
        public AE2TimeRange hintInOutPoints;
        public float hintFrameRate;
        public int width;
        public int height;
        public boolean renderingLayerOrder;
        public String compositionRefId;

        public String getRefId() { return refId; }

        @Override
        protected void fields(Fields f) throws IOException {
            refId = f.str(1, refId);
            type = f.i32(2, type);
            layers = f.msgs(3, layers, AE2AVLayer.class);
            hintInOutPoints = f.msg(4, hintInOutPoints, AE2TimeRange.class);
            hintFrameRate = f.f32(5, hintFrameRate);
            width = f.i32(6, width);
            height = f.i32(7, height);
            renderingLayerOrder = f.bool(8, renderingLayerOrder);
            compositionRefId = f.str(9, compositionRefId);
        }
    }

    public static final class AE2AVLayer extends NanoMessage {
        public long layerId;
        public String layerName;
        public int layerType;
        public String refId;
        public String bindingAssetRefId;
        public int width;
        public int height;
        public float inPoint;
        public float outPoint;
        public float startFrame;
        public long parentId;
        public boolean enabled;
        public float stretch;

        @Override
        protected void fields(Fields f) throws IOException {
            layerId = f.i64(1, layerId);
            layerName = f.str(2, layerName);
            layerType = f.i32(3, layerType);
            refId = f.str(4, refId);
            bindingAssetRefId = f.str(5, bindingAssetRefId);
            width = f.i32(6, width);
            height = f.i32(7, height);
            inPoint = f.f32(8, inPoint);
            outPoint = f.f32(9, outPoint);
            startFrame = f.f32(10, startFrame);
            parentId = f.i64(11, parentId);
            enabled = f.bool(12, enabled);
            stretch = f.f32(13, stretch);
        }
    }

    public static final class AE2TimeRange extends NanoMessage {
        public float startTime;
        public float endTime;
        public String refId;

        @Override
        protected void fields(Fields f) throws IOException {
            startTime = f.f32(1, startTime);
            endTime = f.f32(2, endTime);
            refId = f.str(3, refId);
        }
    }

    public static final class AE2Size extends NanoMessage {
        public float w;
        public float h;

        @Override
        protected void fields(Fields f) throws IOException {
            w = f.f32(1, w);
            h = f.f32(2, h);
        }
    }

    public static final class AE2Property extends NanoMessage {
        public AE2KeyFrame[] keyFrames;

        public static AE2Property parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new AE2Property(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            keyFrames = f.msgs(1, keyFrames, AE2KeyFrame.class);
        }
    }

    public static final class AE2KeyFrame extends NanoMessage {
        public float time;
        public float[] value;

        @Override
        protected void fields(Fields f) throws IOException {
            time = f.f32(1, time);
            value = f.f32s(2, value);
        }
    }

    public static final class AE2TextBoundingBoxes extends NanoMessage {
        public AE2TextBoundingBox[] textBoundingBoxes;

        @Override
        protected void fields(Fields f) throws IOException {
            textBoundingBoxes = f.msgs(1, textBoundingBoxes, AE2TextBoundingBox.class);
        }
    }

    public static final class AE2TextBoundingBox extends NanoMessage {
        public String textLayerId;
        public AE2FourD textBoundingBox;

        @Override
        protected void fields(Fields f) throws IOException {
            textLayerId = f.str(1, textLayerId);
            textBoundingBox = f.msg(2, textBoundingBox, AE2FourD.class);
        }
    }

    public static final class AE2FourD extends NanoMessage {
        public float x;
        public float y;
        public float z;
        public float w;

        @Override
        protected void fields(Fields f) throws IOException {
            x = f.f32(1, x);
            y = f.f32(2, y);
            z = f.f32(3, z);
            w = f.f32(4, w);
        }
    }

    public static final class AE2ScriptResourceItem extends NanoMessage {
        public String assetDir;
        public String indexFileName;

        @Override
        protected void fields(Fields f) throws IOException {
            assetDir = f.str(1, assetDir);
            indexFileName = f.str(2, indexFileName);
        }
    }

    public static final class AE2MaskGroup extends NanoMessage {
        public String name;

        @Override
        protected void fields(Fields f) throws IOException {
            name = f.str(1, name);
        }
    }

    public static final class AE2TransformAnimation extends NanoMessage {
        public AE2Property transform;

        @Override
        protected void fields(Fields f) throws IOException {
            transform = f.msg(1, transform, AE2Property.class);
        }
    }

    public static final class AE2LayerMaskGroupUpdateDesc extends NanoMessage {
        public String compAssetRefId;
        public int layerIndex;
        public AE2MaskGroup maskGroup;

        @Override
        protected void fields(Fields f) throws IOException {
            compAssetRefId = f.str(1, compAssetRefId);
            layerIndex = f.i32(2, layerIndex);
            maskGroup = f.msg(3, maskGroup, AE2MaskGroup.class);
        }
    }

    public static final class AE2LayerTransformAnimationUpdateDesc extends NanoMessage {
        public String compAssetRefId;
        public int layerIndex;
        public AE2TransformAnimation transform;

        @Override
        protected void fields(Fields f) throws IOException {
            compAssetRefId = f.str(1, compAssetRefId);
            layerIndex = f.i32(2, layerIndex);
            transform = f.msg(3, transform, AE2TransformAnimation.class);
        }
    }

    public static final class AE2TextDocumentUpdateDesc extends NanoMessage {
        public String compAssetRefId;
        public int layerIndex;
        public AE2Property docProperty;

        @Override
        protected void fields(Fields f) throws IOException {
            compAssetRefId = f.str(1, compAssetRefId);
            layerIndex = f.i32(2, layerIndex);
            docProperty = f.msg(3, docProperty, AE2Property.class);
        }
    }

    public static final class AE2TextProjectUpdateDesc extends NanoMessage {
        public String compAssetRefId;
        public AE2Project textProject;
        public int operationType;

        @Override
        protected void fields(Fields f) throws IOException {
            compAssetRefId = f.str(1, compAssetRefId);
            textProject = f.msg(2, textProject, AE2Project.class);
            operationType = f.i32(3, operationType);
        }
    }
}
