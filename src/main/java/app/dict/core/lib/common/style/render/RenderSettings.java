package app.dict.core.lib.common.style.render;

/**
 * Settings passed through to the style rules when they are rendered as CSS.
 */
public class RenderSettings {
}
