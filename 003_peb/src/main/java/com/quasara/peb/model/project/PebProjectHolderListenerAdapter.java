/*
 * Implements every project holder callback as an empty method that throws nothing. A listener can
 * extend it and override only the hooks it needs. Un-overridden hooks leave the holder untouched.
 */
package com.quasara.peb.model.project;

import com.quasara.peb.util.exception.PebProjectHolderException;

public class PebProjectHolderListenerAdapter implements IPebProjectHolderListener {

	@Override
	public void notifyPreCreation(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	@Override
	public void notifyPostCreation(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	@Override
	public void notifyPreOpening(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	@Override
	public void notifyPostOpening(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	@Override
	public void notifyPreConversion(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	@Override
	public void notifyPostConversion(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	@Override
	public void notifyPreValidation(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	@Override
	public void notifyPostValidation(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	@Override
	public void notifyPreLoading(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	@Override
	public void notifyPostLoading(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	@Override
	public void notifyPreSaving(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	@Override
	public void notifyPostSaving(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	/**
	 * The new path is ignored here. Subclasses that react to save-as must override this method to
	 * see it.
	 */
	@Override
	public void notifyPreSavingAs(PebProjectHolder projectHolder, String newPath) throws PebProjectHolderException {}

	@Override
	public void notifyPostSavingAs(PebProjectHolder projectHolder, String newPath) throws PebProjectHolderException {}

	@Override
	public void notifyPreClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {}

	/**
	 * Closing is the last pair. Overriding only the post hook lets a subclass act after the close
	 * step.
	 */
	@Override
	public void notifyPostClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {}

}
