/*
 * Serializes an array of TPKCS11Attribute structures through the TElDynStruct writer, with one
 * writeStruct call per entry in array order.
 */
package obnorix.PKI;

import obnorix.Base.TElDynStruct;

public class TElAttributes extends TElDynStruct
{
	
	public obnorix.PKI.TPKCS11Attribute[] Attribs;
	
	
	
	@Override
	protected void doSerialize() {
		int tempCopy2;
		int tempCopy3;
		// A null Attribs gives an upper bound of -1, so the loop writes nothing.
		tempCopy2 = ((Attribs != null) ? Attribs.length : 0) - 1;
		tempCopy3 = 0;
		for (int i = tempCopy3 - 1; ++i <= tempCopy2; ) 
		{
			writeStruct(Attribs[i]);
		}
	}

	@Override
	protected void doDeserialize()  {
		throw new EElPKCS11Error("Not implemented");
	}
	
	
	/**
	 * Only this constructor sets FAlignment to 1; the others keep the base class value.
	 */
	public TElAttributes(int structType, int structSizeing, int hdrSize, TPKCS11Attribute[] attribs) {
		super(structType, structSizeing, hdrSize);
		FAlignment = 1;
		Attribs = attribs;
	}
	
	@Override
	public void Destroy() {
		super.Destroy();
	}
	
	public TElAttributes(int structType, int structSizeing, int hdrSize) {
		super(structType, structSizeing, hdrSize);
	}
	
	public TElAttributes() {}

	static
	{
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper() {}
	
}
