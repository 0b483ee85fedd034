/*
 * Defines a shared "Not implemented" message constant for the base package.
 */
package obnorix.Base;

public final class SBCustomCrypto 
{
	static final String SNotImplemented = "Not implemented";
}
