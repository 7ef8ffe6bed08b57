package app.dict.model;

import app.lang.config.Entry;
import app.util.StringUtil;

/**
 * Part with labels and glosses, one per entry.
 */
public class LabelItem extends EntryPart {
  
    private TextList labels = new TextList();
    
    private GlossList glosses = new GlossList();
    
    public LabelItem() {
      super();
    }
    
    /**
     * Returns the text value of the first label.
     * 
     * @return Text for the first label. If there is no label, null is returned.
     */
    public String getFirstLabel() {
      return hasLabels() ? getLabels().get(0).getText() : null;      
    }

    public TextList getLabels() {
      return labels;
    }
    
    public GlossList getGlosses() {
      return glosses;
    }
    
    public boolean hasLabels() {
      return !labels.isEmpty();
    }

    public boolean hasGlossValues() {
      return glosses.hasNonEmptyValue();
    }
    
    /**
     * True only when labels exist and no gloss of a non-hidden entry has text; with no labels the
     * result is false.
     */
    public boolean lacksVisibleGloss() {
      boolean result = false;
      
      if (hasLabels()) {
        // There are labels. The result stays true unless a gloss of a
        // shown entry has text.
        result = true;

        for (Gloss gloss : getGlosses()) {
          Entry lang = gloss.getEntry();

          if ((lang != null) && !lang.isHidden() && StringUtil.isNotEmpty(gloss.getValue())) {
            result = false;
            break;
          }
        }
      }
      
      return result;
    }

    /**
     * True when labels exist and a gloss of a non-hidden entry has text, so the first label can
     * go with that gloss.
     */
    public boolean hasVisibleGloss() {
      return hasLabels() && !lacksVisibleGloss();
    }
  }
