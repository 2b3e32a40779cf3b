/**
 * Holds an integer value, a limit and an active flag behind plain accessors. The constructor and
 * reset both return it to zero, zero and inactive. No method shown here compares the value with
 * the limit.
 */
public final class Tally
{
    private int value;
    private int limit;
    private boolean active;
    
    public Tally() {
        this.reset();
    }
    
    public final void reset() {
        this.value = 0;
        this.limit = 0;
        this.active = false;
    }
    
    public final void setValue(final int value) {
        this.value = value;
    }
    
    public final void setLimit(final int limit) {
        this.limit = limit;
    }
    
    public final void setActive(final boolean active) {
        this.active = active;
    }
    
    public final int getValue() {
        return this.value;
    }
    
    public final int getLimit() {
        return this.limit;
    }
    
    public final boolean isActive() {
        return this.active;
    }
}
