/*
 * Element subclass with no members, so it adds nothing to what AbstractElement provides.
 */
package com.quasara.peb.model.core;

public class DeprecatedElementAttributes extends AbstractElement
{
}
