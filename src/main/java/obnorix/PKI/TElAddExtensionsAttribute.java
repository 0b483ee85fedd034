/*
 * Encodes and decodes a control attribute value made of an ASN.1 SEQUENCE holding an integer data
 * reference, a SEQUENCE OF INTEGER certificate references and the encoded extensions. saveToBuffer
 * first turns FExtensions into bytes with an extension writer, then builds a tag tree around them
 * and saves it. loadFromBuffer parses the same layout back, checks every element's type and throws
 * EElCertificateRequestError on any mismatch, then refills FCertReferences and FExtensions. The
 * extensions object belongs to the attribute: getExtensions returns that same instance for callers
 * to edit, and Destroy releases it.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;
import org.freepascal.rtl.system;

import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TElASN1ConstrainedTag;
import obnorix.Base.TElASN1SimpleTag;
import obnorix.Base.TElCertificateExtensions;
import obnorix.Base.TElExtensionReader;
import obnorix.Base.TElExtensionWriter;
import obnorix.Base.TSBInteger;

public class TElAddExtensionsAttribute extends TElControlAttribute
{
  /**
   * Index of the data this attribute refers to, written first in the SEQUENCE.
   */
  int FPKIDataReference = 0;
  /**
   * Certificate reference numbers; a null array is saved as an empty SEQUENCE.
   */
  int[] FCertReferences = new int[0];
  /**
   * Created with the attribute and released in Destroy; saveToBuffer reads it and loadFromBuffer
   * clears and refills it in place.
   */
  TElCertificateExtensions FExtensions = new TElCertificateExtensions();
  public byte[] getOID()
  {
    byte[] result = new byte[0];
    result = TByteArrayConst.assign(SBConstants.SB_CMC_OID_ADD_EXTENSIONS);
  
    return result;
  }
  
  public final int getPKIDataReference()
  {
    int result = 0;
    result = FPKIDataReference;
    return result;
  }
  
  public final void setPKIDataReference(int Value)
  {
    FPKIDataReference = Value;
  }
  
  /**
   * Returns the stored array itself, so changing its elements changes what the next saveToBuffer
   * writes.
   */
  public final int[] getCertReferences()
  {
    int[] result = new int[0];
    result = FCertReferences;
    return result;
  }
  
  public final void setCertReferences(int[] Value)
  {
    FCertReferences = SBUtils.cloneArray(Value);
  }
  
  final TElCertificateExtensions getCertificateExtensions()
  {
    TElCertificateExtensions result = null;
    result = FExtensions;
    return result;
  }
  
  /**
   * The extensions are released through a one-element array so the helper can replace the
   * reference, and the field takes back what it leaves; the base Destroy runs last.
   */
  public void Destroy()
  {
    Object[] tempObject = new Object[1];

    tempObject[0] = FExtensions;
    SBUtils.freeAndNil(tempObject);
    FExtensions = (TElCertificateExtensions) tempObject[0];
    super.Destroy();
  }
  
  public boolean saveToBuffer(byte[] buffer, int offset, TSBInteger length)
  {
    boolean result = false;
    byte[] extData = new byte[0];
    TElASN1ConstrainedTag tag = null;
    TElASN1ConstrainedTag refsTag = null;
    TElASN1SimpleTag extTag = null;
    int i = 0;
    TElExtensionWriter extensionsWriter = null;
    result = false;
    extData = new byte[0];
    // get the extension writer
    extensionsWriter = new TElExtensionWriter(FExtensions, false);
    // The writer is released in finally, so it is freed even when writeExtensions throws.
    try
    {
      // store the encoded extensions
      extData = extensionsWriter.writeExtensions();
    }
    finally
    {
      Object[] tempObject = new Object[1];


      // free the writer
      tempObject[0] = extensionsWriter;
      SBUtils.freeAndNil(tempObject);
      extensionsWriter = (TElExtensionWriter) tempObject[0];
    }
    // asemble the control attribute value
    tag = TElASN1ConstrainedTag.createInstance();
    try
    {
      // 48 is 0x30, a constructed SEQUENCE, the outer wrapper of the three elements.
      tag.setTagId((byte) 48);
      // PKIDataReference
      SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag) tag.getField(tag.addField(false)), FPKIDataReference);
  
      // CertReferences: SEQUENCE OF INTEGER
      refsTag = (TElASN1ConstrainedTag) tag.getField(tag.addField(true));
      refsTag.setTagId((byte) 48);
  
      // The null check makes a missing array count as zero, giving an empty inner SEQUENCE; for
      // [5, 7] two INTEGER children are added.
      for (i = 0; i <= ((FCertReferences != null) ? FCertReferences.length : 0) - 1; i++)
         SBASN1Tree.asn1WriteInteger((TElASN1SimpleTag) refsTag.getField(refsTag.addField(false)), FCertReferences[i]);
  
      // Extensions: Extension
      // note that this actually means we just content the encoded extensions, no decomposition needed
      extTag = (TElASN1SimpleTag) tag.getField(tag.addField(false));
      // With no header, the third element is extData exactly as the writer produced it;
      // loadFromBuffer expects a constructed SEQUENCE of extensions there, so the writer output
      // must have that form to round-trip.
      extTag.setWriteHeader(false);
  
      extTag.setContent(extData);
  
      byte[][] tempArray = new byte[1][];
      tempArray[0] = extData;
      SBUtils.releaseArray(tempArray);
      extData = tempArray[0];
  
      // save the entire data.
      result = tag.saveToBuffer(buffer, offset, length);
    }
    finally
    {
      // The temporary tag tree is freed whether the save succeeded, failed or threw.
      Object[] tempObject1 = new Object[1];


      tempObject1[0] = tag;
      SBUtils.freeAndNil(tempObject1);
      tag = (TElASN1ConstrainedTag) tempObject1[0];
    }
    return result;
  }
  
  public void loadFromBuffer(byte[] buffer, int offset, int length)
  {
    TElASN1ConstrainedTag tag = null;
    TElASN1ConstrainedTag certRefsTag = null;
    TElASN1ConstrainedTag extsTag = null;
    TElASN1ConstrainedTag dataTag = null;
    TElExtensionReader extensionsReader = null;
    TElASN1SimpleTag simple = null;
    int i = 0;
    TElASN1ConstrainedTag extTag = null;
    TElASN1SimpleTag facetIdTag = null;
    byte[] facetId = new byte[0];
    boolean critPresent = false;
    boolean crit = false;

    TElASN1SimpleTag critTag = null;
    TElASN1SimpleTag valueTag = null;
    byte[] value = new byte[0];
    tag = TElASN1ConstrainedTag.createInstance();
    try
    {
      // load the tag data to a temp tag that will be used for parsing
      if (!tag.loadFromBuffer(buffer, offset, length))
        throw new EElCertificateRequestError("Control attribute values is corrupted");
  
      // The parsed value is the first child of the temporary tag; it must be constructed before it
      // can be cast.
      if (!tag.getField(0).getIsConstrained())
        throw new EElCertificateRequestError("Control attribute values is corrupted");
  
      dataTag = (TElASN1ConstrainedTag) tag.getField(0);
      // Exactly three children are required, in the order INTEGER, SEQUENCE OF INTEGER, extensions
      // SEQUENCE; extra or missing elements are rejected.
      if (!dataTag.checkType((byte) 48, true) || (dataTag.getCount() != 3))
        throw new EElCertificateRequestError("Control attribute values is corrupted");
  
      // PKIDataReference
      simple = (TElASN1SimpleTag) dataTag.getField(0);
      // Tag 2 is INTEGER.
      if (!simple.checkType((byte) 2, false))
        throw new EElCertificateRequestError("Control attribute values is corrupted");
  
      // Fields are set as parsing goes, so when a later check throws, the values already assigned
      // stay.
      FPKIDataReference = SBASN1Tree.asn1ReadInteger(simple);
  
      // CertReferences: SEQUENCE OF INTEGER
      if (!dataTag.getField(1).getIsConstrained())
        throw new EElCertificateRequestError("Control attribute values is corrupted");
  
      certRefsTag = (TElASN1ConstrainedTag) dataTag.getField(1);
      if (!certRefsTag.checkType((byte) 48, true))
        throw new EElCertificateRequestError("Control attribute values is corrupted");
  
      // The array is resized to the number of children, so an empty SEQUENCE gives a zero-length
      // array; a list holding INTEGERs 5 and 7 gives [5, 7].
      FCertReferences = (int[]) system.fpc_setlength_dynarr_generic(FCertReferences, new int[certRefsTag.getCount()], false, true);
  
      for (i = 0; i <= certRefsTag.getCount() - 1; i++)
      {
        simple = (TElASN1SimpleTag) certRefsTag.getField(i);
        if (!simple.checkType((byte) 2, false))
          throw new EElCertificateRequestError("Control attribute values is corrupted");
  
        FCertReferences[i] = SBASN1Tree.asn1ReadInteger(simple);
      }
  
      // Extensions: Extension
      if (!dataTag.getField(2).getIsConstrained())
        throw new EElCertificateRequestError("Control attribute values is corrupted");
  
      extsTag = (TElASN1ConstrainedTag) dataTag.getField(2);
      if (!extsTag.checkType((byte) 48, true))
        throw new EElCertificateRequestError("Control attribute values is corrupted");
  
      // decode the extensions
      FExtensions.clearExtensions();
      // get the extension reader
      extensionsReader = new TElExtensionReader(FExtensions, false);
      try
      {
        // register extensions
        for (i = 0; i <= extsTag.getCount() - 1; i++)
          // add new extension
          // every extension is described by a sequence
        {
          if (!extsTag.getField(i).getIsConstrained())
            throw new EElCertificateRequestError("Control attribute values is corrupted");
  
          extTag = (TElASN1ConstrainedTag) extsTag.getField(i);
          if (!extTag.checkType((byte) 48, true))
            throw new EElCertificateRequestError("Control attribute values is corrupted");
  
          // first read the extension ID
          if (extTag.getField(0).getIsConstrained())
            throw new EElCertificateRequestError("Control attribute values is corrupted");
  
          facetIdTag = (TElASN1SimpleTag) extTag.getField(0);
          // The extension ID must be a primitive OBJECT IDENTIFIER (0x06); its raw content bytes
          // are the identifier passed on.
          if (!facetIdTag.checkType((byte) 0x06, false))
            throw new EElCertificateRequestError("Control attribute values is corrupted");
  
          facetId = facetIdTag.getContent();
          try
          {
            // Criticality defaults to false when the BOOLEAN is absent.
            critPresent = false;
            crit = false;
  
            // next, check if the criticality flag is there
            if (extTag.getField(1).getIsConstrained())
              throw new EElCertificateRequestError("Control attribute values is corrupted");
  
            critTag = (TElASN1SimpleTag) extTag.getField(1);
  
            // The criticality BOOLEAN (0x01) is optional: if present it sits at index 1 and the
            // value moves to index 2, otherwise the value is at index 1 and crit stays false.
            if (critTag.checkType((byte) 0x01, false))
            {
              crit = SBASN1Tree.asn1ReadBoolean(critTag);
              critPresent = true;
            }
  
            // read the value
            if (extTag.getField(1 + ((critPresent) ? 1 : 0)).getIsConstrained())
              throw new EElCertificateRequestError("Control attribute values is corrupted");
  
            valueTag = (TElASN1SimpleTag) extTag.getField(1 + ((critPresent) ? 1 : 0));
            // The extension value must be an OCTET STRING (0x04); only its content bytes go to the
            // reader.
            if (!valueTag.checkType((byte) 0x04, false))
              throw new EElCertificateRequestError("Control attribute values is corrupted");
  
            value = valueTag.getContent();
            try
            {
              // add extension
              extensionsReader.parseExtension(facetId, crit, value);
            }
            finally
            {
              // The value and ID buffers are released in nested finally blocks, so both are
              // released even when parsing throws.
              byte[][] tempArray = new byte[1][];


              // free the memory

              tempArray[0] = value;
              SBUtils.releaseArray(tempArray);
              value = tempArray[0];
            }
          }
          finally
          {
            byte[][] tempArray1 = new byte[1][];


            tempArray1[0] = facetId;
            SBUtils.releaseArray(tempArray1);
            facetId = tempArray1[0];
          }
        }
      }
      finally
      {
        // The reader is freed before the outer tag, inside the outer try.
        Object[] tempObject2 = new Object[1];


        tempObject2[0] = extensionsReader;
        SBUtils.freeAndNil(tempObject2);
        extensionsReader = (TElExtensionReader) tempObject2[0];
      }
    }
    finally
    {
      Object[] tempObject3 = new Object[1];


      tempObject3[0] = tag;
      SBUtils.freeAndNil(tempObject3);
      tag = (TElASN1ConstrainedTag) tempObject3[0];
    }
  }
  
  /**
   * Public access to the same extensions object that the package-level getCertificateExtensions
   * returns.
   */
  public final TElCertificateExtensions getExtensions()
  {
    TElCertificateExtensions result = null;
    result = getCertificateExtensions();
    return result;
  }
  
  public  static TElAddExtensionsAttribute create__fpcvirtualclassmethod__(Class  self)
  {
    TElAddExtensionsAttribute result = null;
    result = new TElAddExtensionsAttribute();
  
    return result;
  }
  
  /**
   * Builds a procedure variable from the class passed as self, the factory name and its parameter
   * types, deep-copies it into methodVar and invokes it, so the factory is looked up on the class
   * supplied rather than fixed to this one.
   */
  public static TElAddExtensionsAttribute create(Class  self)
  {
    VirtualClassMethodProcVar methodVar = new VirtualClassMethodProcVar();
    new VirtualClassMethodProcVar(self, "create__fpcvirtualclassmethod__", new Class[]{Class.class}).fpcDeepCopy(methodVar);
    return methodVar.invoke();
  }
  
  public TElAddExtensionsAttribute()
  {
  }
  
  public static void fpc_init_typed_consts_helper()
  {
  }
  
   /**
    * Wraps a by-name method call; invoke passes an empty argument array and casts the returned
    * object to TElAddExtensionsAttribute.
    */
   private static final class VirtualClassMethodProcVar extends FpcBaseProcVarType
  {
    public VirtualClassMethodProcVar(Object aInstance, String aName, Class[] argumentTypes)
    {
      super( aInstance, aName, argumentTypes);
    }
    public VirtualClassMethodProcVar(TMethod pentry)
    {
      super(  pentry);
    }
    public VirtualClassMethodProcVar()
    {
    }
    public final TElAddExtensionsAttribute invoke()
    {
      Object[] argsArray = new Object[0];
      argsArray = new Object[0];
  
      return ((TElAddExtensionsAttribute) this.invokeObjectFunc(argsArray));
    }
  
  };
  
  /**
   * Runs the helper when the class loads; in this class the helper's body is empty.
   */
  static
  {
    fpc_init_typed_consts_helper();
  }
}
