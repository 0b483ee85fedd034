/*
 * Models one signature reference (SigRef) entry of a PDF signature and converts it in both
 * directions: createDict builds the dictionary from the fields, and loadFromDictionary fills the
 * fields back from a parsed dictionary. Both use the same numeric codes kept in the fields, such
 * as 1 DocMDP, 2 UR, 3 FieldMDP, 4 Identity and 5 UR3 for the transform method, with 255 for a
 * name not recognized. Field names for FieldMDP live in FFields; Destroy frees that list and the
 * UR properties, which are created only on first request.
 */
package obnorix.PDF;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStringList;

public class TElPDFSigRefEntry extends TObject 
{

  protected short FDocMDPAccessPermissions;
  protected int FDigestOffset;
  protected int FDigestSize;
  /**
   * Written as P in the DocMDP transform parameters; the constructor sets it to 2.
   */
  protected int FP;
  protected short FTransformMethod;
  protected short FDigestMethod;
  protected short FAction;
  /**
   * Its indirect reference becomes the Data entry; when null, createDict refers to the document
   * catalog instead.
   */
  protected TElPDFObject FData;
  /**
   * Written as V; an empty or null value is written as 1.2.
   */
  protected String FV;
  protected byte[] FDigestValue;
  protected boolean FValid;
  protected TElPDFURProperties FProperties;
  /**
   * Created with the object and owned by it until Destroy frees it.
   */
  protected TElStringList FFields = new TElStringList();

  // Returns form field dictionary, describing signature reference component.
  protected final TElPDFDictionary createDict(TElPDFDocument doc)
  {
    // Builds the entry in a fixed order: Type, TransformMethod with its TransformParams,
    // DigestLocation, DigestValue, DigestMethod and finally Data.
    TElPDFDictionary refDict, transformParams;
    TElPDFIndirect catalogIndirect, externalData;
    TElPDFArray digestLocation;
    TElPDFString digestValue;
    int objNumber, genNumber;
    String digestMethodStr;
    String[] tmpStr = new String[1];
    int[] tmpObjNumber = new int[1];
    int[] tmpGenNumber = new int[1];


    objNumber = 0;
    genNumber = 0;

    // The catalog counts only when its parent is a TElPDFIndirect, because Data is written as a
    // reference by object and generation number.
    TElPDFObject catalog = doc.getDocumentCatalog();
    if (catalog == null || !(catalog.getParent() instanceof TElPDFIndirect))
      catalogIndirect = null;
    else
      catalogIndirect = (TElPDFIndirect)catalog.getParent();

    // the Data reference falls back to the document catalog
    if (FData == null)
    {
      externalData = catalogIndirect;
    }
    else
    {
      // FData likewise needs an indirect parent; otherwise the catalog is used, and if neither has
      // one no Data entry is written at the end.
      if (FData.getParent() == null || !(FData.getParent() instanceof TElPDFIndirect))
        externalData = null;
      else 
        externalData = (TElPDFIndirect)FData.getParent();
      
      if (externalData == null)
        externalData = catalogIndirect;
    }

    refDict = new TElPDFDictionary(doc.getPDFFile());
    SBPDFCore.addNameObjectToDictionary(refDict, "Type", "SigRef");


    // Codes with no case here, such as 255, write neither TransformMethod nor TransformParams.
    switch (FTransformMethod)
    {
      case 1:
      {
        SBPDFCore.addNameObjectToDictionary(refDict, "TransformMethod", "DocMDP");
        transformParams = new TElPDFDictionary(doc.getPDFFile());
        SBPDFCore.addNameObjectToDictionary(transformParams, "Type", "TransformParams");
        SBPDFCore.addIntObjectToDictionary(transformParams, "P", FP);
        // An empty or null FV writes V as 1.2, the same default loadFromDictionary uses when V is
        // missing.
        if ((FV != null ? FV.length() : 0) <= 0)
          SBPDFCore.addNameObjectToDictionary(transformParams, "V", "1.2");
        else 
          SBPDFCore.addNameObjectToDictionary(transformParams, "V", FV);
        
        transformParams.setRender(true);
        // DocMDP parameters are embedded directly in the entry, whereas FieldMDP stores them as a
        // separate indirect object and refers to it.
        refDict.add(SBUtils.bytesOfString("TransformParams"), transformParams);
        break;
      }
      case 3:
      {
        SBPDFCore.addNameObjectToDictionary(refDict, "TransformMethod", "FieldMDP");
        transformParams = new TElPDFDictionary(doc.getPDFFile());
        SBPDFCore.addNameObjectToDictionary(transformParams, "Type", "TransformParams");
        if ((FV != null ? FV.length() : 0) <= 0)
          SBPDFCore.addNameObjectToDictionary(transformParams, "V", "1.2");
        else 
          SBPDFCore.addNameObjectToDictionary(transformParams, "V", FV);
        
        SBPDF.addFieldMDPActionToDictionary(transformParams, FAction);
        SBPDF.addFieldMDPFieldsToDictionary(doc, transformParams, FFields);
        transformParams.setRender(true);
        // createIndirectObject returns the new object and generation numbers through these
        // one-element arrays, which are read back to build the reference.
        tmpObjNumber[0] = objNumber;
        tmpGenNumber[0] = genNumber;
        doc.createIndirectObject(transformParams, tmpObjNumber, tmpGenNumber);
        objNumber = tmpObjNumber[0];
        genNumber = tmpGenNumber[0];
        refDict.add(SBUtils.bytesOfString("TransformParams"), doc.createReference(objNumber, genNumber));
        break;
      }
      case 2:
        SBPDFCore.addNameObjectToDictionary(refDict, "TransformMethod", "UR");
        break;
      case 5:
        SBPDFCore.addNameObjectToDictionary(refDict, "TransformMethod", "UR3");
        break;
      case 4:
        SBPDFCore.addNameObjectToDictionary(refDict, "TransformMethod", "Identity");
        break;
      default:
        break;
    }
    // DigestLocation is written as two zeros followed by twenty spaces; loadFromDictionary reads
    // the two numbers back as FDigestOffset and FDigestSize.
    digestLocation = new TElPDFArray(doc.getPDFFile());
    SBPDFCore.addIntObjectToArray(digestLocation, 0);
    SBPDFCore.addIntObjectToArray(digestLocation, 0);
    digestLocation.setAfter(SBUtils.bytesOfString("                    "));
    digestLocation.setRender(true);
    refDict.add(SBUtils.bytesOfString("DigestLocation"), digestLocation);

    digestValue = new TElPDFString(doc.getPDFFile());
    digestValue.setEncoding(TPDFStringEncoding.seHexadecimal);
    // Only code 1 writes MD5; any other value, including 2 and 255, writes SHA1. The blank hex
    // string matches the digest size: 16 MD5 bytes give 32 hex digits and 20 SHA1 bytes give 40.
    if (FDigestMethod != 1)
    {
      /* 40 characters */
      digestValue.setStr("                                        ");
      digestMethodStr = "SHA1";
    }
    else
    {
      /* 32 characters */
      digestValue.setStr("                                ");
      digestMethodStr = "MD5";
    }
    refDict.add(SBUtils.bytesOfString("DigestValue"), digestValue);
    SBPDFCore.addNameObjectToDictionary(refDict, "DigestMethod", digestMethodStr);
    // The local name goes through SBUtils.releaseString in a one-element array only after the
    // DigestMethod entry has been added.
    system.fpc_initialize_array_unicodestring(tmpStr, 0);
    tmpStr[0] = digestMethodStr;
    SBUtils.releaseString(tmpStr);
    digestMethodStr = tmpStr[0];
    if (externalData != null)
      SBPDFCore.addReferenceToDictionary(refDict, "Data", 
        doc.createReference(externalData.getObjNumber(), externalData.getGenNumber()));
    refDict.setRender(true);
    return refDict;
  }

  // Fills in current signature reference component from form field dictionary.
  protected final void loadFromDictionary(TElPDFDictionary refDict)
  {
    TElPDFDictionary transformParams;
    TElPDFArray fieldsArr;
    TElPDFArray digestLocation;
    TElPDFObject item;
    String str, digestMethod, action;
    int i;

    str = "";
    digestMethod = "";
    action = "";
    try {
      // Setting 255 first means an absent or unrecognized TransformMethod stays 255, which matches
      // no transform-specific branch below.
      FTransformMethod = 255;

      str =
        SBPDFCore.getNameObjectFromDictionary(refDict, "TransformMethod", "", true);
      if (SBUtils.compareStr(str, "DocMDP") == 0)
      {
        FTransformMethod = 1;
      }
      else if (SBUtils.compareStr(str, "FieldMDP") == 0)
      {
        FTransformMethod = 3;
      }
      else if (SBUtils.compareStr(str, "UR") == 0)
      {
        FTransformMethod = 2;
      }
      else if (SBUtils.compareStr(str, "UR3") == 0)
      {
        FTransformMethod = 5;
      }
      else if (SBUtils.compareStr(str, "Identity") == 0)
      {
        FTransformMethod = 4;
      }

      // A missing DigestMethod reads as MD5 (code 1); an unknown name gives 255, which createDict
      // would write back as SHA1.
      digestMethod = SBPDFCore.getNameObjectFromDictionary(refDict, "DigestMethod", "MD5", false);
      if (SBUtils.compareStr(digestMethod, "MD5") == 0)
        setDigestMethod((short)1);
      else if (SBUtils.compareStr(digestMethod, "SHA1") == 0)
        setDigestMethod((short)2);
      else
        setDigestMethod((short)255);

      FDigestValue = SBPDFCore.getStringObjectFromDictionary(refDict, "DigestValue", false);

      // Data is kept only when it is a reference whose target resolves; anything else, including a
      // direct dictionary, sets FData to null.
      item = refDict.getItemByName("Data");
      if (item instanceof TElPDFRef && (((TElPDFRef)item).getObj() != null))
        FData = ((TElPDFRef)item).getObj().getObj();
      else 
        FData = null;

      // DigestLocation is read only for DocMDP and FieldMDP, and only when it is an array of
      // exactly two entries; an entry that is not a TElPDFReal leaves the previous offset or size
      // unchanged.
      if ((FTransformMethod == 1) || (FTransformMethod == 3))
      {
        item = refDict.getItemByName("DigestLocation");
        if (item instanceof TElPDFRef && ((TElPDFRef)item).getObj() != null)
          item = ((TElPDFRef)item).getObj().getObj();
        if (item instanceof TElPDFArray && ((TElPDFArray)item).getCount() == 2)
        {
          digestLocation = (TElPDFArray)item;
          item = digestLocation.getItems(0);
          if (item instanceof TElPDFReal)
            FDigestOffset = (int)((TElPDFReal)item).getIntValue();
          item = digestLocation.getItems(1);
          if (item instanceof TElPDFReal)
            FDigestSize = (int)((TElPDFReal)item).getIntValue();
        }
      }

      // TransformParams may be stored directly or as a reference; after it is resolved, anything
      // other than a dictionary becomes null.
      item = refDict.getItemByName("TransformParams");
      if (item instanceof TElPDFRef && ((TElPDFRef)item).getObj() != null)
        item = ((TElPDFRef)item).getObj().getObj();

      transformParams = !(item instanceof TElPDFDictionary) ? null : (TElPDFDictionary)item;
      switch (FTransformMethod)
      {
        case 3:
          // Action names map to 1 for All, 2 for Include and 3 for Exclude, and anything else to
          // 255, the same codes FAction holds when createDict writes the action.
          action = SBPDFCore.getNameObjectFromDictionary(transformParams, "Action", "", true);
          if (SBUtils.compareStr(action, "All") == 0)
            FAction = 1;
          else if (SBUtils.compareStr(action, "Include") == 0)
            FAction = 2;
          else if (SBUtils.compareStr(action, "Exclude") == 0)
            FAction = 3;
          else 
            FAction = 255;

          // Only string entries of Fields are added, and FFields is not cleared first, so loading
          // twice appends the names a second time.
          item = transformParams.getItemByName("Fields");
          if (item instanceof TElPDFRef && ((TElPDFRef)item).getObj() != null)
            item = ((TElPDFRef)item).getObj().getObj();
          if (item instanceof TElPDFArray)
          {
            fieldsArr = (TElPDFArray)item;
            for (i = 0; i <= fieldsArr.getCount() - 1; i++)
            {
              item = fieldsArr.getItems(i);
              if  (item instanceof TElPDFString)
                FFields.add(((TElPDFString)item).getStr());
            }
          }

          break;

        case 1:
          // A missing P defaults to 2 and a missing V to 1.2, matching the constructor's P and the
          // V that createDict writes.
          FP = SBPDFCore.getIntObjectFromDictionary(transformParams, "P", 2, false);
          FV = SBPDFCore.getNameObjectFromDictionary(transformParams, "V", "1.2", false);
          break;

        case 5:
        case 2:
          // no work for this case
          break;

        default:
          break;
      } // case FTransformMethod

    } finally {
      // Each local string is released through a one-element array, whether or not loading threw.
      String[] tmpStr = new String[1];
      system.fpc_initialize_array_unicodestring(tmpStr, 0);
      tmpStr[0] = str;
      SBUtils.releaseString(tmpStr);
      str = tmpStr[0];
      tmpStr[0] = digestMethod;
      SBUtils.releaseString(tmpStr);
      digestMethod = tmpStr[0];
      tmpStr[0] = action;
      SBUtils.releaseString(tmpStr);
      action = tmpStr[0];
    }
  }

  public final TElPDFURProperties getURProperties()
  {
    // Created on first request and kept, so repeated calls return the same object until Destroy
    // frees it.
    if (FProperties == null)
      FProperties = new TElPDFURProperties();
    return FProperties;
  }

  public TElPDFSigRefEntry()
  {
    super();
    // The defaults describe a DocMDP entry with MD5, a P of 2, no Data and a FieldMDP action of
    // 255.
    FP = 2;
    FDocMDPAccessPermissions = 0;
    FProperties = null;
    FDigestMethod = 1; /* MD5 */
    FTransformMethod = 1; /* DocMDP */
    FValid = false;
    FData = null;
    FDigestValue = new byte[0];
    FDigestOffset = 0;
    FDigestSize = 0;
    FV = SBStrUtils.EmptyString;
    FAction = 255;
  }

  /**
   * Each owned object is passed to freeAndNil through a one-element array so the helper can clear
   * the field; the base destructor runs last.
   */
  @Override
  public void Destroy()
  {
    {
      Object[] __temp_c = new Object[1];
      __temp_c[0] = FFields;
      SBUtils.freeAndNil(__temp_c);
      FFields = (TElStringList)__temp_c[0];
    };    

    {
      Object[] __temp_c = new Object[1];
      __temp_c[0] = FProperties;
      SBUtils.freeAndNil(__temp_c);
      FProperties = (TElPDFURProperties)__temp_c[0];
    };
    {
      byte[][] __temp_r = new byte[1][];
      system.fpc_initialize_array_dynarr(__temp_r, 0);
      __temp_r[0] = FDigestValue;
      SBUtils.releaseArray(__temp_r);
      FDigestValue = __temp_r[0];
    };
    {
      String[] __temp_r = new String[1];
      system.fpc_initialize_array_unicodestring(__temp_r, 0);
      __temp_r[0] = FV;
      SBUtils.releaseString(__temp_r);
      FV = __temp_r[0];
    };
    super.Destroy();
  }

  /**
   * The constructor is the only method in this class that assigns FValid.
   */
  public boolean getValid()
  {
    return FValid;
  }

  public short getDocMDPAccessPermissions()
  {
    return FDocMDPAccessPermissions;
  }

  /**
   * Stored only; createDict writes P from FP, not from this value.
   */
  public void setDocMDPAccessPermissions(short Value)
  {
    this.FDocMDPAccessPermissions = Value;
  }

  public short getFieldMDPAction()
  {
    return FAction;
  }

  public void setFieldMDPAction(short Value)
  {
    this.FAction = Value;
  }

  /**
   * Returns the field itself, so names the caller adds here are the ones createDict writes for
   * FieldMDP.
   */
  public TElStringList getFieldMDPFields()
  {
    return FFields;
  }

  public short getDigestMethod()
  {
    return FDigestMethod;
  }

  public void setDigestMethod(short Value)
  {
    this.FDigestMethod = Value;
  }

  public short getTransformMethod()
  {
    return FTransformMethod;
  }

  public void setTransformMethod(short Value)
  {
    this.FTransformMethod = Value;
  }


  static {
    // The helper has an empty body, so this initializer has no effect.
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper()
  {

  }
}
