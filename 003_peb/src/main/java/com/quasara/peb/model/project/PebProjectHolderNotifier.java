/*
 * Singleton that relays each project-holder lifecycle event (creation, opening, conversion,
 * validation, loading, saving, save-as and closing, each with a pre and a post step) to its
 * registered listeners. It implements the listener interface itself, so it can stand where a
 * single listener is expected. Registration adds a listener to both internal lists, appended or
 * placed at the front on request, but every notify method walks only listeners, in list order,
 * skipping null entries. A listener exception stops the loop and reaches the caller, so later
 * listeners miss that event; post-closing alone logs each failure and keeps going. The lists are
 * plain ArrayLists iterated with for-each, so a listener that adds or removes listeners while
 * being notified makes the loop throw ConcurrentModificationException.
 */
package com.quasara.peb.model.project;

import com.quasara.peb.util.exception.PebProjectHolderException;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The notifier of project holder events. <br/>
 * 
 * Pattern : Singleton
 * 
 */
public class PebProjectHolderNotifier implements IPebProjectHolderListener {

	private static final Logger log = LogManager.getLogger(PebProjectHolderNotifier.class);
	/**
	 * The list every notify method iterates; its order is the calling order. Duplicates are kept,
	 * so a listener added twice is called twice per event.
	 */
	List<IPebProjectHolderListener> listeners;
	/**
	 * Receives the same entries, at the same positions, as listeners whenever one is added.
	 */
	List<IPebProjectHolderListener> energeticlisteners;
	private static PebProjectHolderNotifier instance = new PebProjectHolderNotifier();

	private PebProjectHolderNotifier() {
		listeners = new ArrayList<>();
		energeticlisteners = new ArrayList<>();
	}

	public static PebProjectHolderNotifier getInstance() {
		return instance;
	}

	/**
	 * Only the first vararg is read; with none, the listener is appended. Example: add A, add B,
	 * then add C with true gives [C, A, B], so C is notified first.
	 */
	public final void addPebProjectHolderEnergeticListener(IPebProjectHolderListener pebProjectHolderEnergeticListener, Boolean... firstPlaces) {
		boolean first = (firstPlaces.length >0 ?  firstPlaces[0] : false); 
		if (first) {
			listeners.add(0, pebProjectHolderEnergeticListener);
		} else {
			listeners.add(pebProjectHolderEnergeticListener);
		}
		if (first) {
			energeticlisteners.add(0, pebProjectHolderEnergeticListener);
		} else {
			energeticlisteners.add(pebProjectHolderEnergeticListener);
		}
	}

	/**
	 * Removes only the first entry equal to the argument from the notification list; if the
	 * listener was added twice, one copy remains and still receives events.
	 */
	public final void removePebProjectHolderListener(IPebProjectHolderListener pebProjectHolderEnergeticListener) {
		listeners.remove(pebProjectHolderEnergeticListener);
	}

	/**
	 * Calls listeners front to back; if one throws PebProjectHolderException, the rest are skipped
	 * and the exception propagates unchanged. The other notify methods up to post-closing use the
	 * same loop.
	 */
	@Override
	public final void notifyPreCreation(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("notifying : ["+listeners.size()+"] listeners on pre-creation");
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPreCreation(projectHolder);
			}
		}
	}

	@Override
	public final void notifyPostCreation(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("notifying : ["+listeners.size()+"] listeners on post-creation");
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPostCreation(projectHolder);
			}
		}
	}

	@Override
	public final void notifyPreOpening(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("notifying : ["+listeners.size()+"] listeners on pre-opening");
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPreOpening(projectHolder);
			}
		}
	}

	/**
	 * Unlike the creation, loading, saving and closing events, opening completion, conversion and
	 * validation are relayed without a debug line giving the listener count.
	 */
	@Override
	public final void notifyPostOpening(PebProjectHolder projectHolder) throws PebProjectHolderException {
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPostOpening(projectHolder);
			}
		}
	}

	@Override
	public final void notifyPreConversion(PebProjectHolder projectHolder) throws PebProjectHolderException {
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPreConversion(projectHolder);
			}
		}
	}

	@Override
	public final void notifyPostConversion(PebProjectHolder projectHolder) throws PebProjectHolderException {
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPostConversion(projectHolder);
			}
		}
	}

	@Override
	public final void notifyPreValidation(PebProjectHolder projectHolder) throws PebProjectHolderException {
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPreValidation(projectHolder);
			}
		}
	}

	@Override
	public final void notifyPostValidation(PebProjectHolder projectHolder) throws PebProjectHolderException {
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPostValidation(projectHolder);
			}
		}
	}

	@Override
	public final void notifyPreLoading(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("notifying : ["+listeners.size()+"] listeners on pre-loading");
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPreLoading(projectHolder);
			}
		}
	}

	@Override
	public final void notifyPostLoading(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("notifying : ["+listeners.size()+"] listeners on post-loading");
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				// Logged before the call, so when a listener fails, the last such line names the
				// failing listener's class.
				log.debug("Post loading : {}", pebProjectHolderEnergeticListener.getClass().getSimpleName());
				pebProjectHolderEnergeticListener.notifyPostLoading(projectHolder);
			}		
		}
	}

	@Override
	public final void notifyPreSaving(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("notifying : ["+listeners.size()+"] listeners on pre-saving");
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPreSaving(projectHolder);
			}
		}
	}

	@Override
	public final void notifyPostSaving(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("notifying : ["+listeners.size()+"] listeners on post-saving");		
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPostSaving(projectHolder);
				// Logged after the call, so a listener that throws does not appear in this line.
				log.debug("Notified {} of postSave", pebProjectHolderEnergeticListener);
			}
		}
	}

	/**
	 * newPath reaches each listener as the same String; the loop neither checks nor changes it.
	 */
	@Override
	public final void notifyPreSavingAs(PebProjectHolder projectHolder, String newPath) throws PebProjectHolderException {
		log.debug("notifying : ["+listeners.size()+"] listeners on pre-saving as");
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPreSavingAs(projectHolder, newPath);
			}
		}
	}

	@Override
	public final void notifyPostSavingAs(PebProjectHolder projectHolder, String newPath) throws PebProjectHolderException {
		log.debug("notifying : ["+listeners.size()+"] listeners on post-saving as");
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPostSavingAs(projectHolder, newPath);			
			}
		}
	}

	@Override
	public final void notifyPreClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("notifying : ["+listeners.size()+"] listeners on pre-closing");
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				pebProjectHolderEnergeticListener.notifyPreClosing(projectHolder);
			}
		}
	}

	@Override
	public final void notifyPostClosing(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("notifying : ["+listeners.size()+"] listeners on post-closing");
		for (IPebProjectHolderListener pebProjectHolderEnergeticListener : listeners) {
			if (pebProjectHolderEnergeticListener != null) {
				// Each listener is wrapped separately, so one failure does not stop the others
				// from hearing about the close, and no Exception from a listener reaches the
				// caller; Errors are not caught and still propagate.
				try {
					pebProjectHolderEnergeticListener.notifyPostClosing(projectHolder);
				}catch(Exception ex) {
					log.error("Exception caught!", ex);
				}
			}			
		}
	}
}
