package app.settings.model;

/** The writing direction of a script. */
public enum TextDirection {

    LEFT_TO_RIGHT,
    RIGHT_TO_LEFT;

    /**
     * Exactly one of the two checks is true for any constant.
     */
    public boolean isRightToLeft() {
        return this == RIGHT_TO_LEFT;
    }

    public boolean isLeftToRight() {
        return this == LEFT_TO_RIGHT;
    }

}
