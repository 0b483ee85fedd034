/*
 * Holds only public fields and no logic; backs is created as a four-element array of zeros for
 * every instance.
 */
package obnorix.Base;

import org.freepascal.rtl.TObject;

class TElOptimal  extends TObject  
{
	public int posPrev2;
	public int prev2;
	public int backPrev2;
	public int posPrev;
	public int backPrev;
	public boolean prev1IsChar;
	public int[] backs = new int[4];
	public int price;
	public int state;
	public TElOptimal()
	{
	}


	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}
}
