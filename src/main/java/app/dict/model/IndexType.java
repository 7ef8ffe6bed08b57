package app.dict.model;

/// An index lists either senses or entries.

public enum IndexType {
  SENSE_INDEX,
  ENTRY_INDEX
}
