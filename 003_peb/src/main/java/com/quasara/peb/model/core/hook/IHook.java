package com.quasara.peb.model.core.hook;

import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.attr.Source;
import com.quasara.peb.model.core.AbstractElement;

/**
 * The hook interface is used by every element attribute manager.
 * 
 * 
 *
 * @param <T> the type of the element that holds the element attribute manager.
 */
public interface IHook<T extends AbstractElement>
{

	/**
	 * Operations to perform before modifying the value affected at the specified key.
	 * 
	 * @param key the key identifying the approached display(s) in calcul request.
	 * @param value the value of the approached display(s) in calcul request.
	 * 
	 * @see IElementAttributes
	 * @see CalculFacade
	 */
	void beforeSet(T element, IElementAttributes key, Object value, Source source);

	/**
	 * Operations to perform after modifying the value affected at the specified key.
	 * 
	 * @param key the key identifying the approached display(s) in calcul request.
	 * @param value the value of the approached display(s) in calcul request.
	 * 
	 * @see IElementAttributes
	 * @see CalculFacade
	 */
	void afterSet(T element, IElementAttributes key, Object value, Source source);

	/**
	 * Retrieves the value associated with the specified display.
	 * 
	 * 
	 * @param key the key identifying the approached display(s) in calcul request.
	 * @param type The class of the type of the return value.
	 * 
	 * @return the value of the approached display(s) in calcul request.
	 * 
	 * @see IElementAttributes
	 * @see CalculFacade
	 */
	<V> V getAttribute(T element, IElementAttributes key, Class<V> type, Source source);

	/**
	 * Passes a change of key on element to the element's observers. Hook.afterSet calls it after
	 * every set. The overriding afterSet methods call it as their last step, so observers see the
	 * element after the hook's own side effects.
	 */
	void notifyChildHandler(T element, IElementAttributes key, Object value, Source source);
}
