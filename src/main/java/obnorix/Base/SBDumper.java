package obnorix.Base;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class SBDumper
{
	// The library-wide dumper. It starts at ddlNone, so nothing is kept until an application
	// raises its level and sets a dump file.
	public static TElDumper Dumper;

	static
	{
		Dumper = new TElDumper();
		Dumper.setLevel(TSBDumperDetailLevel.ddlNone);
		SBUtils.registerGlobalObject(Dumper);
	}

	// Appends the lines to the file (creating it when missing), each ended with CR LF as flush(stream) does.
	public static void writeStringsToFile(TElStringList strings, String fileName)
	{
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strings.getCount(); i++)
		{
			sb.append(strings.getString(i)).append("\r\n");
		}
		try (FileOutputStream f = new FileOutputStream(fileName, true))
		{
			f.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			throw new EObnoRixError("Cannot write the dump file " + fileName + ": " + e.getMessage());
		}
	}
}
