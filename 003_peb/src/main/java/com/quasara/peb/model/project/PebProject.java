/*
 * Serializable project wrapper that holds the energetic data as an untyped object together with a
 * version string. A static current instance is created eagerly, and setInstance can replace it.
 * Swapper relies on this to switch between project copies.
 */
package com.quasara.peb.model.project;

import com.quasara.peb.model.undo.data.UndoableData;
import com.quasara.peb.util.version.ApplicationVersion;

import java.io.Serializable;

public class PebProject implements UndoableData, Serializable {

    private Object energeticData;
    private String m_version;
    private static PebProject sf_instance = new PebProject ();

    private PebProject ()
    {
        // Each new instance records the running application version, which setVersion can
        // overwrite later.
        m_version = ApplicationVersion.getVersion();
    }

    public static PebProject getInstance()
    {
        return sf_instance;
    }

    public static void setInstance(PebProject pebProject)
    {
    	sf_instance = pebProject;
    }

    /**
     * Only the energetic data is dropped here. The version and the current-instance slot are left
     * unchanged.
     */
    public void clean() {
        setEnergeticData(null);
    }


    @Override
	public UndoableData undoClone() {
		// The undo snapshot is a fresh, empty project with the current application version. No
		// data is copied from this one.
		return new PebProject();
	}

	@Override
	public void restoreClone(UndoableData other) {
	}

	public String getVersion()
	{
		return m_version;
	}

	public void setVersion(String a_version)
	{
		m_version = a_version;
	}

	public Object getEnergeticData() {
		return energeticData;
	}

	public void setEnergeticData(Object energeticData) {
		this.energeticData = energeticData;
	}
}
