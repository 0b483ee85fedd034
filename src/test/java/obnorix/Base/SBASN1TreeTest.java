package obnorix.Base;

import static org.junit.Assert.*;

import org.freepascal.rtl.TObject;
import org.junit.Test;

public class SBASN1TreeTest
{
	static byte[] hex(String s)
	{
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	static byte[] save(TElASN1CustomTag t)
	{
		int[] n = { 0 };
		byte[][] b = { new byte[0] };
		assertFalse(t.saveToBuffer(b, n));
		b[0] = new byte[n[0]];
		assertTrue(t.saveToBuffer(b, n));
		return java.util.Arrays.copyOf(b[0], n[0]);
	}

	@Test
	public void buildSaveLoadWalkAndChange()
	{
		TElASN1ConstrainedTag seq = TElASN1ConstrainedTag.createInstance();
		SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag) seq.getField(seq.addField(false)), 300);
		TElASN1SimpleTag oct = (TElASN1SimpleTag) seq.getField(seq.addField(false));
		oct.setTagId(SBASN1Tree.SB_ASN1_OCTETSTRING);
		oct.setContent("hi".getBytes());
		TElASN1ConstrainedTag ctx = (TElASN1ConstrainedTag) seq.getField(seq.addField(true));
		ctx.setTagId(SBASN1Tree.SB_ASN1_A0);
		SBASN1Tree.asn1WriteBoolean((TElASN1SimpleTag) ctx.getField(ctx.addField(false)), true);
		byte[] der = save(seq);
		assertArrayEquals(hex("300D0202012C04026869A0030101FF"), der);

		TElASN1ConstrainedTag tree = TElASN1ConstrainedTag.createInstance();
		assertTrue(tree.loadFromBuffer(der));
		TElASN1ConstrainedTag s = (TElASN1ConstrainedTag) tree.getField(0);
		assertTrue(s.checkType((byte) 0x30, true) && s.getCount() == 3);
		assertEquals(300, SBASN1Tree.asn1ReadInteger((TElASN1SimpleTag) s.getField(0)));
		assertEquals(6, s.getField(1).getTagOffset());
		assertEquals(5, s.getField(2).getTagSize());
		assertTrue(SBASN1Tree.asn1ReadBoolean((TElASN1SimpleTag) ((TElASN1ConstrainedTag) s.getField(2)).getField(0)));
		assertArrayEquals(der, save(s));
		((TElASN1SimpleTag) s.getField(1)).setContent(new byte[200]);
		s.removeField(2);
		byte[] changed = save(s);
		assertEquals(3 + 4 + 3 + 200, changed.length);
		assertArrayEquals(hex("3081CF02"), java.util.Arrays.copyOf(changed, 4));
	}

	@Test
	public void berIndefiniteLengthsRoundTrip()
	{
		byte[] ber = hex("308024800402616204016300000201050000");
		TElASN1ConstrainedTag tree = TElASN1ConstrainedTag.createInstance();
		assertTrue(tree.loadFromBuffer(ber));
		TElASN1ConstrainedTag s = (TElASN1ConstrainedTag) tree.getField(0);
		assertTrue(s.getUndefSize() && s.getCount() == 2);
		assertEquals(ber.length, s.getTagSize());
		TElASN1ConstrainedTag os = (TElASN1ConstrainedTag) s.getField(0);
		byte[][] c = { new byte[3] };
		int[] n = { 3 };
		assertTrue(os.saveContentToBuffer(c, n));
		assertArrayEquals("abc".getBytes(), c[0]);
		assertArrayEquals(ber, save(s));
	}

	@Test
	public void streamLoadAndStreamProcessor()
	{
		byte[] der = hex("3009020105A00404026869");
		TElMemoryStream ms = new TElMemoryStream();
		ms.write(der, 0, der.length);
		ms.write(new byte[] { 5, 0 }, 0, 2);
		ms.setPosition(0);
		TElASN1ConstrainedTag tree = TElASN1ConstrainedTag.createInstance();
		assertTrue(tree.loadFromStreamSingle(ms, 0));
		assertEquals(der.length, ms.getPosition());
		assertEquals(1, tree.getCount());

		final StringBuilder seen = new StringBuilder();
		TElASN1StreamProcessor sp = new TElASN1StreamProcessor();
		sp.setOnTagBegin(new TSBASN1StreamProcessorTagBeginEvent(new TSBASN1StreamProcessorTagBeginEvent.Callback()
		{
			public void tsbasn1StreamProcessorTagBeginEventCallback(TObject sender, TElASN1TagInfo info, TSBBoolean processed)
			{
				seen.append(Integer.toHexString(info.getTagID())).append('@').append(info.getDepth()).append(' ');
			}
		}));
		assertEquals(der.length, sp.processBuffer(der, 0, der.length));
		assertEquals("30@1 2@2 a0@2 4@3 ", seen.toString());
	}

	@Test
	public void brokenInputAndLimits()
	{
		TElASN1ConstrainedTag tree = TElASN1ConstrainedTag.createInstance();
		assertFalse(tree.loadFromBuffer(hex("300502010504")));
		assertEquals(-1, tree.loadFromBufferSingle(new byte[0]));
		assertFalse(tree.loadFromBuffer(hex("3080020105")));
		int depth = SBASN1Tree.G_MaxASN1TreeDepth;
		SBASN1Tree.G_MaxASN1TreeDepth = 2;
		try
		{
			tree.loadFromBuffer(hex("3006300430020500"));
			fail();
		}
		catch (EElASN1RestrictionViolationError e)
		{
			assertEquals(0, tree.getCount());
		}
		finally
		{
			SBASN1Tree.G_MaxASN1TreeDepth = depth;
		}
	}

	@Test
	public void bareParserReadsContentWithoutALimit()
	{
		final byte[] der = hex("30050403616263");
		final int[] pos = { 0 };
		final StringBuilder seen = new StringBuilder();
		TElASN1Parser p = new TElASN1Parser()
		{
			@Override
			public void onRead(TObject sender, byte[][] buf, int[] count)
			{
				count[0] = Math.min(count[0], der.length - pos[0]);
				System.arraycopy(der, pos[0], buf[0], 0, count[0]);
				pos[0] += count[0];
			}

			@Override
			public void onTag(TObject sender, short tagType, boolean tagAttrs, int tagNumber, long tagSize, byte[] data, int writtenRaw, TSBBoolean fullSave)
			{
				if (!tagAttrs && data != null)
					seen.append(new String(data));
			}
		};
		p.parse();
		assertEquals("abc", seen.toString());
	}
}
