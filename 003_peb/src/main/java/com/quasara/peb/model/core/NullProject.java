package com.quasara.peb.model.core;

/**
 * Is a Project, but it is empty.
 */
public class NullProject extends Project {

}
