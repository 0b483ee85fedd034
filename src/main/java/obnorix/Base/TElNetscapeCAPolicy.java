package obnorix.Base;

/** One of the string extensions; TElNetscapeString reads it and picks the OID by this class. */
public class TElNetscapeCAPolicy extends TElNetscapeString
{
}
