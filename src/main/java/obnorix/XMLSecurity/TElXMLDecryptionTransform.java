/*
 * Applies an XML decryption transform to DOM nodes: each entry point calls clearData, then runs
 * decrypt on every input node and stores the results in FTransformedNodes, with FReferenceNodes
 * holding the comment node for each result. decrypt copies the node, swaps each EncryptedData for
 * a numbered placeholder text node, reparses the canonical form and then replaces each placeholder
 * with what decryptXML returns for the matching original. decryptXML drives a TElXMLDecryptor with
 * FKeyData and, while decryption fails and an FOnKeyData handler is set, asks that handler for
 * other key data.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.XML.EElXMLTransformError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;
import obnorix.XML.TElXMLDOMNodeList;
import obnorix.XML.TElXMLDOMText;
import obnorix.XML.TElXMLNamespaceMap;
import obnorix.XML.TElXMLNodeSet;

// DOM Decryption transform

public class TElXMLDecryptionTransform extends TElXMLCustomDecryptionTransform
{

	/**
	 * Runs fpc_init_typed_consts_helper once at class load; its body is empty here.
	 */
	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * The clone shares the same FKeyData reference, gets its own copy of the key-data handler and
	 * gets a clone of each except entry.
	 */
	@Override
	protected TElXMLTransform clone_2()
	{
		TElXMLTransform result;
		result = new TElXMLDecryptionTransform();
		result.setTransformAlgorithmURI(FTransformAlgorithmURI);
		((TElXMLCustomDecryptionTransform)result).FKeyData = FKeyData;
		// fpcDeepCopy writes this handler into its argument, which here is the clone's FOnKeyData.
		FOnKeyData.fpcDeepCopy(((TElXMLCustomDecryptionTransform)result).FOnKeyData);
		for (int stop = FExcepts.getCount() - 1, i = 0; i <= stop; i++)
		{
			((TElXMLCustomDecryptionTransform)result).add(getExcept(i).clone_2());
		}

		return result;
	}

	/**
	 * Returns a fresh node list parsed from a canonical copy of node, with each EncryptedData that
	 * getEncryptedDataElements reports replaced by its decrypted content; the original tree is
	 * used only as the decryption source.
	 */
	protected final TElXMLDOMNodeList decrypt(TElXMLDOMNode node, TElXMLDOMNode comment)
	{
		TElXMLDOMNodeList result;
		TElXMLNamespaceMap namespaceMap;
		TElXMLNodeSet encryptedDataList; TElXMLNodeSet newEncryptedDataList; TElXMLNodeSet innerEncryptedDataList;
		TElXMLDOMNodeList nn;
		TElXMLDOMNodeList innerNodes;
		String s = "";
		TElXMLDOMElement el;
		TElXMLDOMNode parentNode;
		TElXMLDOMNode orignode;
		TElXMLDOMNode dummy;
		Object[] ref;
		DecryptVars nestedVars = new DecryptVars();
		orignode = node;
		try
		{
			TElXMLDOMDocument LocalDoc = node.getOwnerDocument();
			// These are the originals that are decrypted at step 119; index i here is paired with
			// the placeholder made for index i of the copy's list.
			encryptedDataList = getEncryptedDataElements(node);
			if (encryptedDataList.getCount() != 0)
			{
				// form the string to make the parse
				node = node.cloneNode(true);
				newEncryptedDataList = getEncryptedDataElements(node);
				// replace every EncryptedData of the copy with a numbered placeholder text node
				for (int stop = newEncryptedDataList.getCount() - 1, i = 0; i <= stop; i++)
				{
					// For example, the third EncryptedData of the copy becomes the text
					// "ENCRYPTED_DATA_2", the string searched for again at step 115.
					dummy = LocalDoc.createTextNode("ENCRYPTED_DATA_" + SBStrUtils.intToStr(i));
					// When node is itself the EncryptedData, the whole copy is replaced by the
					// placeholder text node.
					if (newEncryptedDataList.getNode(i) != node)
					{
						newEncryptedDataList.getNode(i).getParentNode().replaceChild(dummy, newEncryptedDataList.getNode(i));
					}
					else
					{
						SBUtils.freeAndNil(new Object[] { node });
						node = dummy;
					}
				}

				SBUtils.freeAndNil(new Object[] { newEncryptedDataList });
				namespaceMap = new TElXMLNamespaceMap();
				try
				{
					namespaceMap.addNamespace("xenc", "http://www.w3.org/2001/04/xmlenc#");
					// Any xenc:EncryptedData that the XPath query still finds in the copy is
					// removed outright, so it does not appear in the serialized string.
					newEncryptedDataList = node.selectNodes("//xenc:EncryptedData");
					for (int stop1 = newEncryptedDataList.getCount() - 1, i1 = 0; i1 <= stop1; i1++)
					{
						if (newEncryptedDataList.getNode(i1).getParentNode() != null)
						{
							newEncryptedDataList.getNode(i1).getParentNode().removeChild(newEncryptedDataList.getNode(i1));
						}
					}

					ref = new Object[] { newEncryptedDataList };
					SBUtils.freeAndNil(ref);
					newEncryptedDataList = (TElXMLNodeSet)ref[0];
				}
				finally
				{
					SBUtils.freeAndNil(new Object[] { namespaceMap });
				}

				if (!(node instanceof TElXMLDOMElement))
					s = node.getOuterXMLCanonical((short)1);
				else
					s = ((TElXMLDOMElement)node).getOuterXMLCanonical((short)1, comment);
				// Parses the string into a new element owned by the original document, so the
				// placeholders can now be located as text nodes.
				el = SBXMLUtils.parseElementFromXMLString(s, orignode.getOwnerDocument());
				for (int stop2 = encryptedDataList.getCount() - 1, i2 = 0; i2 <= stop2; i2++)
				{
					// A placeholder that cannot be found means the copy and the parsed result
					// disagree, which is reported as an internal error.
					dummy = (TElXMLDOMText)$decrypt$898$findTextNode(nestedVars, el, "ENCRYPTED_DATA_" + SBStrUtils.intToStr(i2));
					if (dummy == null)
						throw new EElXMLTransformError(724993, "Transform internal error");

					// Decrypts the original EncryptedData, not the placeholder copy.
					nn = decryptXML((TElXMLDOMElement)encryptedDataList.getNode(i2));
					if (nn != null)
					{
						// decrypt EncryptedData nested in the decrypted content; the index only advances once an item has none left
						int i4 = 0;
						while (i4 < nn.getLength())
						{
							innerEncryptedDataList = getEncryptedDataElements(nn.getItem(i4));
							if ((innerEncryptedDataList != null) && (innerEncryptedDataList.getCount() > 0))
							{
								for (int stop5 = innerEncryptedDataList.getCount() - 1, i5 = 0; i5 <= stop5; i5++)
								{
									innerNodes = decryptXML((TElXMLDOMElement)innerEncryptedDataList.getNode(i5));
									// newEncryptedDataList is indexed by i4 here, so this branch
									// is taken only while that list is still readable.
									if ((newEncryptedDataList != null) && (newEncryptedDataList.getNode(i4) == innerEncryptedDataList.getNode(i5)))
									{
										if (nn.getLength() != 0)
										{
											parentNode = nn.getItem(0).getParentNode();
											for (int stop6 = innerNodes.getLength() - 1, i6 = 0; i6 <= stop6; i6++)
											{
												parentNode.insertBefore(innerNodes.getItem(i6).cloneNode(true), nn.getItem(i4));
											}

											SBUtils.freeAndNil(new Object[] { innerNodes });
										}
										else
										{
											SBUtils.freeAndNil(new Object[] { nn });
											nn = innerNodes;
										}

										break;
									}

									for (int stop7 = innerNodes.getLength() - 1, i7 = 0; i7 <= stop7; i7++)
									{
										innerEncryptedDataList.getNode(i5).getParentNode().insertBefore(innerNodes.getItem(i7).cloneNode(true), innerEncryptedDataList.getNode(i5));
									}

									innerEncryptedDataList.getNode(i5).getParentNode().removeChild(innerEncryptedDataList.getNode(i5));
									SBUtils.freeAndNil(new Object[] { innerNodes });
								}

							}
							else
							{
								i4++;
							}

							SBUtils.freeAndNil(new Object[] { innerEncryptedDataList });
						}

						// Each decrypted node is cloned in order before the placeholder, which is
						// then removed, so "ENCRYPTED_DATA_0" ends up replaced in place by the
						// plaintext nodes.
						if (el != dummy)
						{
							for (int stop3 = nn.getLength() - 1, i3 = 0; i3 <= stop3; i3++)
							{
								dummy.getParentNode().insertBefore(nn.getItem(i3).cloneNode(true), dummy);
							}

							dummy.getParentNode().removeChild(dummy);
							SBUtils.freeAndNil(new Object[] { nn });
						}
						else
						{
							// the whole parsed element was the placeholder itself
							SBUtils.freeAndNil(new Object[] { el });
							// nn is returned in place of el.
							result = nn;
							return result;
						}

					}

				}

				result = SBXMLTransform.nodeToNodeList(el);
			}
			else
			{
				// Without EncryptedData the result is still a reparsed canonical copy, so callers
				// never receive the input nodes themselves.
				if (!(node instanceof TElXMLDOMElement))
					s = node.getOuterXMLCanonical((short)1);
				else
					s = ((TElXMLDOMElement)node).getOuterXMLCanonical((short)1, comment);
				result = SBXMLUtils.parseNodeListFromXMLString(s, LocalDoc);
				SBUtils.freeAndNil(new Object[] { encryptedDataList });
			}

		}
		finally
		{
			SBUtils.releaseString(new String[] { s });
		}

		return result;
	}

	/**
	 * Returns root if it is a DOM text node (type 3) whose data equals enc; otherwise it searches
	 * the children depth first, left to right, stopping at the first match, and returns null when
	 * none matches.
	 */
	public static final TElXMLDOMNode $decrypt$898$findTextNode(DecryptVars vars, TElXMLDOMNode root, String enc)
	{
		TElXMLDOMNode result;
		TElXMLDOMNode dummy;
		result = null;
		if ((root.getNodeType() != 3) || (system.fpc_unicodestr_compare_equal(((TElXMLDOMText)root).getData(), enc) != 0))
		{
			dummy = root.getFirstChild();
			while ((dummy != null) && (result == null))
			{
				result = $decrypt$898$findTextNode(vars, dummy, enc);
				dummy = dummy.getNextSibling();
			}

		}
		else
		{
			result = root;
		}

		return result;
	}

	/**
	 * Decrypts one EncryptedData element and returns its plaintext as nodes; it throws if
	 * decryption still fails or the plaintext is not XML.
	 */
	protected final TElXMLDOMNodeList decryptXML(TElXMLDOMElement enc)
	{
		TElXMLDOMNodeList result;
		int res;
		TElXMLDecryptor decryptor;
		TELXMLDecryptKeyDataEventParams params;
		TElXMLKeyInfoData keyInfo;
		int action;
		TElXMLDOMNodeList nodeList;
		keyInfo = null;
		decryptor = new TElXMLDecryptor(null);
		try
		{
			decryptor.load(enc);
			// With no FKeyData, res is set to a nonzero code, so either the handler loop below is
			// tried or the exception at step 309 is thrown.
			if (FKeyData == null)
			{
				// no key data available
				res = 34303;
			}
			else
			{
				// When the decryptor reports an encrypted key, the supplied key data is used as
				// the key-encryption key; otherwise it is used directly as the data key.
				if (!decryptor.getEncryptKey())
					decryptor.setKeyData(FKeyData);
				else
					decryptor.setKeyEncryptionKeyData(FKeyData);
				res = decryptor.decrypt(enc.getOwnerDocument());
			}

			// The loop ends only when decryption succeeds or the handler leaves Result false. If
			// the handler returns true with null KeyData, the previous key stays in place and
			// decryption is simply retried.
			if (FOnKeyData.method.code != null)
			{
				while (res != 0)
				{
					params = new TELXMLDecryptKeyDataEventParams();
					try
					{
						params.KeyData = null;
						params.Result = false;
						FOnKeyData.invoke(this, enc, decryptor, res, params);

						if (params.Result)
						{
							keyInfo = params.KeyData;
							action = 0;
						}
						else
						{
							action = 3;
						}

					}
					finally
					{
						SBUtils.freeAndNil(new Object[] { params });
					}
						if (action != 0)
							break;

					if (keyInfo != null)
					{
						if (!decryptor.getEncryptKey())
							decryptor.setKeyData(keyInfo);
						else
							decryptor.setKeyEncryptionKeyData(keyInfo);
					}

					res = decryptor.decrypt(enc.getOwnerDocument());
				}

			}

			// The failing code is formatted in hexadecimal into the message.
			if (res != 0)
				throw new EElXMLTransformError(725515, "Decryption transform failed. Error code: 0x%x", res);

			// Whichever result is taken is detached from the decryptor before the decryptor is
			// freed in the finally block.
			if (decryptor.getDecryptedNode() == null)
			{
				if (decryptor.getDecryptedNodeList() == null)
					throw new EElXMLTransformError(725517, "Decryption transform returned binary data");

				nodeList = decryptor.getDecryptedNodeList();
				decryptor.setDecryptedNodeList(null);
			}
			else
			{
				nodeList = SBXMLTransform.nodeToNodeList(decryptor.getDecryptedNode());
				decryptor.setDecryptedNode(null);
			}

		}
		finally
		{
			SBUtils.freeAndNil(new Object[] { decryptor });
		}

		result = nodeList;
		return result;
	}

	/**
	 * Returns the fixed decrypt#XML algorithm URI for this transform.
	 */
	public static String getDefaultTransformAlgorithmURI__fpcvirtualclassmethod__(Class c)
	{
		String result;
		result = "http://www.w3.org/2002/07/decrypt#XML";
		return result;
	}

	/**
	 * Uses an exact string comparison, so only that one URI is accepted.
	 */
	public static boolean isTransformAlgorithmSupported__fpcvirtualclassmethod__(Class c, String algorithmUri)
	{
		boolean result;
		result = system.fpc_unicodestr_compare_equal(algorithmUri, "http://www.w3.org/2002/07/decrypt#XML") == 0;
		return result;
	}

	/**
	 * Binary input is always rejected; clearData runs first, so no earlier result survives.
	 */
	@Override
	public short transformData(byte[] origData)
	{
		clearData();
		throw new EElXMLTransformError(725514, "Cann't apply {0} transform to binary data. ({1})", "Decryption", "");
	}

	/**
	 * A null origNode leaves the data cleared and still returns the same code. For example, a
	 * decrypted result of three nodes gives FReferenceNodes three entries, each equal to comment.
	 */
	@Override
	public short transformData(TElXMLDOMNode origNode, TElXMLDOMNode comment)
	{
		short result;
		clearData();
		result = (short)0x4;
		if (origNode != null)
		{
			FTransformedNodes = decrypt(origNode, comment);
			FReferenceNodes = (TElXMLDOMNode[])system.fpc_setlength_dynarr_generic(FReferenceNodes, new TElXMLDOMNode[FTransformedNodes.getLength()], false, true);
			for (int stop = (FReferenceNodes != null ? FReferenceNodes.length : 0) - 1, i = 0; i <= stop; i++)
			{
				FReferenceNodes[i] = comment;
			}

		}

		return result;
	}

	/**
	 * comments, when not empty, is indexed in step with nodes. Nodes from later inputs are cloned
	 * and appended under the parent of the first transformed node. curLen marks where the previous
	 * input's FReferenceNodes entries ended, so only the new entries receive comments[i1].
	 */
	@Override
	public short transformData(TElXMLDOMNodeList nodes, TElXMLDOMNode[] comments)
	{
		short result;
		int curLen = 0;
		TElXMLDOMNodeList decryptedNodes;
		clearData();
		result = (short)0x4;
		if (nodes != null)
		{
			for (int stop = nodes.getLength() - 1, i1 = 0; i1 <= stop; i1++)
			{
				// An empty comments array means each node is decrypted with a null comment.
				if ((comments != null ? comments.length : 0) <= 0)
					decryptedNodes = decrypt(nodes.getItem(i1), null);
				else
					decryptedNodes = decrypt(nodes.getItem(i1), comments[i1]);

				if (decryptedNodes != null)
				{
					if (decryptedNodes.getLength() != 0)
					{
						if (FTransformedNodes != null)
						{
							TElXMLDOMNode transformedRoot = FTransformedNodes.getItem(0).getParentNode();
							for (int stop1 = decryptedNodes.getLength() - 1, i2 = 0; i2 <= stop1; i2++)
							{
								transformedRoot.appendChild(decryptedNodes.getItem(i2).cloneNode(true));
							}

							SBUtils.freeAndNil(new Object[] { decryptedNodes });
						}
						else
						{
							FTransformedNodes = decryptedNodes;
						}

						if ((comments != null ? comments.length : 0) > 0)
						{
							FReferenceNodes = (TElXMLDOMNode[])system.fpc_setlength_dynarr_generic(FReferenceNodes, new TElXMLDOMNode[FTransformedNodes.getLength()], false, true);
							for (int stop2 = FTransformedNodes.getLength() - 1, i3 = curLen; i3 <= stop2; i3++)
							{
								FReferenceNodes[i3] = comments[i1];
							}

							curLen = FTransformedNodes.getLength();
						}

					}
					else
					{
						SBUtils.freeAndNil(new Object[] { decryptedNodes });
					}

				}

			}

		}

		return result;
	}

	public static String getDefaultTransformAlgorithmURI(Class c)
	{
		return TElXMLCustomDecryptionTransform.getDefaultTransformAlgorithmURI(c);
	}

	public static boolean isTransformAlgorithmSupported(Class c, String algorithmUri)
	{
		return TElXMLCustomDecryptionTransform.isTransformAlgorithmSupported(c, algorithmUri);
	}

	public static TElXMLDecryptionTransform create__fpcvirtualclassmethod__(Class c)
	{
		return new TElXMLDecryptionTransform();
	}

	/**
	 * Calls the create__fpcvirtualclassmethod__ found by name on class c, taking a single Class
	 * parameter, so the instance comes from whichever class is passed in.
	 */
	public static TElXMLDecryptionTransform create(Class c)
	{
		// dispatch to the class method of the given class, looked up by name
		CreateProcVar createProc = new CreateProcVar();
		Class[] paramTypes = new Class[1];
		paramTypes[0] = Class.class;
		new CreateProcVar(c, "create__fpcvirtualclassmethod__", paramTypes).fpcDeepCopy(createProc);
		return createProc.invoke();
	}

	public static void fpc_init_typed_consts_helper()
	{
	}

	/**
	 * Wraps a reflective reference to a static create method and casts its result to
	 * TElXMLDecryptionTransform.
	 */
	private static final class CreateProcVar extends FpcBaseProcVarType
	{
		public CreateProcVar(Object target, String methodName, Class[] paramTypes)
		{
			super(target, methodName, paramTypes);
		}

		public CreateProcVar(TMethod method)
		{
			super(method);
		}

		public CreateProcVar()
		{
		}

		/**
		 * The bound method is called with an empty argument array.
		 */
		public final TElXMLDecryptionTransform invoke()
		{
			return (TElXMLDecryptionTransform)invokeObjectFunc(new Object[0]);
		}
	}

}
