/*
 * Holds a single Double result that is 0.0 by default. The one-argument constructor accepts null,
 * which toString shows as {null}.
 */
package com.quasara.peb.model.result;

public class ValueResult extends Result {
    protected Double value;

    public ValueResult() {
        super();
        this.value = 0.0;
    }

    public ValueResult(Double value) {
        this.value = value;
    }

    public Double getValue() {
        return this.value;
    }

    public void setValue(Double value) {
        this.value = value;
    }

    @Override
    public String toString() {
        String str = "ValueResult(";
        if (this.getObject() != null) {
            // Assumes the object's class is in com.quasara.peb.model.core. A shorter class name
            // throws StringIndexOutOfBoundsException.
            str = str + "object=" + this.getObject().getClass().toString().substring("class com.quasara.peb.model.core.".length()) + ";\t";
        }
        if (this.value != null) {
            str = str + this.value + ";";
        } else {
            str = str + "{null};";
        }
        str = str + ")";
        return str;
    }

    /**
     * Copies the producer reference and the Double but not the impacts, which start empty in the
     * copy. A ResultMap cloned through this method comes back as a plain ValueResult without its
     * map.
     */
    @Override
    public ValueResult clone() throws CloneNotSupportedException {
        ValueResult valueResult = new ValueResult();
        valueResult.setObject(this.getObject());
        valueResult.setValue(this.getValue());
        return valueResult;
    }
}
