/*
 * Keyframe list whose createAnimation returns a new KeyframeAnimationInstance over the same
 * keyframes on each call.
 */
package unnamed;

import java.util.List;

public class KeyframeAnimation extends KeyframeListBase<KeyframeValue, KeyframeValue> {
    public KeyframeAnimation(List<Keyframe2<KeyframeValue>> keyframes) {
        super(keyframes);
    }

    @Override
    public KeyframeAnimationInstance createAnimation() {
        return new KeyframeAnimationInstance(this.keyframes);
    }
}
