package com.quasara.peb.model.composite;

import com.quasara.peb.model.core.EditorContext;

import java.util.List;

/**
 * Interface for classes able to hold contexts and be themselves in a context, creating the CompositeEditor Design Pattern   
 *
 */
public interface IContextHolder {

	/**
	 * Perform a task defined as a givenn Operation, on itself and on its children  
	 * @param op
	 * @return a generic object for intermedary results
	 */
	Object doOperation(Operation op, Object... params);
	
	/**
	 * Add an editor Context to the EditorContext list
	 * @param context
	 */
	void addContext(EditorContext context);

	/**
	 * Return the editor Context
	 * @return
	 */
	List<EditorContext> getContexts();
	
	/**
	 * Get the context of the Component that matches the caller type
	 * @param caller
	 * @return
	 */
	List<EditorContext> getContexts(IContextHolder caller);

	/**
	 * Clear all EditorContext
	 */
	void clearContexts();

	/**
	 * Search all contexts to get the IContextHolder of type clazz
	 * @param clazz
	 * @return
	 */
	<T extends IContextHolder> T getOneContextHolder(Class<T> clazz);

	/**
	 * Search the IContextHolder of type clazz related to the given context holder
	 * @param clazz
	 * @param context
	 * @return
	 */
	<T extends IContextHolder> T getOneContextHolder(Class<T> clazz, IContextHolder context);
	
	/**
	 * Search the IContextHolder of type clazz related to the given editor context
	 * @param clazz
	 * @param context
	 * @return
	 */
	<T extends IContextHolder> T getOneContextHolder(Class<T> clazz, EditorContext context);

	/**
	 * Search all contexts to get the EditorContext of type clazz
	 * @param clazz
	 * @return
	 */
	<T extends IContextHolder> EditorContext getOneEditorContext(Class<T> clazz);

	/**
	 * Return the list of ContextHolder contained in this ContextHolder that are instances of the given class
	 * @param clazz
	 * @return
	 */
	<T extends IContextHolder> List<T> getContextHolders(Class<T> clazz);

	/**
	 * Indicates to the parent contextHolder, if it exists, that its EditorContexts have changed
	 */
	void notifyParent();

	/**
	 * Default for every holder: visible unless an implementation overrides this.
	 */
	default boolean isInvisible() {
		return false;
	}

	Long getPebIdentifer();

	/**
	 * Returns the holder to show in place of this one. Classes from invisibleClassMap are tried in
	 * array order, and the first class that yields any holder decides the result. If this class
	 * has no entry, or no class yields a holder, this holder itself is returned.
	 */
	default IContextHolder getDisplayElement() {
		Class<?>[] classToDisplay = EditorContext.invisibleClassMap.get(this.getClass());
		if (classToDisplay != null && classToDisplay.length > 0) {
			for (Class<?> cl: classToDisplay) {
				// Raw cast, because cl is Class<?> while getContextHolders requires a Class
				// bounded by IContextHolder.
				List<IContextHolder> listToDisplay = getContextHolders((Class)cl);
				if (!listToDisplay.isEmpty()) {
					for (IContextHolder iContextHolder : listToDisplay) {
						// An exact class match is preferred; if there is none, the first holder in
						// the list is used instead.
						if (iContextHolder.getClass() == cl) {
							return iContextHolder;
						}
					}
					return listToDisplay.get(0);
				}
			}
		}
		return this;
	}

	String getUUIDUniqueIdentifer();

	/**
	 * Key joins the hash code and the UUID identifier, e.g. hashCode 42 and identifier "abc" give
	 * "42--abc".
	 */
	default String getUniqueCodeForCache() {
    	return hashCode()+"--"+getUUIDUniqueIdentifer();
    }
}
