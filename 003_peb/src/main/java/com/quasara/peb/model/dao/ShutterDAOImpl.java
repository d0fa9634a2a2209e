/*
 * Persists shutters and keeps windows whose shutter references a library shutter in step with it.
 * findAll hides shutters attached to a window; save marks each dependent window's shutter
 * reference unsynchronised; updateDependantObject gives each dependent window a deep copy of the
 * shutter and flags a calculation error. Window writes go through the LibraryServices from
 * ServicesFacade.
 */
package com.quasara.peb.model.dao;

import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.libraries.elements.Window;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.util.DeepCopy;

import jakarta.persistence.Query;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class ShutterDAOImpl extends JpaDaoSupport<Shutter, Long> implements ShutterDAO{

	@Transactional
	public List<Window> getWindowsByShutterId(Shutter shutter) {
		Query query = getEntityManager().createQuery("select w from  Window w where w.shutter.id = :id");
		query.setParameter("id",shutter.getId());
		return query.getResultList();
	}
	
	// shutters held by a window are left out
	@Override
	@Transactional
	public List<Shutter> findAll() {
		Query query = getEntityManager().createQuery("select s from  Shutter s where s not in (select w.shutter from Window w)");
		return query.getResultList();
	}

	@Override
	@Transactional
	public List<Window> getWindows(Shutter shutter) {
		// Matches windows whose shutter's reference id equals this shutter's id, unlike
		// getWindowsByShutterId, which matches the window's shutter id directly.
		Query query = getEntityManager().createQuery("select w from  Window w where w.shutter.reference.referenceId = :id");
		query.setParameter("id",shutter.getId());
		return query.getResultList();
	}
	
	
	
	@Override
	@Transactional
	public Shutter save(Shutter object) {
		Shutter shutter = super.save(object);
		updateDependancyStatus(shutter);
		
		return shutter;
	}
	
	@Override
	@Transactional
	public void updateDependantObject(Shutter shutter) {
		for (Window window : getWindows(shutter)) {
			// A separate copy per window means no two windows share one shutter instance; the
			// replaced shutter is queued with addObjectToFlush, and flushObject runs once after
			// the loop.
			Shutter scopy = DeepCopy.deepCopyObject(shutter);
			ServicesFacade.getInstance().getLibraryServices().addObjectToFlush(window.getShutter());
			window.setCalculationError(true);
			window.setShutter(scopy);
			ServicesFacade.getInstance().getLibraryServices().saveElement(window);
		}
		ServicesFacade.getInstance().getLibraryServices().flushObject();
	}
	
	@Transactional
	protected void updateDependancyStatus(Shutter shutter) {
		for (Window window : getWindows(shutter)) {
			window.getShutter().getReference().setSynchronisedFalse();
			ServicesFacade.getInstance().getLibraryServices().saveElement(window);
		}
	}
}
