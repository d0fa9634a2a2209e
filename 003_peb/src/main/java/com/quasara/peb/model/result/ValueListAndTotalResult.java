/*
 * Holds twelve monthly values plus a total kept in its own field. The total starts at 0.0 and
 * changes only through setSummation, never from the list, so callers must set it to match. Both
 * summation getters return the stored total without scanning the list and never throw.
 */
package com.quasara.peb.model.result;

import java.util.ArrayList;
import java.util.List;

public class ValueListAndTotalResult extends ValueListResult {
    protected Double summation = 0.0;

    public ValueListAndTotalResult() {
        super();
    }

    @Override
    public Double getSummation() {
        return this.summation;
    }

    public void setSummation(Double summation) {
        this.summation = summation;
    }

    @Override
    public Double getSummationWithoutException() {
        return getSummation();
    }

    @Override
    public String toString() {
        String str = "ValueListAndTotalResult(";
        if (this.getObject() != null) {
            // The class name must sit in com.quasara.peb.model.core. A shorter name throws
            // StringIndexOutOfBoundsException, and any other name is clipped.
            str = str + "object=" + this.getObject().getClass().toString().substring("class com.quasara.peb.model.core.".length()) + ";\t";
        }
        if (this.list != null) {
            if (this.list.size() == 0) {
                str = str + "l[]={}";
            } else {
                int i = 0;
                for (Double number : this.list) {
                    if (number != null) {
                        str = str + "l[" + i + "]=" + number + ";";
                    } else {
                        str = str + "l[" + i + "]={null};";
                    }
                    i++;
                }
            }
        } else {
            str = str + "{null};";
        }
        str = str + ")";

        return str;
    }

    @Override
    public ValueListAndTotalResult clone() throws CloneNotSupportedException {
        ValueListAndTotalResult valueListAndTotalResult = new ValueListAndTotalResult();
        valueListAndTotalResult.setObject(this.getObject());
        List<Double> newList = null;
        if (this.list != null && !this.list.isEmpty()) {
            newList = new ArrayList<Double>();
            // Copies exactly indexes 0 to 11, so the source list must hold at least twelve entries
            // and longer lists are cut to twelve. A null or empty list leaves the copy's list
            // null.
            for (int i = 0; i < 12; i++) {
                newList.add(i, this.list.get(i));
            }
        }
        valueListAndTotalResult.setList(newList);

        // The stored total is copied as is. Impacts are not copied, so the clone starts with an
        // empty set.
        valueListAndTotalResult.setSummation(this.getSummation());

        return valueListAndTotalResult;
    }
}
