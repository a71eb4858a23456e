/*
 * Turns an animated image into a drawable. createAnimatedDrawable takes the image's animation
 * request and passes it to createAnimationBackend. That method builds frame info from the image
 * size and picks a frame renderer from the backendType supplier. If the frame cache count is
 * positive, it also adds a frame cache and a preparer. The result is wrapped in a
 * BitmapAnimationBackend and handed to AnimatedDrawableFactory together with the shared frame
 * cache provider and scheduled executor. Both suppliers are read again for each new backend, so a
 * changed setting only affects drawables created afterwards.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import com.facebook.fresco.animation.bitmap.BitmapAnimationBackend;
import com.facebook.fresco.animation.bitmap.preparation.DefaultBitmapFramePreparer;
import com.facebook.fresco.animation.bitmap.wrapper.AnimatedDrawableBackendFrameRenderer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

public class AnimatedDrawableBackendFactory implements AnimatedImageFactory {

    public final FrameInfoFactory frameInfoFactory;
    public final ScheduledExecutorService scheduledExecutor;
    public final ExecutorService executor;

    public final FrameCacheProvider frameCache;
    public final BitmapPool2 bitmapPool;
    public final MemoryCache<CacheKey, CloseableImage> memoryCache;

    /**
     * Read once per backend: 3 selects a plain renderer, 2 and 1 select caching renderers that
     * differ only in their boolean flag, and any other value selects the default renderer.
     */
    public final Supplier2<Integer> backendType;
    public final Supplier2<Integer> frameCacheCount;

    public AnimatedDrawableBackendFactory(
            FrameInfoFactory frameInfoFactory,
            ScheduledExecutorService scheduledExecutor,
            ExecutorService executor,
            FrameCacheProvider frameCache,
            BitmapPool2 bitmapPool,
            MemoryCache<CacheKey, CloseableImage> memoryCache,
            Supplier2<Integer> backendType,
            Supplier2<Integer> frameCacheCount) {
        this.frameInfoFactory = frameInfoFactory;
        this.scheduledExecutor = scheduledExecutor;
        this.executor = executor;
        this.frameCache = frameCache;
        this.bitmapPool = bitmapPool;
        this.memoryCache = memoryCache;
        this.backendType = backendType;
        this.frameCacheCount = frameCacheCount;
    }

    @Override
    public boolean isAnimatedImage(CloseableImage image) {
        return image instanceof AnimatedImage;
    }

    /**
     * Frame info and the renderer are built first because the helper renderer wraps both, and the
     * backend and the optional preparer then use that helper.
     */
    public final AnimationBackend createAnimationBackend(AnimationRequest request) {
        FrameInfo frameInfo = createAnimationInfo(request);
        BackendFrameRenderer frameRenderer = createBackendFrameStrategy(request);
        AnimatedDrawableBackendFrameRenderer frameRendererHelper =
                new AnimatedDrawableBackendFrameRenderer(frameRenderer, frameInfo);

        FrameCache cache = null;
        FramePreparer framePreparer = null;
        int frameCacheCount = this.frameCacheCount.get();
        // A count of zero or less leaves both the frame cache and the preparer null, so the
        // backend runs without either.
        if (frameCacheCount > 0) {
            cache = new FrameCache(frameCacheCount);
            framePreparer = createFramePreparer(frameRendererHelper);
        }

        BitmapAnimationBackend backend =
                new BitmapAnimationBackend(
                        bitmapPool,
                        frameRenderer,
                        new FrameInfoHolder(frameInfo),
                        frameRendererHelper,
                        cache,
                        framePreparer);

        return AnimatedDrawableFactory.createForBackend(backend, frameCache, scheduledExecutor);
    }

    public final BackendFrameRenderer createBackendFrameStrategy(AnimationRequest request) {
        // the configured backend type selects how rendered frames are kept
        int backendType = this.backendType.get();
        // For example, a value of 1 gives CachingFrameRenderer(createCache(request), true), while
        // 0 or 4 fall through to DefaultFrameRenderer; each caching case creates a fresh
        // AnimationCache over the shared memory cache.
        switch(backendType) {
            case 3: return new SimpleFrameRenderer();
            case 2: return new CachingFrameRenderer(createCache(request), false);
            case 1: return new CachingFrameRenderer(createCache(request), true);
            default: return new DefaultFrameRenderer();
        }

    }

    public final FramePreparer createFramePreparer(FrameRenderer helper) {
        // The preparer takes ARGB_8888 bitmaps from the same pool as the backend and runs its work
        // on the plain executor, not the scheduled one.
        return new DefaultBitmapFramePreparer(bitmapPool, helper, Bitmap.Config.ARGB_8888, executor);
    }

    @Override
    public AnimatedDrawable createAnimatedDrawable(CloseableImage closeableImage) {
        // The cast throws ClassCastException for any image that isAnimatedImage would reject, so
        // callers should check that first.
        AnimatedImage image = (AnimatedImage) closeableImage;
        AnimationRequest request = image.getAnimationRequest();
        AnimationBackend backend = createAnimationBackend(request);
        AnimatedDrawable drawable = new AnimatedDrawable(backend);
        return drawable;
    }

    public final FrameInfo createAnimationInfo(AnimationRequest request) {
        AnimationImage animationImage = request.getImage();
        // The bounds always start at the origin and span the full image, e.g. a 320x240 image
        // gives Rect(0, 0, 320, 240).
        Rect bounds = new Rect(0, 0, animationImage.getWidth(), animationImage.getHeight());
        return frameInfoFactory.create(request, bounds);
    }

    public final AnimationCache createCache(AnimationRequest request) {
        AnimationCacheKey cacheKey = new AnimationCacheKey(request.hashCode());
        return new AnimationCache(cacheKey, memoryCache);
    }

    public static class AnimationCacheKey implements CacheKey {

        public final String uriString;

        public AnimationCacheKey(int sourceString) {
            this.uriString = "anim://" + sourceString;
        }

        @Override
        public boolean matchesUri(Uri uri) {
            return uri.toString().startsWith(uriString);
        }

        @Override
        public String getUriString() {
            return uriString;
        }
    }
}
