/*
 * Unchecked exception raised when a calculation needs a user decision for one attribute of one
 * element; it may also carry the formula being evaluated and a set of service options. A handler
 * can find it anywhere in a cause chain with getUserChoiceNeededException, then read the key,
 * element and formula, and test options with hasOption.
 */
package com.quasara.peb.model.exceptions;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.AbstractElement;
import com.quasara.peb.model.services.ServiceOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserChoiceNeededException extends RuntimeException {

    /**
     * Starts empty and is filled only by the varargs constructor, so hasOption returns false for
     * instances built any other way.
     */
    private List<ServiceOptions> serviceOptions = new ArrayList<>();
    private IElementAttributes key;
    private AbstractElement element;
    private String formula;

    /**
     * Constructs an <code>UserChoiceNeededException</code> with the specified detail message,
     * key, and element.
     *
     * @param message the detail message for this exception.
     */

    public UserChoiceNeededException(String message, IElementAttributes key, AbstractElement element) {
        super(message);
        this.key = key;
        this.element = element;
    }

    /**
     * No detail message is passed here, so getMessage returns null; toString below does not depend
     * on it.
     */
    public UserChoiceNeededException(IElementAttributes key, AbstractElement element) {
        this.key = key;
        this.element = element;
    }

    /**
     * Constructs an <code>UserChoiceNeededException</code> with the specified key, element and formula.
     */

    public UserChoiceNeededException(IElementAttributes key, AbstractElement element, String formula) {
        this.key = key;
        this.element = element;
        this.formula = formula;

    }

    public UserChoiceNeededException(IElementAttributes key, AbstractElement element, String formula, ServiceOptions... serviceOptions) {
        this.key = key;
        this.element = element;
        this.formula = formula;
        // A null passed as the varargs array is skipped, so the option list stays empty instead of
        // failing.
        if (serviceOptions != null) {
            this.serviceOptions.addAll(Arrays.asList(serviceOptions));
        }
    }

    /**
     * @return the missing ElementAttributes
     */
    public IElementAttributes getKey() {
        return key;
    }

    /**
     * @return the AbstractElement where attribute is missing
     */
    public AbstractElement getElement() {
        return element;
    }

    /**
     * @return the formula
     */
    public String getFormula() {
        return formula;
    }

    @Override
    public String toString() {
        return "key: " + key + " on element " + element + " missing";
    }

    /**
     * Walks the cause chain recursively: for example, a wrapper whose cause is this exception
     * returns that cause, and it returns null when the chain ends without a match.
     */
    public static UserChoiceNeededException getUserChoiceNeededException(Throwable e) {
        if (e == null) {
            return null;
        }
        if (e instanceof UserChoiceNeededException) {
            return (UserChoiceNeededException) e;
        }
        return getUserChoiceNeededException(e.getCause());
    }

    public boolean hasOption(ServiceOptions serviceOption) {
        return serviceOptions.contains(serviceOption);
    }
}
