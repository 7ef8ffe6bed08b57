package app.lang.config;

import app.settings.model.CodePointMap;
import app.settings.model.PropertyMap;
import app.settings.model.TextDirection;
import app.settings.model.TranslationTable;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * This is a configuration for a particular language.
 */
public class Entry {
	
	/**
	 * The IETF Language Tag or BCP-47 extension for this language.
	 */
	private String code;
	
	/**
	 * True if the code marks this entry as audio ("-audio").
	 */
	private boolean audio = false;
	
	/**
	 * Text Direction of the language
	 */
	private TextDirection direction = TextDirection.LEFT_TO_RIGHT;
	
	/**
	 * Purposes for the default entry as a enum.
	 */
	private EnumSet<Purpose> purposes;
	
	/**
	 * The enabled state of the language.
	 */
	private boolean enabled;
	
	/**
	 * The active state of the language.
	 */
	private boolean active;
	
	/**
	 * The hidden state of the language.
	 */
	private boolean hidden;
	
	/**
	 * True for the primary language, the vernacular that heads the entries.
	 */
	private boolean primary;
	
	/**
	 * This determines how to segment the content within a language.
	 */
	private final RuleSet ruleSet;
	
	/**
	 * A string representation of the alphabet for the language.
	 */
	private List<String> alphabet = new ArrayList<>();
	
	/**
	 * The font to use to render the text. This defaults to
	 * font- + {config.code}.
	 */
	private String font = "";
	
	/**
	 * List of punctuation to remove. If null then do not remove
	 * any punctuation. Defaults to:
	 * - = ~ * ( ) [ ] ¡ ¿
	 */
	private List<String> punctuation = null;
	
	/**
	 * List of extra punctuation for this entry.
	 */
	private List<String> extraPunctuation = null;
	
	/**
	 * The weight of the entry. Defaults to 100.
	 */
	private int weight = 100;
	
	/**
	 * A map of the dictionary entry for this entry only.
	 */
	private final TranslationTable dictionary;

	/**
	 * A fallback dictionary, created on first access.
	 */
	private TranslationTable fallbackDictionary;
	
	/**
	 * A mapping of character codes, created on first access.
	 */
	private CodePointMap converter;
	
	/**
	 * Map of the options for the translations.
	 */
	private final PropertyMap options;

	/**
	 * The code may be null; audio then stays false and direction stays left-to-right.
	 */
	public Entry(String code) {
		this.code = code;
		dictionary = new TranslationTable();
		fallbackDictionary = null;
		this.enabled = true;
		this.active = true;
		this.hidden = false;
		this.ruleSet = new RuleSet();
		this.alphabet = new ArrayList<>();
		this.font = "";
		this.converter = null;
		this.options = new PropertyMap();

		// determine reasonable defaults for code specific directions
		if(code != null) {
			// Any code containing "-audio", such as "en-audio", is flagged as audio.
			audio = code.contains("-audio");
			// Matches "ar" and subtags such as "ar-EG", but not other codes that only start with
			// "ar", such as "arn".
			if (code.equals("ar") || code.startsWith("ar-")) {
				direction = TextDirection.RIGHT_TO_LEFT;
			}
		}

		// Punctuation is set last, after the code fields. Splitting on spaces gives ten entries:
		// -, =, ~, *, (, ), [, ], ¡ and ¿.
		this.setPunctuation("- = ~ * ( ) [ ] ¡ ¿");
	}

	/**
	 * Compares the whole code without regard to case, so "EN" matches but "en-US" gets no
	 * alphabet. Returns null for unlisted codes and a null code.
	 */
	private String buildDefaultAlphabet() {
		String rawAlphabet = null;
		String language = (this.getCode() != null) ? this.getCode() : "";
		if(language.equalsIgnoreCase("en") || language.equalsIgnoreCase("fr")) {
			rawAlphabet = "a b c d e f g h i j k l m n o p q r s t u v w x y z";
		} else if(language.equalsIgnoreCase("es")) {
			rawAlphabet = "a b c d e f g h i j k l m n ñ o p q r s t u v w x y z";
		} else if(language.equalsIgnoreCase("de")) {
			rawAlphabet = "a b c d e f g h i j k l m n o p q r s t u v w x y z";
		} else if(language.equalsIgnoreCase("pt")) {
			rawAlphabet = "a b c d e f g h i j k l m n o p q r s t u v w x y z";
		} else if(language.equalsIgnoreCase("id")) {
			rawAlphabet = "a b c d e f g h i j k l m n o p q r s t u v w x y z";
		} else if(language.equalsIgnoreCase("bm") || language.equalsIgnoreCase("bam")) {
			rawAlphabet = "a b c d e ɛ f g h i j k l m n ɲ ŋ o ɔ p r s t u w y z";
		}
		return rawAlphabet;
	}

	/**
	 * Sets the active state of the language.
	 * @param active	true if active
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * Sets whether the entry is hidden. This defaults to false.
	 * @param hidden	true if hidden
	 */
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}
	
	/**
	 * Accepts a reviewed flag. The value is currently not stored.
	 */
	public void setReviewed(boolean reviewed) {
	}
	
	/**
	 * Accepts the remote URL for the source file. The value is currently not stored.
	 * @param url	the URL of the source data
	 */
	public void setSourceUrl(String url) {
	}
	
	/**
	 * Sets the font for the config. This overrides
	 * the defaults.
	 */
	public void setFont(String font) {
		this.font = font;
	}
	
	/**
	 * Accepts a description of the variant. The value is currently not stored.
	 * @param description	a description of the language variation.
	 */
	public void setDescription(String description) {
	}
	
	/**
	 * Sets the text direction for the language.
	 * @param direction	the text direction
	 */
	public void setDirection(TextDirection direction) {
		this.direction = direction;
	}
	
	/**
	 * Sets the weight for the config. The default value is 100.
	 */
	public void setWeight(int weight) {
		this.weight = weight;
	}
	
	/**
	 * Set the purpose for the entry. This clears previous purposes.
	 * @param purpose	the purpose
	 */
	public void setPurpose(Purpose purpose) {
		// The existing set is cleared in place, so a set passed to setPurposes earlier is emptied
		// too.
		if(this.hasPurposes()) {
			this.purposes.clear();
		}
		// Goes through addPurpose, so any purpose other than GLOSS also disables the entry.
		this.addPurpose(purpose);
	}
	
	/**
	 * Sets the set of purposes for the entry.
	 * @param purposes	the purposes
	 */
	public void setPurposes(EnumSet<Purpose> purposes) {
		// Stored as given, without copying. Unlike addPurpose, this does not change the enabled
		// state.
		this.purposes = purposes;
	}
	
	/**
	 * Sets whether this is the primary language. This defaults to false.
	 * @param primary	true if primary
	 */
	public void setPrimary(boolean primary) {
		this.primary = primary;
	}
	
	/**
	 * Sets the enabled state.
	 * @param enabled	true if enabled
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Adds a purpose to the entry.
	 * If the entry has no "gloss" purpose afterwards then enabled is set to false.
	 * @param purpose	the purpose to add
	 */
	public void addPurpose(Purpose purpose) {
		// Created on first use, so an entry that never gets a purpose keeps null purposes.
		if(this.purposes == null) {
			this.purposes = EnumSet.noneOf(Purpose.class);
		}
		this.purposes.add(purpose);
		
		// update enabled state based on purpose
		if(!this.isGloss()) {
			this.enabled = false;
		}
	}
	
	/**
	 * Gets the rule set for this language.
	 * @return	the rule set
	 */
	public RuleSet getRuleSet() {
		return ruleSet;
	}
	
	/**
	 * Sets the alphabet as a list of letters.
	 * @param alphabet	the letters of the alphabet.
	 */
	public void setAlphabet(List<String> alphabet) {
		this.alphabet = alphabet;
	}
	
	/**
	 * Gets the option properties for the translations.
	 * @return	the options map.
	 */
	public PropertyMap getOptions() {
		return options;
	}
	
	//////////////////////////////////////////////////////////
	// Getters
	//////////////////////////////////////////////////////////

	/**
	 * Test if this is marked as a system font
	 * @return true if the font is marked as system
	 */
	public boolean isSystemFont() {
		// Case-insensitive, so "System" and "SYSTEM" also count.
		return this.font != null && this.font.equalsIgnoreCase("system");
	}

	/**
	 * Gets the fallback dictionary for this object. It is created
	 * on first access.
	 * @return	the dictionary
	 */
	public TranslationTable getFallbackDictionary() {
		if(this.fallbackDictionary == null) {
			this.fallbackDictionary = new TranslationTable();
		}
		return this.fallbackDictionary;
	}

	/**
	 * Gets the alphabet for the language. If no alphabet exists then one built in is
	 * used if it exists for the langauge.
	 * @return	the list of in order from a to z. or null if not supported
	 */
	public List<String> getAlphabet() {
		// A null or empty alphabet falls back to the built-in letters. parseAlphabet stores the
		// result, so later calls return the stored list.
		if(this.alphabet == null || this.alphabet.isEmpty()) {
			String letters = buildDefaultAlphabet();
			// For codes with no built-in alphabet the field is left as it was, so the result may
			// be null or empty.
			if(StringUtil.isNotEmpty(letters)) {
				parseAlphabet(letters);
			}
		}
		return this.alphabet;
	}
	
	/**
	 * Gets the character converter for the language. If
	 * this has not been defined, one is automatically created.
	 * @return	the conversion map.
	 */
	public CodePointMap getConverter() {
		if(this.converter == null) {
			this.converter = new CodePointMap();
		}
		return this.converter;
	}
	
	/**
	 * Gets the code.
	 * @return	the lang code
	 */
	public String getCode() {
		return this.code;
	}
	
	/**
	 * Gets the language code from the
	 * first code found in the bcp-47
	 * code list.
	 */
	public String getPrimaryCode() {
		// For "pt-BR" the first part is "pt". An empty split result gives "".
		List<String> parts = StringUtil.split(this.code, '-');
		return (parts.size() > 0)?parts.get(0):"";
	}
	
	/**
	 * Gets the display name of the category. This looks up
	 * the friendly display name in the dictionary.
	 * @return	the display name of the category.
	 */
	public String getDisplayName() {
		String name = this.getCode();
		// With a dictionary value the name reads like "Español [es]"; otherwise it is just the
		// code.
		if(StringUtil.isNotEmpty(this.getDictionary().getFirstNonEmptyValue())) {
			name = this.getDictionary().getFirstNonEmptyValue() + " [" + name + "]";
		}
		return name;
	}
	
	/**
	 * Gets the font name for the language. If
	 * there isn't one, it defaults to font- plus the code.
	 * @return	the font name for the language
	 */
	public String getFont() {
		// The generated name is stored, e.g. code "fr" gives "font-fr". A null code gives
		// "font-null" by string concatenation.
		if(StringUtil.isEmpty(this.font)) {
			this.font = "font-" + this.getCode();
		}
		return this.font;
	}
	
	/**
	 * Gets the weight for the language.
	 * @return	the weight of the language.
	 */
	public int getWeight() {
		return this.weight;
	}
	
	/**
	 * Gets the extra punctuation for this particular entry.
	 * @return	the extra punctuation
	 */
	public List<String> getExtraPunctuation() {
		return this.extraPunctuation;
	}
	
	/**
	 * Gets the dictionary for the lang.
	 * @return	the dictionary in memory.
	 */
	public TranslationTable getDictionary() {
		return this.dictionary;
	}
	
	/**
	 * Gets the [TextDirection]
	 * @return	the text direction
	 */
	public TextDirection getDirection() {
		return this.direction;
	}
	
	/**
	 * Gets the purposes as an enum
	 * @return	the set of purposes. This can be null.
	 */
	public EnumSet<Purpose> getPurposes() {
		return this.purposes;
	}
	
	/**
	 * Checks if the entry has an alphabet associated with it.
	 * @return	true if it has an alphabet
	 */
	public boolean hasAlphabet() {
		// Calls getAlphabet, so checking can fill in and store the built-in alphabet.
		List<String> list = this.getAlphabet();
		return list != null && ! list.isEmpty();
	}
	
	/**
	 * Checks if the config has at least 1 purpose.
	 * @return	true if the list is defined or not empty.
	 */
	public boolean hasPurposes() {
		return this.purposes != null && !this.purposes.isEmpty();
	}
	
	/**
	 * Indicates that the code marks this as an audio entry.
	 * @return	true if this is supplemented with audio
	 */
	public boolean isAudio() {
		return this.audio;
	}
	
	/**
	 * Gets the active state of the language.
	 * See setActive.
	 * @return	true if active
	 */
	public boolean isActive() {
		return this.active;
	}
	
	/**
	 * Checks if this language is flagged to be hidden.
	 * @return	true if hidden
	 */
	public boolean isHidden() {
		return this.hidden;
	}
	
	/**
	 * Tests if the language has an index. The "indexed" option decides when it is set; otherwise
	 * every gloss language is indexed.
	 * @return	true if indexed
	 */
	public boolean isIndexed() {
		return this.options.hasKey("indexed") ? this.options.getBoolean("indexed") : this.isGloss();
	}
	
	/**
	 * Checks if this is the primary language. See setPrimary.
	 * @return	true if primary
	 */
	public boolean isPrimary() {
		return this.primary;
	}
	
	/**
	 * Test is this is a gloss language.
	 * @return	true if a gloss language
	 */
	public boolean isGloss() {
		return this.hasPurposes() && this.purposes.contains(Purpose.GLOSS);
	}
	
	/**
	 * Gets the enabled state of the language.
	 * @return	true if enabled
	 */
	public boolean isEnabled() {
		return this.enabled;
	}

	/**
	 * Determines if this is a vernacular language.
	 * @return true if vernacular
	 */
	public boolean isVernacular() {
		return this.hasPurposes() && this.purposes.contains(Purpose.VERNACULAR);
	}

	//////////////////////////////////////////////////////////
	// Methods
	//////////////////////////////////////////////////////////
	
	/**
	 * Removes punctuation for content based on the punctuation
	 * rules (if any).
	 * @param content	the content that needs to have punctuation removed
	 * @return	the processed content.
	 */
	public String removePunctuation(String content) {
		// remove config punctuation (if applicable)
		if(this.punctuation != null) {
			// Each entry is removed as a literal substring, not a regex, in list order. The
			// content must be non-null whenever punctuation is set.
			for(String punctuation : this.punctuation) {
				content = content.replace(punctuation, "");
			}
		}

		return content;
	}
	
	//////////////////////////////////////////////////////////
	// Parsing/Serialization
	//////////////////////////////////////////////////////////
	
	/**
	 * Processes a string represenation of the alphabet and
	 * populate the object.
	 * @param rawAlphabet	the raw alphabet
	 */
	public void parseAlphabet(String rawAlphabet) {
		// The argument must not be null.
		rawAlphabet = StringUtil.normalizeWhitespace(rawAlphabet.trim());

		// populate character set
		if(rawAlphabet.length() > 0) {
			// Tokens are single spaces apart, so each token becomes one letter, even a
			// multi-character one.
			String[] validChars = rawAlphabet.split(" ");
			this.alphabet = new ArrayList<String>();
			for(String validChar : validChars) {
				this.alphabet.add(validChar.trim());
			}
		} else {
			// Blank input sets null, not an empty list, so getAlphabet falls back to the built-in
			// letters.
			this.alphabet = null;
		}
	}
	
	/**
	 * Sets the punctuation to remove from a space separated list.
	 */
	public void setPunctuation(String punctuation) {
		// Replaces the whole list rather than appending. The argument must not be null.
		punctuation = StringUtil.normalizeWhitespace(punctuation.trim());

		// setup punctuations which can be customed
		if(punctuation.length() > 0) {
			String[] punctuations = punctuation.split(" ");
			this.punctuation = new ArrayList<String>();
			for(String punct : punctuations) {
				this.punctuation.add(punct.trim());
			}
		} else {
			// Blank input sets null, which turns punctuation removal off completely.
			this.punctuation = null;
		}
	}
	
	/**
	 * Set the extra punctuation.
	 * @param punctuation
	 */
	public void setExtraPunctuation(String punctuation) {
		// Kept apart from punctuation; removePunctuation does not use this list. Blank input sets
		// null.
		punctuation = StringUtil.normalizeWhitespace(punctuation.trim());
		// setup punctuations which can be customed
		if(punctuation.length() > 0) {
			String[] punctuations = punctuation.split(" ");
			this.extraPunctuation = new ArrayList<String>();
			for(String punct : punctuations) {
				this.extraPunctuation.add(punct.trim());
			}
		} else {
			this.extraPunctuation = null;
		}
	}
	
}
