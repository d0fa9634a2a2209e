/*
 * Lifecycle callbacks for a project holder, in before and after pairs for creation, opening,
 * conversion, validation, loading, saving, saving under a new path, and closing. Each receives the
 * holder concerned and may throw PebProjectHolderException to report a failure.
 */
package com.quasara.peb.model.project;

import com.quasara.peb.util.exception.PebProjectHolderException;

public interface IPebProjectHolderListener {

	public void notifyPreCreation(PebProjectHolder projectHolder) throws PebProjectHolderException;
	public void notifyPostCreation(PebProjectHolder projectHolder) throws PebProjectHolderException;

	public void notifyPreOpening(PebProjectHolder projectHolder) throws PebProjectHolderException;
	public void notifyPostOpening(PebProjectHolder projectHolder) throws PebProjectHolderException;

	public void notifyPreConversion(PebProjectHolder projectHolder) throws PebProjectHolderException;
	public void notifyPostConversion(PebProjectHolder projectHolder) throws PebProjectHolderException;

	public void notifyPreValidation(PebProjectHolder projectHolder) throws PebProjectHolderException;
	public void notifyPostValidation(PebProjectHolder projectHolder) throws PebProjectHolderException;

	public void notifyPreLoading(PebProjectHolder projectHolder) throws PebProjectHolderException;
	public void notifyPostLoading(PebProjectHolder projectHolder) throws PebProjectHolderException;

	public void notifyPreSaving(PebProjectHolder projectHolder) throws PebProjectHolderException;
	public void notifyPostSaving(PebProjectHolder projectHolder) throws PebProjectHolderException;

	/**
	 * The save-as hooks also receive the target path, because the holder may still carry the old
	 * path at the time of the call.
	 */
	public void notifyPreSavingAs(PebProjectHolder projectHolder, String newPath) throws PebProjectHolderException;
	public void notifyPostSavingAs(PebProjectHolder projectHolder, String newPath) throws PebProjectHolderException;

	public void notifyPreClosing(PebProjectHolder projectHolder) throws PebProjectHolderException;
	public void notifyPostClosing(PebProjectHolder projectHolder) throws PebProjectHolderException;

}
