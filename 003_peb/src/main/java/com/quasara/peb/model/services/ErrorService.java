/*
 * Builds the text shown for validation errors: a field's label, or its label key, combined with
 * the error message, with HTML tags and non-breaking-space entities removed. One shared instance
 * is reached through getInstance. In administration mode, certificate-type errors also carry their
 * error code in parentheses.
 */
package com.quasara.peb.model.services;

import com.quasara.peb.model.attr.AttributeHelper;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.core.IElement;
import com.quasara.peb.model.validation.framework.ErrorType;
import com.quasara.peb.model.validation.framework.IFieldError;
import com.quasara.peb.util.GlobalValues;
import com.quasara.peb.util.Messages;
import com.quasara.peb.util.validation.ValidationError;

public class ErrorService {

    /**
     * Created eagerly when the class loads, and the private constructor leaves getInstance as the
     * only way to reach it.
     */
    private static  ErrorService instance = new ErrorService();

    private ErrorService() {
    }


    /**
     * search the value to display for a specific field key.
     */
    public String getFieldName(IElement abstractElement, String field) {
        // When AttributeHelper.valueOf throws for any reason, for example on an unknown key, the
        // raw field string is returned instead.
        String res = "";
        try {
            IElementAttributes key = AttributeHelper.valueOf( field);
            res = getAttributeName(abstractElement, key);
        } catch (Exception e) {
            res = field;
        }
        return res;
    }

    /**
     * Returns the label key for the attribute, or the attribute name when none is defined.
     */
    public String getAttributeName(IElement element, IElementAttributes key) {
        // The label key from AttributeLabelKeyService wins, and the attribute's own name is used
        // only when that key is null.
        String labelKey = AttributeLabelKeyService.getInstance().getLabelKey(element, key);
        if (labelKey != null) {
            return labelKey;
        }
        return key.getName();
    }

    /**
     * For administration certificate errors the result has the form label, then the code in
     * parentheses, then a colon and the message, and an empty error code drops the parentheses.
     * Otherwise the label prefix is added only when the label differs from the raw field. For
     * example, field "x" whose label is also "x" shows only the message.
     */
    public String getMessageToDisplay(IFieldError fieldError){
        String field = fieldError.getField();
        String attribLabel = clearHTML(Messages.getAttribLabel(fieldError.getFieldLabel()));
        String defaultMessage = clearHTML(fieldError.getDefaultMessage());

        if (GlobalValues.isAdministration && fieldError.getErrorTypes().contains(ErrorType.CERTIFICATE)) {
            String errorMessage = "";
            if(!fieldError.getErrorCode().equals(""))
                errorMessage = " ("+fieldError.getErrorCode()+") ";
            return attribLabel+errorMessage+ ": " + defaultMessage;
        } else {
            String attribute = (!field.equals(attribLabel) ? attribLabel + ": " : "");
            return (attribute + defaultMessage);
        }

    }

    public String getMessageToDisplay(IElement abstractElement, IFieldError fieldError) {
        String messageToDisplay;

        // For the "empty" and "no_value" codes, only the cleaned field label is shown, with no
        // message text.
        if("empty".equals(fieldError.getErrorCode()) || "no_value".equals(fieldError.getErrorCode())) {
            String fieldLabel = Messages.getAttribLabel(getFieldName(abstractElement, fieldError.getFieldLabel()));
            messageToDisplay = clearHTML(fieldLabel);
        } else {
            messageToDisplay = getMessageToDisplay(fieldError);
        }

        return messageToDisplay;
    }

    /**
     * Starts from the plain error string. An IElementAttributes attribute always gets a label
     * prefix, preferring the error's field label over the attribute name. A non-empty String
     * attribute gets a prefix only when its label differs from the string.
     */
    public String getPossibleFieldErrorMessage(ValidationError error) {
        String possibleFieldErrorMessage = Messages.getErrorString(error);
        Object attribute = error.getAttr();

        if (attribute instanceof IElementAttributes) {
            String attribLabel;
            if(error.getFieldLabel()!=null) {
                attribLabel = clearHTML(Messages.getAttribLabel(error.getFieldLabel()));
            }else{
                attribLabel = clearHTML(Messages.getAttribLabel(((IElementAttributes) attribute).getName()));
            }
            possibleFieldErrorMessage = attribLabel + ": " + Messages.getErrorString(error);
        } else if (attribute instanceof String && !((String) attribute).isEmpty()) {
            String attribLabel = clearHTML(Messages.getAttribLabel((String) attribute));
            if (!attribLabel.equals(attribute)) {
                possibleFieldErrorMessage = attribLabel + ": " + Messages.getErrorString(error);
            }
        }

        return possibleFieldErrorMessage;
    }

    /**
     * The non-greedy pattern removes each tag on its own and keeps the text between tags. For
     * example, "a <b>x</b>&nbsp;" becomes "a x".
     */
    private static String clearHTML(String s) {
        // replace text between tags
        s = s.replaceAll("\\<.*?>","");
        // replace the remaining entity for &nbsp;
        s = s.replaceAll("&nbsp;", "");
        return s;
    }

    public static ErrorService getInstance() {
        return instance;
    }
}
