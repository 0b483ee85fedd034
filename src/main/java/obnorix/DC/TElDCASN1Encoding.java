/*
 * Converts a tree of TElDCNode objects to and from ASN.1. encode builds one SEQUENCE per node
 * through recursive saveNode calls and writes it out. decode parses the stream and hands the first
 * SEQUENCE to loadNode, which fills the given node and adds child nodes as it recurses. Each node
 * SEQUENCE holds up to four optional fields in fixed order: name [0], value [1], parameters [2],
 * subnodes [3].
 */
package obnorix.DC;

import org.freepascal.rtl.system;

import obnorix.Base.EElDCEncodingError;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElDCEncoding;
import obnorix.Base.TElDCNode;
import obnorix.Base.TElStream;

public class TElDCASN1Encoding extends TElDCEncoding
{
	/**
	 * Reads the fields strictly in order, with i as a cursor. Example: a SEQUENCE holding [1] then
	 * [3] fails the name test, matches value at i=0, fails the parameter test, matches subnodes at
	 * i=1, and ends with i=2 equal to the count.
	 */
	protected final void loadNode(TElASN1ConstrainedTag atag, TElDCNode node)
	{
		String pname;
		String pvalue;
		String sparam;
		int i;
		TElASN1SimpleTag t;
		TElASN1ConstrainedTag t3;
		TElASN1ConstrainedTag t2;
		String[] tvp = new String[3];
		String[] sparam_1 = new String[1];

		pname = "";
		pvalue = "";
		sparam = "";
		t = null;
		t3 = null;
		if (atag.getTagId() != 0x30)
			throw new EElDCEncodingError("Invalid node");

		// load element name
		i = 0;
		if ((atag.getCount() > i) && atag.getField(i).checkType((byte) 0x80, false))
		{
			t = (TElASN1SimpleTag) atag.getField(i);
			node.setName(SBStrUtils.utf8ToStr(t.getContent()));
			i++;
		}

		// load element value
		if ((atag.getCount() > i) && atag.getField(i).checkType((byte) 0x81, false))
		{
			t = (TElASN1SimpleTag) atag.getField(i);
			node.setValue(SBStrUtils.utf8ToStr(t.getContent()));
			i++;
		}

		// load parameters
		if ((atag.getCount() > i) && atag.getField(i).checkType((byte) (0xa2), true))
		{
			t3 = (TElASN1ConstrainedTag) atag.getField(i);
			for (int stmp = 0, stmp_2 = t3.getCount() - 1; stmp <= stmp_2; stmp++)
			{
				if (!(t3.getField(stmp).checkType((byte) 0x30, true)))
					throw new EElDCEncodingError("Invalid node");

				t2 = (TElASN1ConstrainedTag) t3.getField(stmp);
				// Each parameter is a SEQUENCE of one or two UTF8String (0x0C) elements, a name
				// and an optional value; any other shape is rejected.
				if ((t2.getCount() < 1) || (t2.getCount() > 2) || !t2.getField(0).checkType((byte) 0x0c, false))
					throw new EElDCEncodingError("Invalid node");

				// load parameter name
				pname = SBStrUtils.utf8ToStr(((TElASN1SimpleTag) t2.getField(0)).getContent());

				// load parameter value
				if (t2.getCount() == 2)
				{
					if (!t2.getField(1).checkType((byte) 0x0c, false))
						throw new EElDCEncodingError("Invalid node");

					pvalue = SBStrUtils.utf8ToStr(((TElASN1SimpleTag) t2.getField(1)).getContent());
				}
				else
					pvalue = "";

				// parameter is stored as "name=value"
				sparam_1[0] = sparam;
				// The stored string is name, "=", value, so a parameter with only a name gives
				// "name=".
				tvp[0] = pname;
				tvp[1] = "=";
				tvp[2] = pvalue;
				system.fpc_unicodestr_concat_multi(sparam_1, tvp);
				sparam = sparam_1[0];
				node.getParams().add(sparam);
			}
			i++;
		}

		// load subnodes
		if ((atag.getCount() > i) && atag.getField(i).checkType((byte) (0xa3), true))
		{
			t3 = (TElASN1ConstrainedTag) atag.getField(i);
			for (int stmp = 0, stmp_2 = t3.getCount() - 1; stmp <= stmp_2; stmp++)
			{
				if (!(t3.getField(stmp).checkType((byte) 0x30, true)))
					throw new EElDCEncodingError("Invalid node");

				// Each subnode is loaded into a fresh child appended by addNode, so children keep
				// their encoded order.
				loadNode((TElASN1ConstrainedTag) t3.getField(stmp), node.getNode(node.addNode()));
			}
			i++;
		}

		// A field left over, including a known field out of order, makes the whole node invalid.
		if (atag.getCount() > i)
			throw new EElDCEncodingError("Invalid node");

	}

	/**
	 * Mirror of loadNode that writes only what is present, so a node with empty name and value, no
	 * parameters and no children encodes as an empty SEQUENCE.
	 */
	protected final void saveNode(TElASN1ConstrainedTag atag, TElDCNode node)
	{
		TElASN1SimpleTag t;
		TElASN1ConstrainedTag t3;
		TElASN1ConstrainedTag t2;
		String sparam;
		String pname;
		String pvalue;
		String[] sparam_1 = new String[1];
		String[] pvalue_1 = new String[1];

		sparam = "";
		pname = "";
		pvalue = "";

		atag.setTagId((byte) 0x30);

		// save element name
		if ((node.getName() != null) && (node.getName().length() > 0))
		{
			t = (TElASN1SimpleTag) atag.getField(atag.addField(false));
			t.setTagId((byte) 0x80);
			t.setContent(SBStrUtils.strToUTF8(node.getName()));
		}

		// save element value
		if ((node.getValue() != null) && (node.getValue().length() > 0))
		{
			t = (TElASN1SimpleTag) atag.getField(atag.addField(false));
			t.setTagId((byte) 0x81);
			t.setContent(SBStrUtils.strToUTF8(node.getValue()));
		}

		// save parameters
		if (node.getParams().getCount() > 0)
		{
			t3 = (TElASN1ConstrainedTag) atag.getField(atag.addField(true));
			t3.setTagId((byte) (0xa2));
			for (int stmp = 0, stmp_2 = node.getParams().getCount() - 1; stmp <= stmp_2; stmp++)
			{
				sparam = node.getParams().getString(stmp);
				sparam_1[0] = "";
				pvalue_1[0] = "";
				// Each stored parameter string is split into name and value by
				// SBStrUtils.stringSplitPV before being written as separate UTF8String elements.
				SBStrUtils.stringSplitPV(sparam, sparam_1, pvalue_1);
				pname = sparam_1[0];
				pvalue = pvalue_1[0];
				t2 = (TElASN1ConstrainedTag) t3.getField(t3.addField(true));
				t2.setTagId((byte) 0x30);
				t = (TElASN1SimpleTag) t2.getField(t2.addField(false));
				t.setTagId((byte) 0x0c);
				t.setContent(SBStrUtils.strToUTF8(pname));
				// An empty value is omitted, and loadNode reads that back as an empty value.
				if ((pvalue != null) && (pvalue.length() > 0))
				{
					t = (TElASN1SimpleTag) t2.getField(t2.addField(false));
					t.setTagId((byte) 0x0c);
					t.setContent(SBStrUtils.strToUTF8(pvalue));
				}
			}
		}

		// save subnodes
		if (node.getNodeCount() > 0)
		{
			t3 = (TElASN1ConstrainedTag) atag.getField(atag.addField(true));
			t3.setTagId((byte) (0xa3));
			for (int stmp = 0, stmp_2 = node.getNodeCount() - 1; stmp <= stmp_2; stmp++)
			{
				saveNode((TElASN1ConstrainedTag) t3.getField(t3.addField(true)), node.getNode(stmp));
			}
		}

	}

	@Override
	public void encode(TElDCNode node, TElStream outStream)
	{
		TElASN1ConstrainedTag atag;
		atag = TElASN1ConstrainedTag.createInstance();
		// The tag is freed in finally even if building or writing fails.
		try
		{
			saveNode(atag, node);
			atag.saveToStream(outStream);
		}
		finally
		{
			Object[] holder = new Object[]{atag};
			SBUtils.freeAndNil(holder);
		}
	}

	@Override
	public void decode(TElDCNode node, TElStream inStream, int flags)
	{
		TElASN1ConstrainedTag atag;
		atag = TElASN1ConstrainedTag.createInstance();
		try
		{
			atag.loadFromStream(inStream, 0L);
			// If the first top-level element is not a SEQUENCE, node is left unchanged and no
			// error is raised; elements after the first are never read.
			if (!((atag.getCount() > 0) && atag.getField(0).checkType((byte) 0x30, true)))
				return;
			loadNode((TElASN1ConstrainedTag) atag.getField(0), node);
		}
		finally
		{
			Object[] holder = new Object[]{atag};
			SBUtils.freeAndNil(holder);
		}
	}

	@Override
	public String getName()
	{
		String result;
		result = "ASN.1";
		return result;
	}

	@Override
	public String getDescription()
	{
		String result;
		result = "ASN.1 DC encoding";
		return result;
	}

	static {
		fpc_init_typed_consts_helper();
	}

	public static void fpc_init_typed_consts_helper() {
	}

}
