/*
 * Mutable pair of a Name and a Value string, both null until assigned.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

class ParamRecord extends TObject
{
	public String Name;
	public String Value;

    public ParamRecord() {
        
    }

	public static void fpc_init_typed_consts_helper()
	{
		
	}

	static
	{
		fpc_init_typed_consts_helper();
	}
}
