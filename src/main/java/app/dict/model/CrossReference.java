package app.dict.model;

/**
 * Link between two senses; the base Link is given an empty second argument, and the level passed
 * in cannot be changed afterwards.
 */
public class CrossReference extends Link {
    private Sense target2 = null;
    private Sense source = null;
    
    private int level;
    
    public CrossReference(String displayText, Sense source, Sense target, int level) {
        super(displayText, "");
        
        this.source = source;
        this.target2 = target;
        
        this.level = level;
    }
    
    public Sense getSource() {
        return this.source;
    }
    
    public Sense getTarget2() {
        return this.target2;
    }
    
    public void setSource(Sense source) {
        this.source = source;
    }
    
    public void setTarget(Sense target) {
        this.target2 = target;
    }
    
    /**
     * Only the target is checked; the source may still be null.
     */
    public boolean hasTarget() {
        return target2 != null;
    }
    
    public int getLevel() {
        return this.level;
    }
}
