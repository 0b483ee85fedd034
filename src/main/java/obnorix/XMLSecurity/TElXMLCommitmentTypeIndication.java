/*
 * Models a commitment-type indication: a commitment type identifier, either an
 * all-signed-data-objects flag or a list of object reference strings, and a list of qualifier
 * entries. loadFromXML fills the three held objects and the flag from a DOM element. saveToXML
 * writes them back through a formatter, and clear and isEmpty reset and test that same state. Each
 * constructor allocates the held objects, and Destroy releases them before the base class. create
 * builds an instance by calling create__fpcvirtualclassmethod__ through a procedure variable bound
 * to the class passed in.
 */
package obnorix.XMLSecurity;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStringList;
import obnorix.XML.EElXMLAdESError;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

public class TElXMLCommitmentTypeIndication extends TElXMLAdESElement
{
	/**
	 * When true, saveToXML writes an AllSignedDataObjects element in place of the ObjectReference
	 * list.
	 */
	protected boolean FAllSignedDataObjects;
	protected TElXMLObjectIdentifier FCommitmentTypeId;
	protected TElXMLAnyTypeList FCommitmentTypeQualifiers;
	/**
	 * Text of each ObjectReference child read by loadFromXML, one string per element, in document
	 * order.
	 */
	protected TElStringList FObjectReference;

	static
	{
		fpc_init_typed_consts_helper();
	}

	/**
	 * Gives a fresh instance of this class with the same version and the default element name.
	 */
	protected TElXMLAdESElement createInstance() 
	{
		return new TElXMLCommitmentTypeIndication(FVersion);
	}

	public TElXMLCommitmentTypeIndication(short AVersion)
	{
		super(AVersion, "CommitmentTypeIndication", false);
		FCommitmentTypeId = new TElXMLObjectIdentifier(AVersion, "CommitmentTypeId");
		FCommitmentTypeQualifiers = new TElXMLAnyTypeList();
		FObjectReference = new TElStringList();
		FAllSignedDataObjects = false;
	}

	/**
	 * Same as the one-argument form but with a caller-chosen element name; the identifier child is
	 * still named CommitmentTypeId.
	 */
	public TElXMLCommitmentTypeIndication(short AVersion, String AName)
	{
		super(AVersion, AName, false);
		FCommitmentTypeId = new TElXMLObjectIdentifier(AVersion, "CommitmentTypeId");
		FCommitmentTypeQualifiers = new TElXMLAnyTypeList();
		FObjectReference = new TElStringList();
		FAllSignedDataObjects = false;
	}

	public TElXMLCommitmentTypeIndication(short AVersion, String AName, boolean AIsFromValidating)
	{
		super(AVersion, AName, AIsFromValidating);
		FCommitmentTypeId = new TElXMLObjectIdentifier(AVersion, "CommitmentTypeId");
		FCommitmentTypeQualifiers = new TElXMLAnyTypeList();
		FObjectReference = new TElStringList();
		FAllSignedDataObjects = false;
	}

	/**
	 * Each held object goes through a one-element array so freeAndNil can null the reference, and
	 * the field takes that value back; the base class is released last, after its members.
	 */
	public void Destroy() 
	{
		Object[] RefObjectReference = new Object[]{FObjectReference};
		SBUtils.freeAndNil(RefObjectReference);
		FObjectReference = (TElStringList)RefObjectReference[0];
		Object[] RefCommitmentTypeId = new Object[]{FCommitmentTypeId};
		SBUtils.freeAndNil(RefCommitmentTypeId);
		FCommitmentTypeId = (TElXMLObjectIdentifier)RefCommitmentTypeId[0];
		Object[] RefCommitmentTypeQualifiers = new Object[]{FCommitmentTypeQualifiers};
		SBUtils.freeAndNil(RefCommitmentTypeQualifiers);
		FCommitmentTypeQualifiers = (TElXMLAnyTypeList)RefCommitmentTypeQualifiers[0];
		super.Destroy();
	}

	public void assign(TElXMLAdESElement ASource) 
	{
		throw new EElXMLAdESError("Not implemented");
	}

	public void clear() 
	{
		super.clear();
		FCommitmentTypeId.clear();
		FCommitmentTypeQualifiers.clear();
		FObjectReference.clear();
		FAllSignedDataObjects = false;
	}

	/**
	 * True only when all four parts are at their cleared values: the flag false, the identifier
	 * empty, and both lists holding zero entries.
	 */
	public boolean isEmpty() 
	{
		boolean Result = false;
		Result = !FAllSignedDataObjects && FCommitmentTypeId.isEmpty() && FCommitmentTypeQualifiers.getCount() == 0 && FObjectReference.getCount() == 0;
		return Result;
	}

	public void loadFromXML(TElXMLDOMElement AElement) 
	{
		TElXMLDOMElement Elem = null;
		TElXMLDOMNode Child = null;
		TElXMLDOMNode Domain = null;
		TElXMLCommitmentTypeQualifier CommitmentTypeQualifier = null;
		super.loadFromXML(AElement);
		// The identifier and the AllSignedDataObjects marker are looked up in the element's
		// namespace; the marker's presence alone sets the flag, and its content is not read.
		Elem = SBXMLSec.findChildElementXAdES(AElement, "CommitmentTypeId", FNamespaceURI);
		if (Elem != null)
			FCommitmentTypeId.loadFromXML(Elem);

		Elem = SBXMLSec.findChildElementXAdES(AElement, "AllSignedDataObjects", FNamespaceURI);
		if (Elem != null)
			FAllSignedDataObjects = true;

		// Object references are matched by their local name in lower case, so ObjectReference or
		// objectreference in any namespace is accepted; node type 1 limits this to elements.
		Child = AElement.getFirstChild();
		while (Child != null) 
		{
			if (Child.getNodeType() == 1 && (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(Child.getLocalName()), "objectreference") == 0))
			{
				FObjectReference.add(SBXMLUtils.getStrictTextFromXMLElement((TElXMLDOMElement)Child));
			}

			Child = Child.getNextSibling();
		}

		Elem = SBXMLSec.findChildElementXAdES(AElement, "CommitmentTypeQualifiers", FNamespaceURI);
		if (Elem == null)
			return;

		Domain = Elem.getFirstChild();
		while (Domain != null) 
		{
			if (Domain.getNodeType() == 1 && (system.fpc_unicodestr_compare_equal(SBStrUtils.stringToLowerInvariant(Domain.getLocalName()), "commitmenttypequalifier") == 0))
			{
				// Each qualifier is parsed into a new object that joins the list only after
				// loading succeeds; on any failure it is freed and the error rethrown, so the list
				// never keeps a partial entry.
				CommitmentTypeQualifier = new TElXMLCommitmentTypeQualifier(FVersion);
				try 
				{
					CommitmentTypeQualifier.loadFromXML((TElXMLDOMElement)Domain);
					FCommitmentTypeQualifiers.add(CommitmentTypeQualifier);
				}
				catch (Throwable E) 
				{
					Object[] Ref = new Object[]{CommitmentTypeQualifier};
					SBUtils.freeAndNil(Ref);
					CommitmentTypeQualifier = (TElXMLCommitmentTypeQualifier)Ref[0];
					throw E;
				}
			}
			Domain = Domain.getNextSibling();
		}

	}

	public TElXMLDOMElement saveToXML(TElXMLDOMDocument ADocument, TElXMLCustomFormatter AFormatter) 
	{
		TElXMLDOMElement Result = null;
		TElXMLDOMElement Elem = null;
		int I = 0;

		Result = super.saveToXML(ADocument, AFormatter);
		// Output order is the identifier, then either the marker or the references, then the
		// qualifiers wrapper; when the flag is set, stored references are not written.
		TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, Result, FCommitmentTypeId, ADocument);
		if (!FAllSignedDataObjects)
		{
			for (I = 0; I <= FObjectReference.getCount() - 1; I++) 
			{
				Elem = ADocument.createElementNS(FNamespaceURI, "ObjectReference");
				TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, AFormatter, Result, Elem, FObjectReference.getString(I), (short)(0));
			}

		}
		else 
		{
			Elem = ADocument.createElementNS(FNamespaceURI, "AllSignedDataObjects");
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, Result, Elem);
		}

		if (FCommitmentTypeQualifiers.getCount() > 0)
		{
			Elem = ADocument.createElementNS(FNamespaceURI, "CommitmentTypeQualifiers");
			// The formatter is pushed with the parent while qualifiers are appended to the
			// still-detached wrapper, then popped before the wrapper itself is appended to Result;
			// the push and pop must stay paired.
			TElXMLCustomFormatter.push(TElXMLCustomFormatter.class, AFormatter, Result);
			for (I = 0; I <= FCommitmentTypeQualifiers.getCount() - 1; I++) 
			{
				// Each item's name is overwritten before saving, so qualifiers added under another
				// name are emitted as CommitmentTypeQualifier and keep that name afterwards.
				FCommitmentTypeQualifiers.getItem(I).FName = "CommitmentTypeQualifier";
				TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, Elem, FCommitmentTypeQualifiers.getItem(I), ADocument);
			}

			TElXMLCustomFormatter.pop(TElXMLCustomFormatter.class, AFormatter);
			TElXMLCustomFormatter.appendElement(TElXMLCustomFormatter.class, AFormatter, Result, Elem);
		}

		return Result;
	}

	public boolean getAllSignedDataObjects()
	{
		boolean Result = false;
		Result = FAllSignedDataObjects;
		return Result;
	}

	public void setAllSignedDataObjects(boolean Value)
	{
		FAllSignedDataObjects = Value;
	}

	/**
	 * Returns the held object itself, so changes made through it change this element; it is freed
	 * by Destroy.
	 */
	public TElXMLObjectIdentifier getCommitmentTypeId()
	{
		TElXMLObjectIdentifier Result = null;
		Result = FCommitmentTypeId;
		return Result;
	}

	public TElXMLAnyTypeList getCommitmentTypeQualifiers()
	{
		TElXMLAnyTypeList Result = null;
		Result = FCommitmentTypeQualifiers;
		return Result;
	}

	public TElStringList getObjectReference()
	{
		TElStringList Result = null;
		Result = FObjectReference;
		return Result;
	}

	public TElXMLCommitmentTypeIndication()
	{
	}

	public static TElXMLCommitmentTypeIndication create__fpcvirtualclassmethod__(Class metaSelf, short AVersion, String AName, boolean AIsFromValidating)
	{
		TElXMLCommitmentTypeIndication Result = null;
		Result = new TElXMLCommitmentTypeIndication(AVersion, AName, AIsFromValidating);
		return Result;
	}

	/**
	 * The procedure variable is bound to metaSelf, deep-copied into Creator, and Creator's invoke
	 * passes the three arguments and returns the new element.
	 */
	public static TElXMLCommitmentTypeIndication create(Class metaSelf, short AVersion, String AName, boolean AIsFromValidating)
	{
		// dispatch to the virtual class constructor of metaSelf, looked up by name
		CreateInstanceProcVar Creator = new CreateInstanceProcVar();
		new CreateInstanceProcVar(metaSelf, "create__fpcvirtualclassmethod__", Class.class, short.class, String.class, boolean.class).fpcDeepCopy(Creator);
		return Creator.invoke(AVersion, AName, AIsFromValidating);
	}

	static public void fpc_init_typed_consts_helper()
	{
	}

    private static final class CreateInstanceProcVar extends FpcBaseProcVarType
    {
        public CreateInstanceProcVar(Object target, String funcName, Class... args)
        {
            super(target, funcName, args);
        }
        public CreateInstanceProcVar(TMethod method)
        {
            super(method);
        }
        public CreateInstanceProcVar()
        {
            super();
        }

        /**
         * Boxes the three arguments in declaration order and casts the returned object to this
         * class.
         */
        final public TElXMLCommitmentTypeIndication invoke(short AVersion, String AName, boolean AIsFromValidating)
        {
            TElXMLCommitmentTypeIndication Result = null;
            Object[] args = new Object[]{AVersion, AName, AIsFromValidating};
            Result = ((TElXMLCommitmentTypeIndication)(invokeObjectFunc(args)));
            return Result;
        }
    }

}
