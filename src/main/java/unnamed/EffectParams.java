/*
 * Holds one clip's beauty values, which are replaced wholesale. The copy constructor and add both
 * overwrite every field from the other params and merge its extras, while the inner Selector
 * writes the same fields from a camera category. Category id and deform models are never null,
 * because the field initializers and setters turn null into an empty value.
 */
package unnamed;

import com.kwai.videoeditor.mvpModel.entity.effects.BeautyEntity;
import com.kwai.videoeditor.mvpModel.entity.effects.EffectCategoryEntity;
import com.kwai.videoeditor.mvpModel.entity.effects.EffectType;
import com.kwai.videoeditor.proto.kn.VideoDeformModel;

import java.util.HashMap;
import java.util.Map;

/** Beauty settings of a clip: a category, skin brightening and softening, face deform models. */
public class EffectParams {
    private String categoryId = "";
    private float bright;
    private float soften;
    private VideoDeformModel[] deformModels = new VideoDeformModel[0];
    /**
     * Copies and add merge keys into this map, so a key already here that the other params lack
     * stays in place.
     */
    private final Map<String, Object> extras = new HashMap<>();
    /**
     * Each instance makes its own Selector bound to it, and copying params does not share it.
     */
    private final Selector selector = new Selector();

    public EffectParams() {
    }

    public EffectParams(EffectParams other) {
        if (other != null) {
            categoryId = other.categoryId;
            bright = other.bright;
            soften = other.soften;
            // clone gives a new array holding the same model objects, so replacing slots in either
            // copy leaves the other alone.
            deformModels = other.deformModels.clone();
            extras.putAll(other.extras);
        }
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId == null ? "" : categoryId;
    }

    public float getBright() {
        return bright;
    }

    public void setBright(float bright) {
        this.bright = bright;
    }

    public float getSoften() {
        return soften;
    }

    public void setSoften(float soften) {
        this.soften = soften;
    }

    public VideoDeformModel[] getDeformModels() {
        // Returns the stored array itself, so writes into it change these params.
        return deformModels;
    }

    public void setDeformModels(VideoDeformModel[] deformModels) {
        this.deformModels = deformModels == null ? new VideoDeformModel[0] : deformModels;
    }

    /** Takes over every setting of the other params. */
    public void add(EffectParams other) {
        if (other == null) {
            return;
        }
        categoryId = other.categoryId;
        bright = other.bright;
        soften = other.soften;
        deformModels = other.deformModels.clone();
        extras.putAll(other.extras);
    }

    public Selector getSelector() {
        return selector;
    }

    /** Takes the beauty category picked on the camera: its id and its items' skin strengths; none clears them. */
    public class Selector {
        public void selectCategory(EffectCategoryEntity<BeautyEntity> category) {
            setCategoryId(category == null ? null : category.getId());
            // Both are reset first, so a category with no bright or soften item leaves that value
            // at 0. If several items share a type, the last one wins.
            bright = 0f;
            soften = 0f;
            if (category == null) {
                return;
            }
            for (BeautyEntity entity : category.getEffectEntities()) {
                if (entity.getEffectType() == EffectType.EFFECT_TYPE_BRIGHT) {
                    bright = entity.getIntensity();
                } else if (entity.getEffectType() == EffectType.EFFECT_TYPE_SOFTEN) {
                    soften = entity.getIntensity();
                }
            }
        }
    }
}
