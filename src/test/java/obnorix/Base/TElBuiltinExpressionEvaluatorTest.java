package obnorix.Base;

import static org.junit.Assert.*;

import org.junit.Test;

public class TElBuiltinExpressionEvaluatorTest
{
	private static Object eval(String expr, Object... vars)
	{
		TElBuiltinExpressionEvaluator e = new TElBuiltinExpressionEvaluator();
		for (int i = 0; i < vars.length; i += 2)
			e.getVariables().add((String) vars[i], vars[i + 1]);
		e.setExpression(expr);
		return e.getResultValue();
	}

	// Job 22: constants, variables, operators and built-in functions.
	@Test
	public void evaluatesExpressions()
	{
		assertEquals(14.0, eval("2 + 3 * 4"));
		assertEquals(20.0, eval("(2 + 3) * 4"));
		assertEquals(-1.0, eval("-3 + 2"));
		assertEquals(2.0, eval("7.6 % 3.2"));
		assertEquals(Boolean.TRUE, eval("2 + 3 == 5 && !(1 > 2)"));
		assertEquals("ab5", eval("'a' & \"b\" & 5"));
		assertEquals(Boolean.TRUE, eval("FileSize >= 100 and upper(name) = 'README.TXT'", "FileSize", 100, "Name", "readme.txt"));
		assertEquals(Boolean.TRUE, eval("match(n, '*.txt') || length(n) < 3", "n", "a.txt"));
		assertEquals("ell", eval("substr('hello', 2, 3)"));
		assertEquals(3.0, eval("max(abs(-3), min(1, 2))"));
		assertEquals(null, eval("null + 1"));
		assertEquals(Boolean.FALSE, eval("false || 1 > 2"));
	}

	// Job 22: a syntax error is reported with its position.
	@Test
	public void reportsSyntaxError()
	{
		try
		{
			eval("1 + * 2");
			fail();
		}
		catch (EElExprParsingError e)
		{
			assertEquals(5, e.getPosition());
		}
		try
		{
			eval("1 ? 2");
			fail();
		}
		catch (EElExprParsingError e)
		{
			assertTrue(e.getMessage().contains("Invalid operation: ?"));
		}
	}

	@Test
	public void unknownNamesAndBadOperandsAreCalcErrors()
	{
		for (String bad : new String[] {"nope + 1", "foo(1)", "length()", "'a' - 1"})
		{
			try
			{
				eval(bad);
				fail(bad);
			}
			catch (EElExprCalcError e)
			{
			}
		}
	}
}
