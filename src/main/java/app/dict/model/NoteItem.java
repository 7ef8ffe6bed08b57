package app.dict.model;

import app.lang.config.Entry;

/**
 * Note text used as the item label lookup for move rules, with glosses per entry.
 */
public class NoteItem extends EntryPart {
    
    private String text;
    
    private GlossList glosses;
    
    public NoteItem(String text) {
      this.text = text;
      this.glosses = new GlossList();
    }
    
    public void addGloss(Entry entry, String value) {
      glosses.addEntryValue(entry, value);
    }
    
    public GlossList getGlosses() {
      return glosses;
    }
    
    public String getText() {
      return text;
    }

  }
