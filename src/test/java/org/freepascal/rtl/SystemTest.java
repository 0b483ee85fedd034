package org.freepascal.rtl;

import static org.junit.Assert.*;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class SystemTest
{
	@Test
	public void typedConstantsAreSixteenBitsPerCharHighByteFirst()
	{
		byte[] b = new byte[8];
		system.fpc_tcon_byte_array_from_string("\u8040\u2010\u0804\u0201", b, 0, 8);
		assertArrayEquals(new byte[] { (byte) 0x80, 0x40, 0x20, 0x10, 8, 4, 2, 1 }, b);
		int[] i = new int[3];
		system.fpc_tcon_longint_array_from_string("\000\200\000\000\uffff\ufffe", i, 0, 3);
		assertArrayEquals(new int[] { 0x80, 0, -2 }, i);
		long[] q = new long[1];
		system.fpc_tcon_qword_array_from_string("\u428a\u2f98\ud728\uae22", q, 0, 1);
		assertEquals(0x428a2f98d728ae22L, q[0]);
	}

	@Test
	public void setBitsRunFromTheHighBitOfEachByte()
	{
		FpcBitSet s = system.fpc_bitset_from_string("\u57a4");
		for (int n = 0; n < 16; n++)
			assertEquals(n == 1 || n == 3 || n == 5 || n == 6 || n == 7 || n == 8 || n == 10 || n == 13, s.contains(n));
		assertEquals(EnumSet.of(TimeUnit.NANOSECONDS, TimeUnit.MILLISECONDS),
			system.fpc_enumset_from_string(TimeUnit.NANOSECONDS, "\ua000"));
	}

	@Test
	public void setLengthKeepsThePrefixAndFillsTheRest()
	{
		byte[] a = { 1, 2, 3 };
		assertArrayEquals(new byte[] { 1, 2 }, (byte[]) system.fpc_setlength_dynarr_generic(a, new byte[2], false, true));
		assertArrayEquals(new byte[] { 1, 2, 3, 0 }, (byte[]) system.fpc_setlength_dynarr_generic(a, new byte[4], false, true));
		assertArrayEquals(new String[] { "x", "" }, (String[]) system.fpc_setlength_dynarr_generic(new String[] { "x" }, new String[2], false, true));
		int[][] m = (int[][]) system.fpc_setlength_dynarr_multidim(new int[][] { { 1, 2 }, { 3, 4 } }, new int[3][3], false, 2, 'I');
		assertArrayEquals(new int[][] { { 1, 2, 0 }, { 3, 4, 0 }, { 0, 0, 0 } }, m);
	}

	@Test
	public void stringRoutinesCountFromOne()
	{
		String[] s = { "abcdef" };
		system.Delete(s, 2, 3);
		assertEquals("aef", s[0]);
		assertEquals(3, system.Pos("cd", "abcd"));
		assertEquals(0, system.Pos("", "abcd"));
		assertEquals("cd", system.fpc_unicodestr_copy("abcd", 3, 10));
		assertEquals("aXc", system.fpc_unicodestr_setchar("abc", 2, 'X'));
		int[] code = new int[1];
		assertEquals(-1.5e2, system.fpc_val_real_unicodestr(" -1.5e2", code), 0);
		assertEquals(0, code[0]);
		system.fpc_val_real_unicodestr("1.5x", code);
		assertEquals(4, code[0]);
		assertEquals(-255, system.fpc_val_sint_unicodestr(4, "-$FF", code));
		system.fpc_val_sint_unicodestr(1, "200", code);
		assertEquals(3, code[0]);
		assertEquals(2, system.fpc_round_real(2.5));
	}

	public static String make(Class<?> self, String arg)
	{
		return self.getSimpleName() + ":" + arg;
	}

	@Test
	public void classBoundProcVarPassesTheClassAsFirstArgument()
	{
		FpcBaseProcVarType p = new FpcBaseProcVarType();
		new FpcBaseProcVarType(SystemTest.class, "make", new Class[] { Class.class, String.class }).fpcDeepCopy(p);
		assertEquals("SystemTest:a", p.invokeObjectFunc(new Object[] { "a" }));
		assertNull(new FpcBaseProcVarType().method.code);
	}
}
