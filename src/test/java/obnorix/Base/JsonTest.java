package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.Test;

/** Job 15, the JSON side: parse and write through TElJsonObject. */
public class JsonTest
{
	@Test
	public void parseAndWrite()
	{
		TElJsonObject o = new TElJsonObject();
		o.setText(" {\"a\" : [1, 2.5, -3e2, \"x\\u00e9\\n\\\"\", true, null, {\"b\":{}}, []],\r\n \"c\":\"d\", \"n\":1300819380} ");
		assertEquals("{\"a\":[1,2.5,-300,\"x\\u00e9\\n\\\"\",true,null,{\"b\":{}},[]],\"c\":\"d\",\"n\":1300819380}", o.getText());
		TElJsonArray a = o.getArray("a");
		assertEquals(8, a.getLength());
		assertEquals("x\u00e9\n\"", a.getStringValue(3, ""));
		assertEquals(2.5, ((TElJsonValue) a.getItem(1)).getAsNumber(), 0);
		assertTrue(((TElJsonValue) a.getItem(5)).getIsNull());
		assertEquals(1300819380L, o.getIntegerValue("n"));
		assertEquals("dflt", o.getStringValue("missing", "dflt"));
		o.setStringValue("c", "e");
		assertEquals("e", ((TElJsonObject) o.clone_2()).getStringValue("c"));
		assertEquals("{\r\n  \"c\": \"e\"\r\n}", ((TElJsonObject) TElJsonEntity.read("{\"c\":\"e\"}")).write(true, ' ', (byte) 2, (short) 0));
	}

	@Test
	public void malformedTextIsRejected()
	{
		for (String s : new String[] {"", "{\"a\":}", "{\"a\":1,}", "[1,2", "{\"a\":1} x", "{\"a\":tru}", "{'a':1}", "{\"a\":\"\\q\"}", "[01]"})
		{
			try
			{
				TElJsonEntity.read(s);
				fail(s);
			}
			catch (EElJsonError e)
			{
			}
		}
	}

	@Test(expected = EElJsonError.class)
	public void wrongKindOfMember()
	{
		((TElJsonObject) TElJsonEntity.read("{\"a\":[]}")).getStringValue("a");
	}
}
