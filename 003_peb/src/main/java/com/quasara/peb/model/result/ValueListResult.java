/*
 * Holds one Double per month in a list that starts as twelve zeros. Entries are set by position
 * through the live list from getList, or the whole list is replaced by setList.
 * getSummationWithoutException returns null when any entry is null, while getSummation logs and
 * throws instead; both return null for an empty list.
 */
package com.quasara.peb.model.result;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ValueListResult extends Result {
    protected static Logger log = LogManager.getLogger(ValueListResult.class);
    protected List<Double> list = new ArrayList<Double>();

    public ValueListResult() {
        super();
        // one value per month
        for (int i = 0; i < 12; i++) {
            this.list.add(i, 0.0);
        }
    }

    public List<Double> getList() {
        return list;
    }

    public void setList(List<Double> list) {
        this.list = list;
    }

    public Double getSummationWithoutException() {
        Double result = null;
        for (Double number : this.list) {
            if (number != null) {
                // Starting the sum lazily keeps the result of an empty list at null rather than
                // 0.0.
                if (result == null) {
                    result = 0.0;
                }
                result = result + number;
            } else {
                // Example: [1.0, null, 2.0] stops at the null and returns null, discarding the 1.0
                // already added.
                return null;
            }
        }
        return result;
    }

    public Double getSummation() throws Exception {
        Double result = null;
        for (Double number : this.list) {
            if (number != null) {
                if (result == null) {
                    result = 0.0;
                }
                result = result + number;
            } else {
                // The same input makes this method log an error and throw a checked Exception.
                log.error("number is null in getSummation() of ValueListResult");
                throw new Exception("number is null in getSummation() of ValueListResult");
            }
        }
        return result;
    }

    @Override
    public ValueListResult clone() throws CloneNotSupportedException {
        ValueListResult valueListResult = new ValueListResult();
        valueListResult.setObject(this.getObject());
        List<Double> newList = null;
        if (this.list != null && !this.list.isEmpty()) {
            newList = new ArrayList<Double>();
            // Copies indexes 0 to 11 only, so the list needs at least twelve entries. A null or
            // empty list gives the copy a null list, and impacts are not copied.
            for (int i = 0; i < 12; i++) {
                newList.add(i, this.list.get(i));
            }
        }
        valueListResult.setList(newList);
        return valueListResult;
    }

    @Override
    public String toString() {
        String str = "ValueListResult(";
        if (this.getObject() != null) {
            // Assumes the object's class is in com.quasara.peb.model.core, as in the other result
            // classes.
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


}
