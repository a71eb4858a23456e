/*
 * Implements AnimationListener with all four callbacks left empty, so it can be passed where a
 * listener is required but no animation events need handling.
 */
package unnamed;

public class EmptyListener implements AnimationListener {

    @Override
    public void onStart(AnimatedDrawable animatedDrawable) { }

    @Override
    public void onProgress(AnimatedDrawable animatedDrawable, int i) { }

    @Override
    public void onFinish(AnimatedDrawable animatedDrawable) { }

    @Override
    public void onCancel(AnimatedDrawable animatedDrawable) { }
}
