// Stand-in for the editor SDK's nano-protobuf model EditorSdk2Jni (not served): the messages its native calls return, with a working wire codec.
package com.kwai.video.editorsdk2.model.nano;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import java.io.IOException;

public final class EditorSdk2Jni {
    private EditorSdk2Jni() {
    }

    public static final class CreateProjectNativeReturnValue extends NanoMessage {
        public int errorCode;
        public EditorSdk2.VideoEditorProject project;

        public static CreateProjectNativeReturnValue parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new CreateProjectNativeReturnValue(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            errorCode = f.i32(1, errorCode);
            project = f.msg(2, project, EditorSdk2.VideoEditorProject.class);
        }
    }

    public static final class OpenTrackAssetNativeReturnValue extends NanoMessage {
        public int errorCode;
        public EditorSdk2.TrackAsset asset;

        public static OpenTrackAssetNativeReturnValue parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OpenTrackAssetNativeReturnValue(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            errorCode = f.i32(1, errorCode);
            asset = f.msg(2, asset, EditorSdk2.TrackAsset.class);
        }
    }

    public static final class OpenAudioAssetNativeReturnValue extends NanoMessage {
        public int errorCode;
        public EditorSdk2.AudioAsset asset;

        public static OpenAudioAssetNativeReturnValue parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OpenAudioAssetNativeReturnValue(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            errorCode = f.i32(1, errorCode);
            asset = f.msg(2, asset, EditorSdk2.AudioAsset.class);
        }
    }

    public static final class OpenFileNativeReturnValue extends NanoMessage {
        public int errorCode;
        public EditorSdk2.ProbedFile file;

        public static OpenFileNativeReturnValue parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OpenFileNativeReturnValue(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            errorCode = f.i32(1, errorCode);
            file = f.msg(2, file, EditorSdk2.ProbedFile.class);
        }
    }

    public static final class OpenSubAssetNativeReturnValue extends NanoMessage {
        public int errorCode;
        public EditorSdk2.SubAsset asset;

        public static OpenSubAssetNativeReturnValue parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OpenSubAssetNativeReturnValue(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            errorCode = f.i32(1, errorCode);
            asset = f.msg(2, asset, EditorSdk2.SubAsset.class);
        }
    }

    public static final class OpenAnimatedSubAssetNativeReturnValue extends NanoMessage {
        public int errorCode;
        public EditorSdk2.AnimatedSubAsset asset;

        public static OpenAnimatedSubAssetNativeReturnValue parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new OpenAnimatedSubAssetNativeReturnValue(), data);
        }

        @Override
        protected void fields(Fields f) throws IOException {
            errorCode = f.i32(1, errorCode);
            asset = f.msg(2, asset, EditorSdk2.AnimatedSubAsset.class);
        }
    }
}
