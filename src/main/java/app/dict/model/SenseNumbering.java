/*
 * Three sense numbering modes: none, one part of speech over many numbers, or one per number.
 */
package app.dict.model;

public enum SenseNumbering {
  NO_SENSE_NUMBER,
  ONE_PART_OF_SPEECH_MANY_SENSE_NUMBERS,
  PART_OF_SPEECH_PER_SENSE_NUMBER
}
