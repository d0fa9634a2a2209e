package com.quasara.peb.util.file;

import com.quasara.peb.util.GlobalValues;

import java.io.File;

public class ExampleUtil {

	public static File[] getAllExample() {

		File dir = new File(GlobalValues.apps_exemples_dir), fList[] = null;

		// A missing directory gives an empty array rather than null.
		if (!dir.exists()) {
			return new File[0]; // no example
		}

		// List the .peb files under that directory
		fList = dir.listFiles(pathname -> pathname.getPath().endsWith(".peb"));

		return fList;
	}

}
