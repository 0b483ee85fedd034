/*
 * FileFilter that accepts only directories and rejects the "." and ".." entries, so a listing
 * returns neither the directory itself nor its parent.
 */
package obnorix.Base;

import java.io.File;
import java.io.FileFilter;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

class TElFileFilter extends TObject implements FileFilter {

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	/**
	 * The comparison returns 0 on a match, so both results must be non-zero; plain files fail the
	 * isDirectory test first.
	 */
	public final boolean accept(File pathname) {
		boolean result = false;
		// accepts directories except "." and ".."
		result = (pathname.isDirectory() && system.fpc_unicodestr_compare_equal(pathname.getName(), ".") != 0 && system.fpc_unicodestr_compare_equal(pathname.getName(), "..") != 0);
		return result;
	}

	public TElFileFilter() {
	}

	public static void fpc_init_typed_consts_helper() {
    }
}
