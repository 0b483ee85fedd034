/*
 * Base for font-related objects whose dictionary comes from the subclass's createDict.
 * addToDocument registers that dictionary as an indirect object and stores the numbers the
 * document assigns, which stay 0 until then.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;

public abstract class TElPDFCustomFontObject extends TObject
{
	
	protected int FObjNum = 0;
	protected int FGenNum = 0;

	static
	{
		fpc_init_typed_consts_helper();
	}

	protected final TElPDFIndirect addToDocument(TElPDFDocument doc)
	{
		TElPDFIndirect Result = null;
		TElPDFDictionary d = null;
		d = createDict(doc);
		// the document assigns the object and generation numbers through these holders
		int[] objNum = new int[] { FObjNum };
		int[] genNum = new int[] { FGenNum };
		Result = doc.createIndirectObject(d, objNum, genNum);
		FObjNum = objNum[0];
		FGenNum = genNum[0];
		return Result;
	}

	protected abstract TElPDFDictionary createDict(TElPDFDocument doc);

	public static void fpc_init_typed_consts_helper()
	{
	}

}
