/*
 * Receives validation errors, validation exceptions, missing user choices or mixed exception lists
 * for display, and reset clears what was shown.
 */
package com.quasara.peb.ui.swing.main;

import com.quasara.peb.model.exceptions.UserChoiceNeededException;
import com.quasara.peb.util.validation.ValidationError;
import com.quasara.peb.util.validation.ValidationException;

import java.util.List;

public interface ValidationViewer {

	 void append(ValidationError ve) ;

	 void append(ValidationException ve) ;

	 void append(UserChoiceNeededException ucn) ;

	 void reset() ;

	 void append(List<RuntimeException> l) ;

}
