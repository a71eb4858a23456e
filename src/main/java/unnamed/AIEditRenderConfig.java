package unnamed;

/**
 * Render settings for an AIEdit matting object; the defaults are used.
 */
public class AIEditRenderConfig {
}
