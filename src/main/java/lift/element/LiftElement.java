/*
 * Maps LIFT element names and their short abbreviations to enum constants through one static
 * lookup table built at class load, so fromString accepts either form. For example, "gloss" and
 * "g" both resolve to GLOSS, and any unmatched string falls back to NONE.
 */
package lift.element;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LiftElement {
	NONE ("0"),
	CITATION ("citation", "c"),
	DEFINITION ("definition", "d"),
	ENTRY ("entry", "e"),
	EXAMPLE ("example", "x"),
	ETYMOLOGY ("etymology", "y"),
	FIELD ("field", "z"),
	FORM ("form", "f"),
	GLOSS ("gloss", "g"),
	GRAMMATICAL_INFO ("grammatical-info", "h"),
	ILLUSTRATION ("illustration", "i"),
	LEXICAL_UNIT ("lexical-unit", "l"),
	LABEL ("label"),
	LIFT ("lift"),
	MAIN_ENTRY ("main-entry", "m"),
	MEDIA ("media", "md"),
	NOTE ("note", "n"),
	PRONUNCIATION ("pronunciation", "p"),
	RELATION ("relation", "r"),
	REVERSAL ("reversal", "q"),
	SENSE ("sense", "s"),
	SPAN ("span"),
	TEXT ("text", "t"),
	TRAIT ("trait", "tr"),
	TRANSLATION ("translation", "a"),
	VARIANT ("variant", "v")
	;
	
	private static final Map<String, LiftElement> lookup = new HashMap<String, LiftElement>();
	
	static {
		// Each constant is registered under its key and, when it differs, under its abbreviation
		// as well; the keys and abbreviations listed above do not collide, so no entry overwrites
		// another.
		for (LiftElement hel : EnumSet.allOf(LiftElement.class)) {
			lookup.put(hel.getKey(), hel);
			if (!hel.getKey().equals(hel.getAbbrev()))
				lookup.put(hel.getAbbrev(), hel);
		}
	}
	
	public static LiftElement fromString(String key) {
		LiftElement hel = null;
		
		if (key != null)
			hel = lookup.get(key);
		
		// Null input and unknown strings both yield NONE, so callers never receive null.
		if (hel == null) {
			hel = NONE;
		}
			
		return hel;
	}
	
	public static String langAttribute = "lang";
	public static String lexicalUnitAbbrev = "l";

	private final String key;
	private final String abbrev;
	
	/**
	 * Constants built with one argument, such as LABEL, LIFT and SPAN, use their key as their
	 * abbreviation.
	 */
	LiftElement(String key) {
		this.key = key;
		this.abbrev = key;
	}
	
	LiftElement(String key, String abbrev) {
		this.key = key;
		this.abbrev = abbrev;
	}
	
	public String getAbbrev() {
		return abbrev;
	}
	
	public String getKey() {
		return key;
	}
}
