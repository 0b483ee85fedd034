/*
 * Working stand-in for the Free Pascal JVM runtime (org.freepascal.rtl), written from its callers
 * in this project.
 */
package org.freepascal.rtl;

import java.util.BitSet;

/** A Pascal set of an ordinal (non-enumeration) type: membership by ordinal value. */
public final class FpcBitSet
{
	final BitSet bits = new BitSet();

	public boolean contains(int ordinal)
	{
		return ordinal >= 0 && bits.get(ordinal);
	}
}
