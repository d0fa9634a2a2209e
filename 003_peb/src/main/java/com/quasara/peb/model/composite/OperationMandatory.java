/*
 * Marks an operation as mandatory by making isMandatory return true by default.
 */
package com.quasara.peb.model.composite;

public interface OperationMandatory extends Operation {
	
  public default boolean isMandatory() {
    return true;
  }
}
