/*
 * Wraps a native matting engine for single images and for video frames. init must succeed before
 * process is called: it checks the model directory named in the resource path config, creates the
 * JNI object with its renderer and GPU model, and prebuilds two serialized option buffers, a
 * refined one for still images and a lighter one for video. process picks the buffer by whether a
 * texture id is given and runs the model on a copy of the frame. For video it returns a mask
 * texture from GPU post-processing; for an image it copies the mask bytes into a new direct
 * buffer. release tears down the native objects.
 */
package com.kwai.video.editorsdk2;

import com.google.protobuf.InvalidProtocolBufferException;
import com.kwai.aiedit.pbs.AIEditMattingBorderOptions;
import com.kwai.aieditlib.AIEditComm;
import com.kwai.aieditlib.AIEditModuleInfo;
import com.kwai.video.editorsdk2.logger.EditorSdkLogger;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AIEditMattingMask;
import unnamed.AIEditJniObj;
import unnamed.AIEditOutputBuffer;
import unnamed.AIEditRenderConfig;
import unnamed.AIEditParamBuffer;
import unnamed.AIEditMattingResult;
import unnamed.AIEditMattingOptions;

public class AIEditMattingProcessor {
    private final static String TAG = "AIEditMatting";
    /**
     * Null until init creates it and null again after release; process assumes it is set.
     */
    public AIEditJniObj aiEditJniObj = null;
    public AIEditParamBuffer imageParamBuffer;
    public AIEditParamBuffer videoParamBuffer;
    /**
     * When true, process logs its model inputs, return codes and mask geometry.
     */
    public boolean debugLog = false;

    public AIEditMattingProcessor() {
      EditorSdkLogger.i(TAG, "Java AIEditMatting constructor");
    }

    /**
     * Returns false at the first failing step. If createGPUModel fails, aiEditJniObj stays set, so
     * release still has to be called to free the renderer.
     */
    public boolean init() {
        String modelDir = EditorSdk2Utils.getValueFromResourcePathConfigMap("aiedit_matting_model_dir");
        EditorSdkLogger.i(TAG, "aieditMattingModelDir : " + modelDir);
        String aieditMattingModelDir = EditorSdk2Utils.getValueFromResourcePathConfigMap("aiedit_matting_model_dir");
        File dir = new File(aieditMattingModelDir);
        if (!dir.exists())
        {
          EditorSdkLogger.e(TAG, "AIEdit model directory not exists. path: " + aieditMattingModelDir);
          return false;
        }
        if (!dir.isDirectory())
        {
          EditorSdkLogger.e(TAG, "AIEditmodel directory is not directory. path: " + aieditMattingModelDir);
          return false;
        }
        List<String> modelFiles = new ArrayList<>();
        File[] modelFileList = dir.listFiles();
        if (modelFileList == null || modelFileList.length == 0)
        {
          EditorSdkLogger.e(TAG, "AIEdit model directory is empty. path: " + aieditMattingModelDir);
          return false;
        }

        for (File fileEntry: modelFileList)
        {
          modelFiles.add(fileEntry.getAbsolutePath());
        }
        if (modelFiles.isEmpty()) {
          EditorSdkLogger.e(TAG, "AIEdit model directory is empty. No models found. path: " + aieditMattingModelDir);
          return false;
        }
        Collections.sort(modelFiles);

        AIEditRenderConfig renderConfig = new AIEditRenderConfig();
        aiEditJniObj = AIEditJniObj.create(renderConfig);
        if (aiEditJniObj == null || !(aiEditJniObj.createRender()) )
        {
          EditorSdkLogger.e(TAG, "AIEditJNIObj.createRender or createCPUModel Fail.");
          return false;
        }

        EditorSdkLogger.d(TAG, "AIEditJNIObj.createRender or createCPUModel OK.");
        if (aiEditJniObj == null || !(aiEditJniObj.createGPUModel()) )
        {
          EditorSdkLogger.e(TAG, "AIEditJNIObj.createGPUModel fail.");
          return false;
        }
        EditorSdkLogger.d(TAG, "AIEditJNIObj.createGPUModel OK.");

        // Image options switch on edge refinement, mask smoothing and high precision; the video
        // options built below switch all three off.
        imageParamBuffer = new AIEditParamBuffer();
        AIEditMattingOptions.AIEditMattingOptionsBuilder build_image = AIEditMattingOptions.newBuilder();
        build_image.setAsyncRun(false);
        build_image.setEdgeRefine(true);
        build_image.setOutputOriginal(false);
        build_image.setMaskSmooth(true);
        build_image.setHighPrecision(true);
        build_image.setDebugOutput(false);
        build_image.setMattingBorder(AIEditMattingBorderOptions.MattingBorder_Soft);
        byte[] bytes_image = build_image.build().toByteArray();
        // The buffer is sized to the exact payload, and flip sets position 0 and limit to the
        // payload length so the reader sees the whole message. The cast to Buffer keeps the call
        // bound to Buffer.flip(), so it links on runtimes whose ByteBuffer lacks the covariant
        // override.
        ByteBuffer img_buffer = ByteBuffer.allocate(bytes_image.length);
        img_buffer.put(bytes_image);
        ((Buffer) img_buffer).flip();
        imageParamBuffer.setBuffer(img_buffer);
        EditorSdkLogger.d(TAG, "mImageParamBuffer.mBuffer.capacity() = " + imageParamBuffer.buffer.capacity());

        videoParamBuffer = new AIEditParamBuffer();
        build_image = AIEditMattingOptions.newBuilder();
        build_image.setAsyncRun(false);
        build_image.setEdgeRefine(false);
        build_image.setOutputOriginal(false);
        build_image.setMaskSmooth(false);
        build_image.setHighPrecision(false);
        build_image.setDebugOutput(false);
        build_image.setMattingBorder(AIEditMattingBorderOptions.MattingBorder_Soft);
        bytes_image = build_image.build().toByteArray();
        img_buffer = ByteBuffer.allocate(bytes_image.length);
        img_buffer.put(bytes_image);
        ((Buffer) img_buffer).flip();
        videoParamBuffer.setBuffer(img_buffer);
        EditorSdkLogger.d(TAG, "mVideoParamBuffer.mBuffer.capacity() = " + videoParamBuffer.buffer.capacity());
        return true;
    }

    /**
     * A negative tex selects single-image mode and the image options; any other value is treated
     * as a video texture id for post-processing.
     */
    public AIEditMattingProcessRet process(ByteBuffer frame, int width, int height, int tex) {
        boolean single_image = tex<0;
        if(single_image) {  // 针对单图的抠图参数
            aiEditJniObj.setParamBuffer(imageParamBuffer);
        } else {
            aiEditJniObj.setParamBuffer(videoParamBuffer);
        }

        AIEditMattingProcessRet processRet = new AIEditMattingProcessRet(false, null);
        // Run model
        AIEditModuleInfo.AIEditModuleIn modelIn = new AIEditModuleInfo.AIEditModuleIn();
        // put copies the frame's remaining bytes and moves its position to the limit; that is why
        // the fallback paths rewind frame to 0 before handing it back.
        modelIn.data_0 = ByteBuffer.allocate(frame.capacity()).put(frame).array();
        modelIn.width = width;
        modelIn.height = height;
        modelIn.colorType = 1;
        modelIn.single_image = single_image; // false 时为视频模式
        if (debugLog) {
          EditorSdkLogger.d(TAG, "AIEditMattingProcess-modelIn - width =" + modelIn.width);
          EditorSdkLogger.d(TAG, "AIEditMattingProcess-modelIn - height =" + modelIn.height);
          EditorSdkLogger.d(TAG, "AIEditMattingProcess-modelIn - colorType =" + modelIn.colorType);
          EditorSdkLogger.d(TAG, "AIEditMattingProcess-modelIn - single_image =" + modelIn.single_image);
        }
        // The return code is only logged; the result is read from getModelOutput below either way.
        int rtv = aiEditJniObj.runModelBuffer(modelIn);
        if (debugLog)
          EditorSdkLogger.d(TAG, "AIEditMattingProcess - runModelBuffer-rtv =" + rtv);

        AIEditOutputBuffer modelOut = new AIEditOutputBuffer();
        aiEditJniObj.getModelOutput(modelOut);

        // Parse AIEditResult
        AIEditMattingResult mattingOut = AIEditMattingResult.getDefaultInstance();
        try {
          mattingOut = AIEditMattingResult.parseFrom(modelOut.data);
        } catch (InvalidProtocolBufferException pe) {
          System.out.println("Exception thrown  :" + pe);
        }
        AIEditMattingMask mattingMask =mattingOut.getMask();
        if (debugLog) {
          EditorSdkLogger.d(TAG, "AIEditMattingProcess - mattingMask (h*w*c) =" + mattingMask.getH() + ", " + mattingMask.getW() + ", " +  mattingMask.getC() );
          EditorSdkLogger.d(TAG, "AIEditMattingProcess - mattingOut.range(l,t,h,w) =" + mattingOut.getRange().getLeft() + "," + mattingOut.getRange().getTop() + ","+  mattingOut.getRange().getWidth() + "," + mattingOut.getRange().getHeight());
        }
        // The video path returns as soon as post-processing yields a mask texture id; the range
        // and mask bytes are not used here.
        if(!single_image) {
          AIEditModuleInfo.AIEditModulePostIn modePostlIn = new AIEditModuleInfo.AIEditModulePostIn();
          modePostlIn.texID = tex;
          modePostlIn.width = width;
          modePostlIn.height=  height;
          if (debugLog)
            EditorSdkLogger.d(TAG, "AIEditMattingProcess - modePostlIn - texID = " + modePostlIn.texID
                    + "width = " + modePostlIn.width+ "height= " + modePostlIn.height);
          int rt_tex = aiEditJniObj.runPostProcess(modePostlIn);
          if (debugLog) EditorSdkLogger.d(TAG, "AIEditMattingProcess - rt_tex = " + rt_tex);
          processRet.setMaskTexture(rt_tex);
          processRet.setProcessRet(true);
          return processRet;
        }
        // For images the result is marked successful even when the mask is unusable; those
        // fallbacks return the input frame, rewound, in place of a mask.
        processRet.setProcessRet(true);

        if (mattingMask.getW() > 0 && mattingMask.getH() > 0) {
          AIEditComm.KSRect range = new AIEditComm.KSRect();
          range.width = 0;
          range.height = 0;
          // The range is only read when the mask has at least 4 channels; with c=1 the width stays
          // 0 and the invalid-range branch returns the original frame.
          if (mattingMask.getC() >= 4) {
            range.width = mattingOut.getRange().getWidth();
            range.height = mattingOut.getRange().getHeight();
            range.left = mattingOut.getRange().getLeft();
            range.top = mattingOut.getRange().getTop();
          }

          if (range.width <= 0 || range.height <= 0) {
            EditorSdkLogger.e(TAG, "AIEditMattingProcessor invalid range: (" + mattingMask.getC() + " " + range.top + " " + range.left + " " + range.width + " " + range.height + ")");
            ((Buffer) frame).position(0);
            processRet.setFrame(frame);
            return processRet;
          }

          // The mask bytes are copied into a new direct buffer of the same length and flipped, so
          // the caller reads from 0 to the mask size.
          ByteBuffer directBuffer = mattingMask.getData().asReadOnlyByteBuffer();
          ByteBuffer outBuffer = ByteBuffer.allocateDirect(directBuffer.limit());
          ((Buffer) directBuffer).position(0);
          outBuffer.put(directBuffer);
          ((Buffer) outBuffer).flip();

          processRet.setFrame(outBuffer);
        } else {
          EditorSdkLogger.e(TAG, "AIEditMattingProcessor failed mask size: " + mattingMask.getW() + " x " + mattingMask.getH());
          ((Buffer) frame).position(0);
          processRet.setFrame(frame);
        }
        return processRet;
    }

    /**
     * Calling it again is a no-op because the object is nulled after the three native release
     * calls.
     */
    public void release() {
        if (aiEditJniObj != null) {
            // 需要手动销毁
            aiEditJniObj.releaseGPUModel();
            aiEditJniObj.releaseCPUModel();
            aiEditJniObj.releaseRender();
            aiEditJniObj = null;
            EditorSdkLogger.d(TAG, "released");
        }
    }
}
