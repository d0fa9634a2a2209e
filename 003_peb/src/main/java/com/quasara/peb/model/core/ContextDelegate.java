/*
 * Keeps a list of editor contexts and answers lookups for context holders of a given type. Adding,
 * reading and clearing the list are synchronized on the delegate. Each holder lookup first waits
 * through EditorContextLocker for any context refresh to end, then releases the lock in a finally
 * block. Single lookups return the first matching holder in list order. getContextHolders gathers
 * every match, including previous contexts, without duplicates.
 */
package com.quasara.peb.model.core;

import com.quasara.peb.model.composite.IContextHolder;
import com.quasara.peb.model.util.EditorContextLocker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContextDelegate
{

	private List<EditorContext> contexts = new ArrayList<>();

	public synchronized void addContext(final EditorContext context)
	{
		contexts.add(context);
	}


	/**
	 * Returns the live list, not a copy, so callers iterate it while other threads may change it.
	 */
	public synchronized List<EditorContext> getContexts()
	{
		if (contexts == null)
		{
			contexts = new ArrayList<>();
		}

		return contexts;
	}

	/**
	 * Returns, in list order, every context that contains the element. The result is an empty list
	 * when none match.
	 */
	public List<EditorContext> getContexts(final IContextHolder element)
	{
		final List<EditorContext> returnedContexts = new ArrayList<>();

		if (!getContexts().isEmpty())
		{
			for (final EditorContext context : getContexts())
			{
				if (context.contains(element))
				{
					returnedContexts.add(context);
				}
			}
		}

		return returnedContexts;
	}




	public synchronized void clearContexts()
	{
		if (contexts != null)
		{
			contexts.clear();
		}
	}


	public <T extends IContextHolder> EditorContext getOneEditorContext(final Class<T> clazz)
	{
		boolean lock = false;

		try
		{
			// The returned flag records whether a lock was taken, and unlock receives the same
			// flag so that only a lock actually taken is released.
			lock = EditorContextLocker.waitEndOfRefreshContext();

			for (final EditorContext context : getContexts())
			{
				final T found = context.getContextParent(clazz);

				if (found != null)
				{
					return context;
				}
			}
		}
		finally
		{
			EditorContextLocker.unlock(lock);
		}

		return null;
	}

	public <T extends IContextHolder> T getOneContextHolder(final Class<T> clazz)
	{
		T found = null;
		boolean lock = false;

		try
		{
			lock = EditorContextLocker.waitEndOfRefreshContext();

			for (final EditorContext context : getContexts())
			{
				// The context's own current holder is preferred over its parents. When it does not
				// match, the parent lookup is tried before moving on to the next context.
				if (clazz.isAssignableFrom(context.getCurrentContext().getClass()))
				{
					return (T)context.getCurrentContext();
				}
				else
				{
					found = context.getContextParent(clazz);
					if (found != null)
					{
						return found;
					}
				}
			}
		}
		finally
		{
			EditorContextLocker.unlock(lock);
		}

		return found;
	}




	public <T extends IContextHolder> T getOneContextHolder(final Class<T> clazz, final IContextHolder element)
	{
		T found = null;
		boolean lock = false;

		try
		{
			lock = EditorContextLocker.waitEndOfRefreshContext();

			// Searches only the contexts that contain the element. If none of them match, the
			// result is null.
			for (final EditorContext context : getContexts(element))
			{
				if (clazz.isAssignableFrom(context.getCurrentContext().getClass()))
				{
					return (T)context.getCurrentContext();
				}
				else
				{
					found = context.getContextParent(clazz);
					if (found != null)
					{
						return found;
					}
				}
			}
		}
		finally
		{
			EditorContextLocker.unlock(lock);
		}

		return found;
	}

    public <T extends IContextHolder> List<T> getContextHolders(final Class<T> clazz) {
        final Set<T> found = new HashSet<>();

        boolean lock = false;

        try {
            lock = EditorContextLocker.waitEndOfRefreshContext();
            // Iterates over a snapshot, so contexts added or cleared meanwhile do not disturb the
            // loop.
            for (final EditorContext context : new ArrayList<>(getContexts())) {
                if (clazz.isAssignableFrom(context.getCurrentContext().getClass())) {
                    found.add((T) context.getCurrentContext());
                }
                for (final IContextHolder contextHolder : context.getPreviousContext()) {
                    if (clazz.isAssignableFrom(contextHolder.getClass())) {
                        found.add((T) contextHolder);
                    }
                }
            }
        } finally {
            EditorContextLocker.unlock(lock);
        }

        // The result comes from a HashSet, so a holder found in several contexts appears once and
        // the list has no defined order.
        return new ArrayList<T>(found);
    }



}
