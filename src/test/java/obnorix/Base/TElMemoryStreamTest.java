package obnorix.Base;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class TElMemoryStreamTest
{
	@Test
	public void seekPastEndWritesZeroGap()
	{
		TElMemoryStream s = new TElMemoryStream();
		s.write(new byte[] { 1, 2, 3 }, 0, 3);
		assertEquals(6, s.seek(3, TSBSeekOrigin.soFromCurrent));
		s.write(new byte[] { 9 }, 0, 1);
		assertEquals(7, s.getLength());
		s.setPosition(1);
		byte[] b = new byte[10];
		assertEquals(6, s.read(b, 2, 10));
		assertArrayEquals(new byte[] { 0, 0, 2, 3, 0, 0, 0, 9, 0, 0 }, b);
		assertEquals(0, s.read(b, 0, 1));
		s.setLength(2);
		s.setLength(4);
		s.seek(-2, TSBSeekOrigin.soFromEnd);
		assertEquals(2, s.read(b, 0, 4));
		assertEquals(0, b[0] | b[1]);
	}

	@Test
	public void fileStreamCreatesReopensAndRejectsMissingFile() throws IOException
	{
		File f = File.createTempFile("elfs", ".bin");
		f.deleteOnExit();
		TElFileStream w = new TElFileStream(f.getPath(), SBStreams.fmCreate);
		w.write("hello".getBytes(), 0, 5);
		w.Free();
		TElFileStream r = new TElFileStream(f.getPath(), SBStreams.fmOpenRead | SBStreams.fmShareDenyWrite);
		byte[] b = new byte[8];
		r.seek(1, TSBSeekOrigin.soFromBeginning);
		assertEquals(4, r.read(b, 0, 8));
		assertEquals("ello", new String(b, 0, 4));
		assertEquals(5, r.getLength());
		r.Free();
		try
		{
			new TElFileStream(f.getPath() + ".none", 66);
			fail();
		}
		catch (IOException e)
		{
		}
	}
}
