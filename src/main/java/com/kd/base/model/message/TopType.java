/*
 * Three pin levels, each carrying the int code that ConversationItem.topType stores: 0, 1 and 2.
 */
package com.kd.base.model.message;

public enum TopType {
    NORMAL(0), TOP(1), TOPAnchor(2);
    
    private int type;
    
    private TopType(int type) {
        this.type = type;
    }

    /**
     * Returns the code passed to the constructor, not the ordinal, although the two match for the
     * current constants.
     */
    public int getType() {
        return type;
    }
}
