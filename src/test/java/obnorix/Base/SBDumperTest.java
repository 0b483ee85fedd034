package obnorix.Base;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class SBDumperTest
{
	private static List<String> lines(File f) throws Exception
	{
		return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
	}

	// Job 21: events at every level, only those up to the dumper's level reach the file.
	@Test
	public void dumpKeepsLevelsUpToTheSetOne() throws Exception
	{
		File f = File.createTempFile("dump", ".log");
		TElDumper d = new TElDumper(f.getPath(), true);
		d.setLevel(TSBDumperDetailLevel.ddlInfo);
		for (TSBDumperDetailLevel l : TSBDumperDetailLevel.values())
			if (l != TSBDumperDetailLevel.ddlNone)
				d.writeString(l, "Base", "SBX", "TC", "m", "at " + l);
		d.setIncludeTime(false);
		d.setIncludeThreadID(false);
		d.writeBinary(TSBDumperDetailLevel.ddlError, "", "", "", "", new byte[] {65, 66}, 0, 2);
		d.flush();
		List<String> ls = lines(f);
		assertEquals(5, ls.size());
		assertTrue(ls.get(0).endsWith("(fatal) Base:SBX:TC:m (s) at ddlFatal"));
		assertTrue(ls.get(3).contains("(info) "));
		assertEquals("(error) <null>:<null>:<null>:<null> (b) 4142", ls.get(4));
		d.Free();
		f.delete();
	}

	// Job 21: a full buffer drops the oldest event, and immediate flush appends each event at once.
	@Test
	public void rotationAndImmediateFlush() throws Exception
	{
		File f = File.createTempFile("dump", ".log");
		TElDumper d = new TElDumper(f.getPath(), true);
		d.setLevel(TSBDumperDetailLevel.ddlTrace);
		d.setIncludeTime(false);
		d.setMaxEventCount(2);
		d.setRotationMode(TSBDumperRotationMode.drmRemoveOldest);
		for (int i = 1; i <= 3; i++)
			d.writeString("e" + i);
		d.flush();
		assertEquals(2, lines(f).size());
		assertTrue(lines(f).get(0).endsWith("e2"));
		d.setRotationMode(TSBDumperRotationMode.drmNoRotation);
		d.setFlushMode(TSBDumperFlushMode.dfmImmediateFlush);
		d.writeString("e4");
		assertEquals(3, lines(f).size());
		d.Free();
		f.delete();
	}

	// The library's own dumper stays silent until raised, then records handled exceptions.
	@Test
	public void globalDumperRecordsHandledExceptions() throws Exception
	{
		assertEquals(TSBDumperDetailLevel.ddlNone, SBDumper.Dumper.getLevel());
		File f = File.createTempFile("gdump", ".log");
		SBDumper.Dumper.setDumpFile(f.getPath());
		SBDumper.Dumper.setLevel(TSBDumperDetailLevel.ddlDebug);
		try
		{
			SBBaseClasses.defaultExceptionHandler(new EObnoRixError(5, "boom"));
			SBDumper.Dumper.flush();
		}
		finally
		{
			SBDumper.Dumper.setLevel(TSBDumperDetailLevel.ddlNone);
		}
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		assertTrue(text.contains("DefaultExceptionHandler (s) Error Code: 5"));
		assertTrue(text.contains("Error Message: boom"));
		f.delete();
	}

	// Job 21: the global logger writes entries within its level to its file when freed.
	@Test
	public void standardLoggerWritesWithinLevel() throws Exception
	{
		File f = File.createTempFile("glog", ".log");
		TElStandardGlobalLogger g = new TElStandardGlobalLogger(TSBTraceDestination.tdFile, f.getPath(), TSBGlobalLoggerLevel.gllWarning, 5);
		g.log(TSBGlobalLoggerLevel.gllError, "src", "bad");
		g.log(TSBGlobalLoggerLevel.gllDebug, "src", "noise");
		g.log(TSBGlobalLoggerLevel.gllWarning, "src", "careful");
		g.Free();
		List<String> ls = lines(f);
		assertEquals(2, ls.size());
		assertTrue(ls.get(0).endsWith("[src] (error) bad"));
		assertTrue(ls.get(1).endsWith("(warning) careful"));
		f.delete();
	}
}
