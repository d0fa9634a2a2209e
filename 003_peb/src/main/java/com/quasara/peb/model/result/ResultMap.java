/*
 * Maps AbstractElements to Double results. add overwrites the value of an element already present,
 * and getValueResult returns null for an element never added. Because the class extends
 * ValueResult, the inherited value field stays 0.0 unless it is set separately.
 */
package com.quasara.peb.model.result;

import com.quasara.peb.model.core.AbstractElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ResultMap extends ValueResult {
    Map<AbstractElement, Double> results = new HashMap<AbstractElement, Double>();

    public ResultMap() {
        super();
    }

    public void add(AbstractElement o, Double r) {
        results.put(o, r);
    }

    public Map<AbstractElement, Double> getResults() {
        return this.results;
    }

    public Double getValueResult(AbstractElement tr) {
        return results.get(tr);
    }

    public Iterator<AbstractElement> keyIterator() {
        return results.keySet().iterator();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("Result map: ");
        results.forEach((abstractElement, aDouble) -> sb.append(abstractElement).append(" -> ").append(aDouble).append(" "));
        return sb.toString();
    }
}
