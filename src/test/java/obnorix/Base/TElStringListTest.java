package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.Test;

public class TElStringListTest
{
	@Test
	public void sortedListOrdersIgnoresDuplicatesAndRefusesInsert()
	{
		TElStringList l = new TElStringList();
		l.add("b");
		l.add("C");
		l.add("a");
		l.setSorted(true);
		assertEquals("a", l.getString(0));
		assertEquals("C", l.getString(2));
		assertEquals(1, l.add("B"));
		assertEquals(3, l.getCount());
		assertEquals(2, l.indexOf("c"));
		l.setCaseSensitive(true);
		assertEquals(-1, l.indexOf("c"));
		try
		{
			l.insert(0, "x");
			fail();
		}
		catch (EObnoRixError e)
		{
		}
	}

	@Test
	public void namesValuesAndText()
	{
		TElStringList l = new TElStringList();
		l.setText("host=a\r\nport=1=2\nplain\r");
		assertEquals(3, l.getCount());
		assertEquals("1=2", l.value("PORT"));
		assertEquals("", l.name(2));
		l.setValue("port", "443");
		l.setValue("host", "");
		l.setValue("user", "u");
		assertEquals("port=443\r\nplain\r\nuser=u\r\n", l.getText());
		assertEquals(0, l.indexOfName("port"));
	}

	@Test
	public void onChangeFiresOnceAfterUpdate()
	{
		final int[] calls = new int[1];
		TElStringList l = new TElStringList();
		l.setOnChange(new TJNotifyEvent(new Object()
		{
			@SuppressWarnings("unused")
			public void changed(Object sender)
			{
				calls[0]++;
			}
		}, "changed", new Class[] { Object.class }));
		l.beginUpdate();
		l.add("x");
		l.add("y");
		assertEquals(0, calls[0]);
		l.endUpdate();
		l.exchange(0, 1);
		assertEquals(2, calls[0]);
		assertEquals("y", l.getString(0));
	}
}
