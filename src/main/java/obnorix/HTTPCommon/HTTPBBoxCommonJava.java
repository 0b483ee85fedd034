/*
 * Final class with only an empty public constructor; it holds no state.
 */
package obnorix.HTTPCommon;

public final class HTTPBBoxCommonJava
{

	public HTTPBBoxCommonJava ()
	{
	}
}
