/*
 * Empty marker interface tagging the model's placeholder objects for absent elements.
 */
package com.quasara.peb.model.core;

public interface NullObject {
}
