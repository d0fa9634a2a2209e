/*
 * Shows walls in a table whose columns are declared once in the static tableColumns array, each
 * entry holding a header, a value source and a boolean. getColumnValue looks up the entry by
 * index. When the source is a method name, it calls that Wall getter by reflection. When the
 * source is an ElementAttributes key, it reads the attribute and turns it into a label, a yes/no
 * text or a number according to the key's Java type. Tooltips and widths are set for the first six
 * columns by index, and any exception while reading a cell is logged and leaves the cell null.
 */
package com.quasara.peb.ui.swing.elementattribute.adapter;

import com.quasara.peb.model.attr.ElementAttributes;
import com.quasara.peb.model.attr.IElementAttributes;
import com.quasara.peb.model.libraries.elements.Wall;
import com.quasara.peb.util.Messages;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The Class WallTableAdapter.
 */
public class WallTableAdapter extends AbstractTableAdapter<Wall> {

    private static final Logger log = LogManager.getLogger(WallTableAdapter.class);

    /**
     * Each entry is {header, source, flag}. Getter columns carry true and attribute columns carry
     * false. Array positions are the column indices used by the tooltip and width methods, and the
     * headers are resolved through Messages once, when the class is loaded.
     */
    private final static Object[] tableColumns = new Object[] { new Object[] { Messages.getString("id"),
	    "getId", true },
	    new Object[] { Messages.getString("name"), "getReferenceName", true },
	    new Object[] { Messages.getString("description"), "getDescription", true },
	    new Object[] { Messages.getString("U.env.ext.short") + " [" + Messages.getAttribUnit("U") + "]",
		    "getUValue", true },
	    new Object[] { Messages.getString("U.env.int.short") + " [" + Messages.getAttribUnit("U") + "]",
		    "getUValueInt", true },
	    new Object[] { Messages.getString("U.direct.short") + " [" + Messages.getAttribUnit("U") + "]",
		    "getUValueDirect", true },
	    new Object[] {
		    Messages.getAttribLabel(ElementAttributes.CORRECTIONS_ECOULEMENT.name()),
		    ElementAttributes.CORRECTIONS_ECOULEMENT, false },
	    new Object[] { Messages.getAttribLabel(ElementAttributes.LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE.name()),
		    ElementAttributes.LAYER_TICKNESS_VARIABLE_FORM_BASE_TYPE, false },
	    new Object[] { Messages.getAttribLabel(ElementAttributes.INCLINED_PAROI_U_VAR.name()),
		    ElementAttributes.INCLINED_PAROI_U_VAR, false }

    };

    /**
     * Instantiates a new wall table adapter.
     */
    public WallTableAdapter() {
	super();
    }

    /**
     * Instantiates a new wall table adapter.
     *
     * @param bShowTableHeader the b show table header
     */
    public WallTableAdapter(boolean bShowTableHeader) {
	super(bShowTableHeader);
    }

    /**
     * Gets the column value.
     *
     * @param entity the entity
     * @param iColumnIndex the column index
     * @return the column value
     */
    @Override
    public Object getColumnValue(Wall entity, int iColumnIndex) {
	try {
	    Method m;
	    // The entry is read through getTableColumns rather than the field directly. An index past
	    // the array throws, and the catch below turns that into a null cell.
	    Object[] field = (Object[]) getTableColumns()[iColumnIndex];
	    if(field[1] instanceof String) {
		// getMethod finds only public no-argument methods, so a mistyped name throws
		// NoSuchMethodException and ends up in the catch.
		m = Wall.class.getMethod((String) field[1]);
		// The description column is recognised by comparing its header with the header of entry 2.
		// A null description becomes an empty string.
		if(field[0].equals(((Object[]) tableColumns[2])[0])) {
		    // La description ?
		    String val = (String) m.invoke(entity);
		    return val != null ? val : "";
		}
		Object ret = m.invoke(entity);
		// The test is on the declared return type, so only getters returning a boxed Double are
		// formatted to two decimals. Id and name values are returned unchanged.
		if(m.getGenericReturnType() == Double.class) {
		    return formatDouble(ret, 2);
		} else {
		    return ret;
		}
	    } else if(field[1] instanceof ElementAttributes) {
		Class returnType = ((IElementAttributes) field[1]).getJavaType();
		// An enum-valued attribute is shown by its translated label. A null value throws inside
		// name(), and the catch turns that into a null cell.
		if(returnType.equals(ElementAttributes.class)) {
		    ElementAttributes val = entity.getAttributeValue(
			    (IElementAttributes) field[1], ElementAttributes.class);
		    return Messages.getAttribLabel(val.name());
		} else if(returnType.equals(Boolean.class)) {
		    Boolean val = entity.getAttributeValue((IElementAttributes) field[1], Boolean.class);
		    // The key becomes yesno.true or yesno.false. Here too, a null value throws and ends in
		    // the catch.
		    return Messages.getString("yesno." + val.toString());
		} else if(returnType.equals(Double.class)) {
		    // Double attributes are returned without the two-decimal formatting applied to getter
		    // values.
		    return entity.getAttributeValue((IElementAttributes) field[1], Double.class);
		}
		// Type non géré
		return "";
	    }
	} catch (Exception e) {
		log.warn(e);
	}
	// This line is reached after an exception, or when the source is neither a String nor an
	// ElementAttributes.
	return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quasara.peb.ui.swing.elementattribute.adapter.
     * AbstractTableAdapter#getTableColumns()
     */
    @Override
    protected Object[] getTableColumns() {
	return tableColumns;
    }

    @Override
    public String getColumnToolTip(int iColumnIndex) {
	// The U columns 3 to 5 get the long label as a tooltip, while the headers use the short one.
	// Other columns fall back to the base class.
	if(iColumnIndex == 0) {
	    return Messages.getString("id");
	} else if(iColumnIndex == 1) {
	    return Messages.getString("name");
	} else if(iColumnIndex == 2) {
	    return Messages.getString("description");
	} else if(iColumnIndex == 3) {
	    return Messages.getString("U.env.ext") + " [" + Messages.getAttribUnit("U") + "]";
	} else if(iColumnIndex == 4) {
	    return Messages.getString("U.env.int") + " [" + Messages.getAttribUnit("U") + "]";
	} else if(iColumnIndex == 5) {
	    return Messages.getString("U.direct") + " [" + Messages.getAttribUnit("U") + "]";
	}
	return super.getColumnToolTip(iColumnIndex);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quasara.peb.ui.swing.elementattribute.adapter.
     * AbstractTableAdapter# getColumnPreferredWidth(int)
     */
    @Override
    public int getColumnPreferredWidth(int iColumnIndex) {
	// Column 2 (description) and the attribute columns 6 to 8 keep the base-class preferred width.
	if(iColumnIndex == 0) {
	    return 30;
	} else if(iColumnIndex == 1) {
	    return 250;
	} else if(iColumnIndex == 3) {
	    return 175;
	} else if(iColumnIndex == 4) {
	    return 175;
	} else if(iColumnIndex == 5) {
	    return 175;
	}
	return super.getColumnPreferredWidth(iColumnIndex);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quasara.peb.ui.swing.elementattribute.adapter.
     * AbstractTableAdapter# getColumnMinimumWidth(int)
     */
    @Override
    public int getColumnMinimumWidth(int iColumnIndex) {
	// Only the id and name columns set a minimum width.
	if(iColumnIndex == 0) {
	    return 30;
	} else if(iColumnIndex == 1) {
	    return 100;
	}
	return super.getColumnMinimumWidth(iColumnIndex);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.quasara.peb.ui.swing.elementattribute.adapter.
     * AbstractTableAdapter# getColumnMaximumWidth(int)
     */
    @Override
    public int getColumnMaximumWidth(int iColumnIndex) {
	// The name, description and attribute columns keep the base-class maximum width.
	if(iColumnIndex == 0) {
	    return 50;
	} else if(iColumnIndex == 3) {
	    return 100;
	} else if(iColumnIndex == 4) {
	    return 100;
	} else if(iColumnIndex == 5) {
	    return 100;
	}
	return super.getColumnMaximumWidth(iColumnIndex);
    }
}
