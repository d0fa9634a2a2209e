/*
 * Groups several ValueResult entries in insertion order, and getResults returns the live list.
 * Cloning falls through to Result, which always throws.
 */
package com.quasara.peb.model.result;

import java.util.ArrayList;
import java.util.List;

public class MultiResult extends Result {
    List<ValueResult> list = new ArrayList<ValueResult>();

    public MultiResult() {
        super();
    }

    public void add(ValueResult r) {
        list.add(r);
    }

    public List<ValueResult> getResults() {
        return this.list;
    }

    @Override
    public String toString() {
        return "MultiResult";
    }
}
