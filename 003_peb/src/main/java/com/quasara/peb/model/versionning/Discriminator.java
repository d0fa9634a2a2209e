package com.quasara.peb.model.versionning;

/**
 * Used to separate the different parts of the code:
 * <li>DEFAULT is the default axis</li>
 * <li>Used to differentiate the behavior for the updateTabs method <span style="color:red">#ToDo</span></li>
 * <li>Used to differentiate the behavior for the initEditor method <span style="color:red">#ToDo</span></li>
 * <li>Allows to have special calls in one specific case:
 * <ol>
 * <li>methods do not need to have a default axis {@link Discriminator#DEFAULT}, however to be called using the
 * {@link VersionInvoker}, one discriminator needs to be defined</li>
 * <li>Methods should not be called through the {@link VersionInvoker} using a discriminator undefined</li>
 * <li>implemented and annotated one method corresponding to the disciplines when needed using the
 * {@link VersionInvoker}</li>
 * <li>In order to create a new PARTIAL_VERSION to gain some accessibility over the versioning, just add the discriminator.
 * </li>
 * </ol>
 * </li>
 * 
 */
public enum Discriminator {

	/**
	 * The invoker compares these constants against the annotation's discriminator by identity.
	 * Renaming or removing one breaks every annotation that uses it. DISCRIMINATOR_1 to 4 carry no
	 * fixed meaning.
	 */
	DEFAULT, INIT, SHOW_HIDE, UPDATE_TAB, VALIDATE, DISCRIMINATOR_1, DISCRIMINATOR_2, DISCRIMINATOR_3, DISCRIMINATOR_4
}
