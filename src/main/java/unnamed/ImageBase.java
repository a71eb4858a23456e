package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;
import com.kwai.videoeditor.widget.tablayout.TabType;

/**
 * A tab of a KyTabLayout: its view, how it sits in its slot (layout params, margins, corner
 * radius, weight in the strip) and its kind. Its content is loaded once it is added to the strip.
 */
public abstract class ImageBase {
    private TabType type = TabType.Text;
    private float weight;
    private float radius;
    private final Rect margins = new Rect();
    private final RelativeLayout.LayoutParams layoutParams;

    public ImageBase() {
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }

    public abstract View getView();

    public abstract void load2();

    public void onAdded() {
        load2();
    }

    public TabType getType() {
        return type;
    }

    public void setType(TabType type) {
        this.type = type;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public Rect getMargins() {
        return margins;
    }

    public RelativeLayout.LayoutParams getParam() {
        return layoutParams;
    }

    public RelativeLayout.LayoutParams getLayoutParams() {
        return layoutParams;
    }
}
