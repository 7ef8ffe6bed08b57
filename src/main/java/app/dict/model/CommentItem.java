/*
 * Holds an optional comment text for an entry part; hasText tells whether that text is non-empty.
 */
package app.dict.model;

import app.util.StringUtil;

public class CommentItem extends EntryPart {
    private String text = null;
    
    public String getText() {
      return text;
    }

    public boolean hasText() {
      return StringUtil.isNotEmpty(text);
    }

    public void setText(String value) {
      this.text = value;
    }
  }
