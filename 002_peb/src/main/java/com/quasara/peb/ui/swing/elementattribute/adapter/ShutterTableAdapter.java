/*
 * Table model for shutters with two columns: the shutter name and the windows that the shutter's
 * DAO reports for it. The header is always shown, whichever constructor is used.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.dao.ShutterDAO;
import com.quasara.peb.model.libraries.elements.Shutter;
import com.quasara.peb.model.services.ServicesFacade;
import com.quasara.peb.util.Messages;

public class ShutterTableAdapter
    extends AbstractTableAdapter<Shutter>
{

    public ShutterTableAdapter()
    {
        super();
    }

    public ShutterTableAdapter(boolean showTableHeader)
    {
        // The argument is not passed on; true is always used.
        super(true);
    }

    @Override
    public Object getColumnValue(final Shutter entity,
                                 final int index)
    {
        // The DAO is fetched from ServicesFacade and cast to ShutterDAO for every cell, the name
        // column included.
        final ShutterDAO shutterDAO = (ShutterDAO) ServicesFacade.getInstance().getDAO(entity);

        if (index == 0)
        {
            return entity.getName();

        } else if (index == 1)
        {
            return shutterDAO.getWindows(entity);
        }
        return null;

    }

    @Override
    public void init()
    {
        columns.add(Messages.getString("name"));
        columns.add(Messages.getString("Window"));

    }

    @Override
    public boolean isShowTableHeader()
    {
        return true;
    }

}
