/*
 * Declares no members, so implementing it adds no methods to a type.
 */
package com.quasara.peb.model.ref;

public interface RefData {
}
