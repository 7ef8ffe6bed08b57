/*
 * A link whose second constructor argument is empty. It records the source and target senses plus
 * a level fixed at construction. The source and target can be reassigned later, and hasTarget
 * reports whether a target sense is set.
 */
package app.dict.model;

public class CrossReference extends Link {
    private Sense targetSense = null;
    private Sense source = null;
    
    private int level;
    
    public CrossReference(String displayText, Sense source, Sense target, int level) {
        super(displayText, "");
        
        this.source = source;
        this.targetSense = target;
        
        this.level = level;
    }
    
    public Sense getSource() {
        return this.source;
    }
    
    public Sense getTargetSense() {
        return this.targetSense;
    }
    
    public void setSource(Sense source) {
        this.source = source;
    }
    
    public void setTarget(Sense target) {
        this.targetSense = target;
    }
    
    public boolean hasTarget() {
        return targetSense != null;
    }
    
    public int getLevel() {
        return this.level;
    }
}
