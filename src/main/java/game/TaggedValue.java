/*
 * Pairs an int type with a value object and an optional extra object, which the two-argument
 * constructor leaves null.
 */
package game;

/** associate an integer type field with an arbitrary object */
public class TaggedValue {
    
    protected Object value;
    protected Object extra;
    protected int type;
    
    public TaggedValue(int type, Object value) {
        this(type, value, null);
    }
    
    public TaggedValue(int type, Object value, Object extra) {
        this.type = type;
        this.value = value;
        this.extra = extra;
    }
    
    public Object getValue() {
        return value;
    }
    
    public int getType() {
        return type;
    }
}
