/*
 * Validates each element once with the common validator that the factory returns for its exact
 * class. Results are collected in an errors handler named after the class's simple name.
 * Exceptions from validate are logged and do not stop processing. Elements with at least one error
 * are registered with DataManager.
 */
package com.quasara.peb.model.composite;

import com.quasara.peb.model.services.DataManager;
import com.quasara.peb.model.validation.ValidationFactory;
import com.quasara.peb.model.validation.framework.IErrors;
import com.quasara.peb.model.validation.framework.IValidator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class OperationValidation extends OperationUnique {

  private static Logger log = LogManager.getLogger(OperationValidation.class);

  @Override
  public Object executeOnce(IContextHolder element, Object... params) {
    // Direct class validation (find the proper validator from factory)
    IValidator validator = ValidationFactory.getCommonValidator(element.getClass());
    IErrors errors = ValidationFactory.getErrorsHandler(element, element.getClass().getSimpleName());
    try {
      validator.validate(element, errors);
    }
    catch (Exception e) {
      log.error("Exception thrown during validation:", e);
    }
    // Errors recorded before an exception are still reported here.
    if (errors.getErrorCount() > 0) {
      DataManager.getInstance().addValidationError(element, errors);
    }
    return null;
  }
}
