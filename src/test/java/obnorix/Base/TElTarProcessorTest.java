package obnorix.Base;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.freepascal.rtl.TObject;
import org.junit.Test;

import obnorix.ZIP.EElTarError;
import obnorix.ZIP.SBTarUtils;

public class TElTarProcessorTest
{
	// GNU tar (-b 1, numeric owner 0) of notes.txt (SBBzip2Test.fixture()) and small.txt ("abc"),
	// both dated 2020-01-02 03:04:05 UTC, then gzip and base64
	static final String GNU_TAR_GZ = "H4sIAAAAAAACA+3XS2rDMBSFYY+7Cq2gWLoPSctJg0MNSVxiB7L8mgxb6K9J0kF8JjLmjD6MfO95Wob5fbkt3ePSr3HV+7nm5+muqYvivSRbn219n91yF/ruCbnOy+4SQveiOY7nIfRhOoTlcwj76fR1GeZ5nM7hMN6W62V4uzciNhI2BBuKDcOGYyNjo2CjslgDKqtGZo3sGhk2smxk2si2kXEj6ybWTQ3fLOsm1k2sm1g3sW5i3cS6iXWFdYV1peFKYF1hXWFdYV1hXWFdYV1lXWVdZV1tuHFZV1lXWVdZV1lXWddY11jXWNdY1xp+aKxrrGusa6xrrOus66zrrOus66zrDfMC6zrrOus662bWzaybWTezbmbdzLq5YRxj3cy6mXUL6xbWLaxbWLewbmHdwrqlYdpl3cK6lXUr61bWraxbWbeybmXdyrq1YZn4U/ex+9982h2P/7v/r5Ff+3/qt/3/Gdl97LstW7Zs2fJ6+QZRhRsEABgAAA==";

	static final ArrayList<String> FSeen = new ArrayList<String>();

	static void loaded(TObject sender, TElTarFileHeader header)
	{
		FSeen.add(new String(SBTar.truncArray(header.getBase().getName())) + ":" + header.getFileSize() + ":" + header.getHasUStar());
	}

	static void error(TObject sender, int code, String text, TSBBoolean handled)
	{
		FSeen.add("error " + code);
		handled.value = code == 2;
	}

	static TElMemoryStream archive() throws Exception
	{
		return new TElMemoryStream(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(GNU_TAR_GZ))));
	}

	static TElTarProcessor processor()
	{
		FSeen.clear();
		TElTarProcessor p = new TElTarProcessor();
		p.setOnTarFileHeaderLoaded(new TSBTarFileHeaderLoadedEvent(TElTarProcessorTest.class, "loaded", new Class[] { TObject.class, TElTarFileHeader.class }));
		p.setOnArchiveError(new TSBTarArchiveErrorEvent(TElTarProcessorTest.class, "error", new Class[] { TObject.class, int.class, String.class, TSBBoolean.class }));
		return p;
	}

	@Test
	public void readsTheHeadersAndFilesOfAGnuTarArchive() throws Exception
	{
		TElTarProcessor p = processor();
		p.process(archive());
		while (!p.getProcessed())
			p.dataAvailable();
		// the all-zero block that ends the archive is no error
		assertEquals("[notes.txt:3490:true, small.txt:3:true]", FSeen.toString());

		TElTarReaderLow r = new TElTarReaderLow(archive());
		assertEquals(2, r.getFilesCount());
		TElFileTarHeaderLow f = r.getFiles(1);
		assertEquals("small.txt", f.Name);
		assertEquals(1577934245000L, f.MTime.getTime());
		assertEquals('0', f.Link);
		TElMemoryStream out = new TElMemoryStream();
		r.extractToStream(0, out);
		byte[] text = new byte[3490];
		out.setPosition(0);
		assertEquals(3490, out.read(text, 0, 5000));
		assertArrayEquals(SBBzip2Test.fixture(), text);
	}

	@Test
	public void emptyArchiveHoldsNoFiles()
	{
		// only the two all-zero blocks that end an archive
		assertEquals(0, new TElTarReaderLow(new TElMemoryStream(new ByteArrayInputStream(new byte[1024]))).getFilesCount());
	}

	@Test
	public void archiveCutInAHeaderIsCorrupted() throws Exception
	{
		// the second header starts at 4096
		byte[] cut = java.util.Arrays.copyOf(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(GNU_TAR_GZ))).readAllBytes(), 4196);
		try
		{
			new TElTarReaderLow(new TElMemoryStream(new ByteArrayInputStream(cut)));
			fail();
		}
		catch (EElTarErrorLow e)
		{
			assertEquals("Corrupted data", e.getMessage());
		}
	}

	@Test
	public void badChecksumIsAnErrorUnlessHandled() throws Exception
	{
		TElMemoryStream a = archive();
		a.setPosition(0);
		a.write(new byte[] { 'N' }, 0, 1);
		TElTarProcessor p = processor();
		try
		{
			p.process(a);
			fail();
		}
		catch (EElTarError e)
		{
			assertEquals("Invalid tar checksum", e.getMessage());
		}
		assertEquals("[error 4]", FSeen.toString());
	}

	@Test
	public void octalFieldsStopAtTheFirstOtherCharacter()
	{
		assertEquals(420, SBTarUtils.oct2Dec("0000644"));
		assertEquals(8, SBTarUtils.oct2Dec("10 9"));
		assertEquals(0, SBTarUtils.oct2Dec(""));
	}
}
