// Stand-in for the editor SDK's ThumbnailGenerator, which is not served: there is no renderer, so every thumbnail request comes back as an error with no picture.
package com.kwai.video.editorsdk2;

import android.content.Context;
import android.graphics.Bitmap;

public class ThumbnailGenerator {
    public long nativeThumbnailGenAddress;

    private final int width;
    private final int height;
    private boolean projectSeparate;

    public interface OnFinishListener {
        void onFinish(ThumbnailGenerator generator, Bitmap bitmap);
    }

    public ThumbnailGenerator(Context context, double cacheSeconds, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void SetProjectSeparate(boolean separate) {
        projectSeparate = separate;
    }

    public RequestBuilder newRequestBuilder() {
        return new RequestBuilder();
    }

    /**
     * The request goes unread, so its position and size change nothing; the SDK's generator
     * renders the frame the request names.
     */
    public Result getThumbnailSync(Request request) {
        return new Result(null);
    }

    public void release() {
    }

    /** One thumbnail asked for: the time it shows and its size. */
    public static class Request {
        public final double positionSec;
        public final int width;
        public final int height;

        Request(double positionSec, int width, int height) {
            this.positionSec = positionSec;
            this.width = width;
            this.height = height;
        }
    }

    public static class RequestBuilder {
        private double positionSec;
        private int width;
        private int height;

        public RequestBuilder setPositionByRenderPositionSec(double positionSec) {
            this.positionSec = positionSec;
            return this;
        }

        /**
         * This setter and the next three drop their argument, so render flags and tolerance never
         * reach the Request, unlike in the SDK.
         */
        public RequestBuilder setProjectRenderFlagNoColorEffect(boolean flag) {
            return this;
        }

        public RequestBuilder setProjectRenderFlagNoVisualEffect(boolean flag) {
            return this;
        }

        public RequestBuilder setProjectRenderFlagForceTrackAssetFill(boolean flag) {
            return this;
        }

        public RequestBuilder setTolerance(double toleranceSec) {
            return this;
        }

        public RequestBuilder setThumbnailSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Request build() {
            return new Request(positionSec, width, height);
        }
    }

    public static class Result {
        private final Bitmap bitmap;

        Result(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public boolean hasError() {
            return bitmap == null;
        }

        public Bitmap getThumbnailBitmap() {
            return bitmap;
        }
    }
}
