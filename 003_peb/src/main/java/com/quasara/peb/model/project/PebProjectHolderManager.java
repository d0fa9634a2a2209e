/*
 * Facade that checks arguments for each project lifecycle step (create, open, validate, convert,
 * load, save, save-as, close) and then hands the holder to the PebProjectHolderHandler singleton,
 * which it captures once at construction. Create, writable open and save-as first ask
 * FileLockHandler whether the target file is locked by another process, and refuse with
 * FileReadOnlyException if so. Lock-handler failures are wrapped in PebProjectHolderException.
 * Validate, convert and load return the holder they receive, so calls can be chained. A static
 * saveProjectAtClosing flag, true by default, is kept here for other code to read.
 */
package com.quasara.peb.model.project;

import com.quasara.peb.util.exception.FileDoesNotExistException;
import com.quasara.peb.util.exception.FileReadOnlyException;
import com.quasara.peb.util.exception.PebProjectHolderException;
import com.quasara.peb.util.file.FileLockHandlerException;

import java.io.File;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * PebProjectHolder manager.<br/>
 * Note : handles read-only PebProject. <br/>
 */
public class PebProjectHolderManager {

	private static final Logger log = LogManager.getLogger(PebProjectHolderManager.class);
	/**
	 * Created eagerly when the class is initialised, so the handler singleton is fetched at that
	 * moment too.
	 */
	private static PebProjectHolderManager instance = new PebProjectHolderManager();
	/**
	 * Static, so one value is shared by every caller; this class stores and returns it but no
	 * operation here reads it.
	 */
	private static boolean saveProjectAtClosing = true ;

	private PebProjectHolderHandler handler;
	
	private PebProjectHolderManager() {
		handler = PebProjectHolderHandler.getInstance();
	}

	public static PebProjectHolderManager getInstance() {
		return instance;
	}

	/**
	 * Needs only a non-empty path, not an existing file, and attaches whatever
	 * PebProject.getInstance() returns before delegating.
	 */
	public PebProjectHolder create(File file) throws FileReadOnlyException, PebProjectHolderException {
		log.debug("create project with path : [{}]", file);
		// handle preconditions
		if (file == null || "".equals(file.getAbsolutePath()))
			throw new PebProjectHolderException("PRECONDITIONS : path is null or empty !");
		try {
			// Both calls must agree to block: a file that is unlocked, or locked by this very
			// process, passes; only a lock owned by another process id raises
			// FileReadOnlyException.
			if (com.quasara.peb.util.file.FileLockHandler.getInstance().isFileLocked(file)
					&& !com.quasara.peb.util.file.FileLockHandler.getInstance().isFileLockedByCurrentPid(file))
				throw new FileReadOnlyException();
		} catch (FileLockHandlerException e) {
			throw new PebProjectHolderException(e);
		}
		// do job
		PebProjectHolder projectHolder = new PebProjectHolder();
		projectHolder.setPebProject(PebProject.getInstance());
		projectHolder.setFile(file);
		handler.create(projectHolder);
		return projectHolder;
	}

	/**
	 * Delegates as a writable open, so the lock check in the two-argument form applies.
	 */
	public PebProjectHolder open(File path) throws FileReadOnlyException, FileDoesNotExistException, PebProjectHolderException {
		return open(path, false);
	}
	
	public PebProjectHolder open(File path, boolean readonly)
			throws FileReadOnlyException, FileDoesNotExistException, PebProjectHolderException {
		log.debug("open project with path='" + path + "'");
		// handle preconditions
		if (path == null || "".equals(path.toString()))
			throw new PebProjectHolderException("PRECONDITIONS : path is null or empty !");
		// Existence is checked before locking, so a missing file reports FileDoesNotExistException
		// whether or not read-only was asked for.
		if (!path.exists())
			throw new FileDoesNotExistException(path + " does not exist !");
		try {
			// With readonly true the && short-circuits, so FileLockHandler is not consulted at all
			// and a file locked by another process can still be opened for reading.
			if (!readonly && (com.quasara.peb.util.file.FileLockHandler.getInstance().isFileLocked(path)
					&& !com.quasara.peb.util.file.FileLockHandler.getInstance().isFileLockedByCurrentPid(path)))
				throw new FileReadOnlyException();
		} catch (FileLockHandlerException e) {
			throw new PebProjectHolderException(e);
		}
		// do job
		PebProjectHolder projectHolder = new PebProjectHolder();
		projectHolder.setFile(path);
		// The read-only flag is set only when asked for; otherwise the new holder keeps its
		// default value.
		if (readonly) {
			projectHolder.setReadOnly(true);
		}
		handler.open(projectHolder);
		return projectHolder;
	}

	/**
	 * Checks that the holder and its file are present, delegates, then returns the same holder;
	 * convert and load follow this exact pattern.
	 */
	public PebProjectHolder validate(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("validate project");
		// handle preconditions
		if (projectHolder == null)
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder is null !");
		if (projectHolder.getFile() == null || projectHolder.getFile().getAbsolutePath().equals(""))
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder.getPath() is null or empty !");
		// do job
		handler.validate(projectHolder);
		return projectHolder;
	}

	/**
	 * Same checks as validate; unlike save and save-as, the holder's PebProject is not required
	 * here.
	 */
	public PebProjectHolder convert(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("convert project");
		// handle preconditions
		if (projectHolder == null)
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder is null !");
		if (projectHolder.getFile() == null || projectHolder.getFile().getAbsolutePath().equals(""))
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder.getPath() is null or empty !");
		// do job
		handler.convert(projectHolder);
		return projectHolder;
	}

	public PebProjectHolder load(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("load project");
		// handle preconditions
		if (projectHolder == null)
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder is null !");
		if (projectHolder.getFile() == null || projectHolder.getFile().getAbsolutePath().equals(""))
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder.getPath() is null or empty !");
		// do job
		handler.load(projectHolder);
		return projectHolder;
	}

	/**
	 * Checks run in a fixed order: null holder, null project, missing path, read-only holder, then
	 * file existence. The first failure wins, so a read-only holder whose file was deleted reports
	 * FileReadOnlyException. No lock check is made here.
	 */
	public void save(PebProjectHolder projectHolder)
			throws FileReadOnlyException, PebProjectHolderException, FileDoesNotExistException {
		log.debug("save project");
		// handle preconditions
		if (projectHolder == null)
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder is null !");
		if (projectHolder.getPebProject() == null)
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder.getPebProject() is null !");
		if (projectHolder.getFile() == null || projectHolder.getFile().getAbsolutePath().equals(""))
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder.getPath() is null or empty !");
		if (projectHolder.isReadOnly())
			throw new FileReadOnlyException();
		File file = projectHolder.getFile();
		if (!file.exists())
			throw new FileDoesNotExistException(projectHolder.getFile() + " does not exist !");
		// do job
		handler.save(projectHolder);
	}

	/**
	 * The lock check targets newPath, not the current file, and newPath need not exist yet; the
	 * holder's current file must still be set.
	 */
	public void saveAs(PebProjectHolder projectHolder, File newPath)
			throws FileReadOnlyException, PebProjectHolderException {
		log.debug("saveAs project");
		// handle preconditions
		if (projectHolder == null)
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder is null !");
		if (projectHolder.getPebProject() == null)
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder.getPebProject() is null !");
		if (projectHolder.getFile() == null || projectHolder.getFile().getAbsolutePath().equals(""))
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder.getPath() is null or empty !");
		if (newPath == null || "".equals(newPath.toString()))
			throw new PebProjectHolderException("PRECONDITIONS : newPath is null or empty !");
		try {
			if (com.quasara.peb.util.file.FileLockHandler.getInstance().isFileLocked(newPath) 
					&& !com.quasara.peb.util.file.FileLockHandler.getInstance().isFileLockedByCurrentPid(newPath))
				throw new FileReadOnlyException();
		} catch (FileLockHandlerException e) {
			throw new PebProjectHolderException(e);
		}
		// do job
		handler.saveAs(projectHolder, newPath);
	}

	/**
	 * Only the holder and its path are checked, so a read-only holder can be closed.
	 */
	public void close(PebProjectHolder projectHolder) throws PebProjectHolderException {
		log.debug("close project");
		// handle preconditions
		if (projectHolder == null)
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder is null !");
		if (projectHolder.getFile() == null || projectHolder.getFile().getAbsolutePath().equals(""))
			throw new PebProjectHolderException("PRECONDITIONS : projectHolder.getPath() is null or empty !");
		// do job
		handler.close(projectHolder);
	}

	public static boolean isSaveProjectAtClosing() {
		return saveProjectAtClosing;
	}

	public static void setSaveProjectAtClosing(boolean saveProjectAtClosing) {
		PebProjectHolderManager.saveProjectAtClosing = saveProjectAtClosing;
	}

}
