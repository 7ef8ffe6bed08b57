package app.dict.core.lib.common.style.font;

/**
 * The text direction of a font family used by the style sheet.
 */
public class FontFace {
	/**
	 * Set once in the constructor; nothing changes it afterwards.
	 */
	private boolean rightToLeft;

	public FontFace(boolean rightToLeft) {
		this.rightToLeft = rightToLeft;
	}

	public boolean isRightToLeft() {
		return rightToLeft;
	}
}
