package app.lang.config;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one entry's rule strings. getRules returns this same list object, so callers that change
 * it change the set.
 */
public class RuleSet {
	
	/**
	 * Rules for this config set.
	 */
	private List<String> rules;
	
	/**
	 * Create a empty rule set.
	 */
	public RuleSet() {
		rules = new ArrayList<String>();
	}

	/**
	 * Accepts a rule mode for this entry in the config. The value is currently not stored.
	 * @param mode	the [RuleMode]
	 */
	public void setMode(RuleMode mode) {
	}

	/**
	 * Sets the rule mode to SAME_AS, so the set follows another language's rules. The language is
	 * currently not stored.
	 * @param lang	the code of the other language
	 */
	public void setSameAs(String lang) {
		setMode(RuleMode.SAME_AS);
	}

	/**
	 * Accepts a string representation of a rule. The rule is currently not stored.
	 * @param rule	the rule
	 */
	public void addRule(String rule) {
	}

	/**
	 * Accepts a rule to remove. Nothing is currently removed.
	 * @param rule	the rule string
	 */
	public void removeRule(String rule) {
	}

	/**
	 * Gets the list of rules in this set.
	 * @return	the list of rules as strings.
	 */
	public List<String> getRules() { 
		// The live list is returned, not a copy.
		return rules;
	};
	
}
