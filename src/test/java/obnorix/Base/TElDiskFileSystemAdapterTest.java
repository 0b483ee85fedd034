package obnorix.Base;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.TreeSet;

import org.junit.Test;

public class TElDiskFileSystemAdapterTest
{
	private static void write(TElDiskFileSystemAdapter a, String name, String text)
	{
		TElVFSOutputFileHandle h = new TElVFSOutputFileHandle();
		assertEquals(0, a.fileOpen(name, SBCustomFSAdapter.fileOpenCreate, TSBFileShareMode.ssmDenyWrite, h));
		byte[] b = text.getBytes();
		assertEquals(b.length, a.fileWrite(h.Handle, b, 0, b.length, new TSBInteger()));
		a.fileClose(h.Handle);
	}

	private static String read(TElDiskFileSystemAdapter a, String name)
	{
		TElVFSOutputFileStream s = new TElVFSOutputFileStream();
		assertEquals(0, a.getFileStream(name, SBCustomFSAdapter.fileOpenRead, TSBFileShareMode.ssmDenyWrite, s));
		byte[] b = new byte[(int) s.Stream.getLength()];
		s.Stream.read(b, 0, b.length);
		s.Stream.Free();
		return new String(b);
	}

	private static TreeSet<String> list(TElDiskFileSystemAdapter a, String mask, boolean recursive)
	{
		TElVFSEntryInformationList l = new TElVFSEntryInformationList();
		assertEquals(0, a.enumDirectoryEntries("", mask, recursive, l));
		TreeSet<String> names = new TreeSet<>();
		for (int i = 0; i < l.getCount(); i++)
			names.add(l.getItem(i).getFullName() + (l.getItem(i).getFileType() == TSBFileType.sftDirectory ? "/" : ""));
		l.Free();
		return names;
	}

	// Job 23: folders and files made, listed, read, copied and removed inside a temporary base path.
	@Test
	public void filesAndFoldersThroughDiskAdapter() throws Exception
	{
		File root = Files.createTempDirectory("vfs").toFile();
		TElDiskFileSystemAdapter a = new TElDiskFileSystemAdapter();
		a.setBasePath(root.getPath());
		assertEquals(0, a.directoryMake("docs/old"));
		assertTrue(a.directoryExists("docs/old"));
		write(a, "docs/a.txt", "alpha");
		write(a, "docs/old/b.log", "beta!");
		assertEquals(0, a.fileCopy("docs/a.txt", "docs/c.txt"));
		assertEquals("alpha", read(a, "docs/c.txt"));
		assertEquals("[docs/]", list(a, "*", false).toString());
		assertEquals("[docs/, docs/a.txt, docs/c.txt, docs/old/, docs/old/b.log]", list(a, "*", true).toString());
		assertEquals("[docs/a.txt, docs/c.txt, docs/old/b.log]", list(a, "*.txt|*.log", true).toString());
		assertEquals("[docs/old/b.log]", list(a, "expr:FileSize > 4 and match(FileName, '*.log')", true).toString());
		// ".." cannot climb out of the base path
		assertTrue(a.fileExists("../docs/a.txt"));
		assertEquals(0, a.fileDelete("docs/a.txt"));
		assertFalse(a.fileExists("docs/a.txt"));
		assertEquals(0x19402, a.fileDelete("docs/a.txt"));
		assertEquals(0, a.fileDelete("docs/old/b.log"));
		assertEquals(0, a.directoryRemove("docs/old"));
		assertFalse(a.directoryExists("docs/old"));
		assertEquals(SBCustomFSAdapter.SB_VFS_ERROR_PATH_NOT_FOUND, a.enumDirectoryEntries("nowhere", "*", false, new TElVFSEntryInformationList()));
		a.Free();
		new File(root, "docs/c.txt").delete();
		new File(root, "docs").delete();
		root.delete();
	}
}
