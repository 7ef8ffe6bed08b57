package app.dict.core.lib.common.style.font;

/**
 * A font family used by the style sheet, with the text direction of the script it is meant for.
 */
public class FontFace {
	private String family;
	private boolean rightToLeft;

	public FontFace(String family, boolean rightToLeft) {
		this.family = family;
		this.rightToLeft = rightToLeft;
	}

	public String getFamily() {
		return family;
	}

	public boolean isRightToLeft() {
		return rightToLeft;
	}
}
