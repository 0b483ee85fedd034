/*
 * TElSet holds a set of bit flags packed into one int, where each element is a mask value such as
 * 1, 2 or 4 rather than an index. The instance methods include, exclude and clear change fValue in
 * place. The static operators plus, minus, star and the comparisons build new instances through
 * assign and leave their operands unchanged. assign also builds a set by OR-ing the values of an
 * int array, a TVarRec array, or the power-of-two ordinals up to 128 found in an FpcBitSet.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;
import org.freepascal.rtl.FpcBitSet;
import org.freepascal.rtl.TVarRec;

public final class TElSet extends FpcBaseRecordType {

static
{
	fpc_init_typed_consts_helper();
}

public int fValue;


public TElSet(int aValue)
{
	fValue = aValue;
}

public final void include(int value)
{
	fValue = value | fValue;
}

public final void exclude(int value)
{
	fValue = ((~ (value))&fValue);
}

public final void clear()
{
	fValue = 0;
}

/**
 * True only when every bit of value is set, so a multi-bit value needs all of its bits; with
 * fValue 0b0110, value 0b0010 gives true but 0b0011 gives false, and value 0 always gives true.
 */
public final boolean included(int value)
{
	int i;

	i = value;
	return (i & fValue) == i;
}

/**
 * Compares through a fresh copy made by fpcDeepCopy, so the argument set itself is only read.
 */
public final boolean equals(TElSet set)
{
	TElSet other = new TElSet();

	set.fpcDeepCopy(other);
	return (other.fValue == fValue);
}

public final boolean equals(int value)
{
	return (fValue == value);
}

@Override
public final String toString()
{
	String result;

	result = "";
	result = SBStrUtils.intToStr(fValue);
	return result;
}

/**
 * Counts set bits by shifting rest right one bit at a time and adding each low bit; fValue 0b1011
 * gives 3.
 */
public final int getCount()
{
	int i;
	int rest;

	rest = fValue;
	for(i=0;rest>0;rest>>>=1)
		if((rest & 1)==1)
			i++;
	return i;
}

// Returns the bit value of the index-th (zero-based) flag contained in the set, or 0
public final int getElement(int index)
{
	int i;
	int result;

	result = 0;
	i = 1;
	while(i<=fValue)
	  if(((i&fValue)==i)&&(--index<0)){
					result = i;
					break;
				}
	    else
	      i<<=1;


	return result;
}

public static TElSet plus(TElSet instance, TElSet value)
{
	TElSet result;
	result = new TElSet();

	result = TElSet.assign(instance.fValue | value.fValue);
	return result;
}

/**
 * Set difference: keeps the bits of instance that are not in value.
 */
public static TElSet minus(TElSet instance, TElSet value)
{
	TElSet result;
	result = new TElSet();

	result = TElSet.assign(instance.fValue &(~value.fValue));
	return result;
}

/**
 * Intersection: keeps only the bits present in both sets.
 */
public static TElSet star(TElSet instance, TElSet value)
{
	TElSet result;
	TElSet param1;
	result = new TElSet();

	param1 = new TElSet();
	value.fpcDeepCopy(param1);
	result = TElSet.assign(instance.fValue & param1.fValue);
	return result;
}

public static TElSet plus(TElSet value, int addingValue)
{
	TElSet result;
	result = new TElSet();

	result = TElSet.assign(value.fValue | addingValue);
	return result;
}

public static TElSet minus(TElSet value, int removingValue)
{
	TElSet result;
	result = new TElSet();

	result = TElSet.assign(value.fValue &(~removingValue));
	return result;
}

public static TElSet plus(int addingValue, TElSet value)
{
	TElSet result;
	result = new TElSet();

	result = TElSet.assign(value.fValue | addingValue);
	return result;
}

/**
 * Same all-bits test as included, so a multi-bit addingValue must be fully contained.
 */
public static boolean in(int addingValue, TElSet value)
{
	boolean result;

	result = false;
	result = ((addingValue & value.fValue) == addingValue);
	return result;
}

public static boolean equal(TElSet value1, TElSet value2)
{
	boolean result;

	result = false;
	result = value2.fValue == value1.fValue;
	return result;
}

public static boolean not_equal(TElSet value1, TElSet value2)
{
	boolean result;

	result = false;
	result = value2.fValue != value1.fValue;
	return result;
}

public static boolean equal(TElSet value1, int value2)
{
	boolean result;

	result = false;
	result = value1.fValue == value2;
	return result;
}

public static boolean not_equal(TElSet value1, int value2)
{
	boolean result;

	result = false;
	result = value1.fValue != value2;
	return result;
}

public static TElSet assign(int aValue)
{
	TElSet result;

	result = new TElSet();
	result.fValue = aValue;
	return result;
}

/**
 * A null or empty array yields an empty set.
 */
public static TElSet assign(int[] aValue)
{
	TElSet result;
	int x;

	result = new TElSet();
	result.fValue = 0;
	for(x=0;x<(aValue!=null ? aValue.length : 0);x++)
		result.fValue|= aValue[x];
	return result;
}

public static TElSet assign(TVarRec[] aValue)
{
	TElSet result;
	int x;
	int val;

	result = new TElSet();
	result.fValue = 0;
	for(x=0;x<(aValue!=null ? aValue.length : 0);x++)
	{
		val = aValue[x].VInteger();
		result.fValue|= val;
	}
	return result;
}

/**
 * Tests only the ordinals 1, 2, 4 up to 128, so a bit set holding 3 and 4 yields fValue 4; the
 * 0xFF mask turns ord_ to 0 after the eighth shift, once the loop has finished.
 */
public static TElSet assign(FpcBitSet bits)
{
	TElSet result;
	int i;
	int ord_;

	result = new TElSet();
	result.fValue = 0;
	ord_ = 1;
	for(i=0;i<=7;i++)
	{
		if(bits.contains(ord_))
			result.fValue |= ord_;
		ord_ = ((ord_<< 1)&0xFF);
	}
	return result;
}

public static void fpc_init_typed_consts_helper()
{
}

public TElSet()
{
}

/**
 * target must be a TElSet or the cast throws ClassCastException.
 */
@Override
public final void fpcDeepCopy(FpcBaseRecordType target)
{
	TElSet target2 = (TElSet)target;
	target2.fValue = fValue;
}
}
