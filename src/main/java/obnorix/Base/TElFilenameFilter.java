package obnorix.Base;

import java.io.File;
import java.io.FilenameFilter;

import org.freepascal.rtl.TObject;

/**
 * Accepts the names matching the listing mask (wildcards * and ?, case ignored) and, when one is
 * given, the path mask too.
 */
class TElFilenameFilter extends TObject implements FilenameFilter
{
	protected String FMask;
	protected String FPathMask;

	public TElFilenameFilter(String mask, String pathMask)
	{
		FMask = mask;
		FPathMask = pathMask;
	}

	public boolean accept(File dir, String name)
	{
		return SBStrUtils.filenameMatchesMask(name, FMask, false)
			&& (SBStrUtils.stringIsEmpty(FPathMask) || SBStrUtils.pathMatchesMask(new File(dir, name).getPath(), FPathMask));
	}
}
