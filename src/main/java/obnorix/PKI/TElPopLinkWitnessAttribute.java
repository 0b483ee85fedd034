/*
 * Carries one byte string as a control attribute identified by the CMC pop-link-witness OID.
 * saveToBuffer encodes it as an ASN.1 OCTET STRING into a caller buffer using a size-check
 * protocol, and loadFromBuffer decodes such an OCTET STRING back into the field. create obtains an
 * instance by binding a CreateProcVar to the given class and the method name
 * create__fpcvirtualclassmethod__, then invoking it.
 */
package obnorix.PKI;

import org.freepascal.rtl.FpcBaseProcVarType;
import org.freepascal.rtl.TMethod;

import obnorix.Base.SBASN1;
import obnorix.Base.SBASN1Tree;
import obnorix.Base.SBConstants;
import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TByteArrayConst;
import obnorix.Base.TSBInteger;

public class TElPopLinkWitnessAttribute extends TElControlAttribute
{
  /**
   * Begins as SBUtils.emptyArray() instead of null, so an unset witness is still encoded.
   */
  byte[] FPopLinkWitness = SBUtils.emptyArray();

  static
  {
    fpc_init_typed_consts_helper();
  }

  public byte[] getOID()
  {
    byte[] result = new byte[] {};
    result = TByteArrayConst.assign(SBConstants.SB_CMC_OID_POP_LINK_WITNESS);
    return result;
  }

  public final byte[] getPopLinkWitness()
  {
    return FPopLinkWitness;
  }

  /**
   * A clone is stored, so the caller's array can change later without affecting the witness.
   */
  public final void setPopLinkWitness(byte[] value)
  {
    FPopLinkWitness = SBUtils.cloneArray(value);
  }

  public void Destroy()
  {
    {
      byte[][] varTemp0__ = new byte[][] {FPopLinkWitness};
      SBUtils.releaseArray(varTemp0__);
      FPopLinkWitness = varTemp0__[0];
    }

    super.Destroy();
  }

  /**
   * Encodes the value as an OCTET STRING. If the buffer length is too small, it sets length to the
   * size needed and returns false, so callers can size the buffer and call again. Data is copied
   * starting at offset.
   */
  public boolean saveToBuffer(byte[] buffer, int offset, TSBInteger length)
  {
    boolean result = false;
    byte[] octString = new byte[] {};
    octString = SBASN1.writeOctetString(FPopLinkWitness);
	try
	{
      // Example: a 20-byte witness encodes to 22 bytes. A length of 22 or more copies them and
      // sets length to 22. A length of 21 copies nothing, sets length to 22 and returns false.
      if (!TSBInteger.greater(TSBInteger.assign(octString != null ? octString.length : 0), length))
      {
        result = true;
        TSBInteger.assign(octString != null ? octString.length : 0).fpcDeepCopy(length);
        SBUtils.sbMove(octString, 0, buffer, offset, TSBInteger.assign(length));
      }
      else
      {
        TSBInteger.assign(octString != null ? octString.length : 0).fpcDeepCopy(length);
      }
    }
	finally
	{
      {
        byte[][] varTemp0__ = new byte[][] {octString};
        octString = null;
        SBUtils.releaseArray(varTemp0__);
      }

    }
    return result;
  }

  /**
   * Reads only buffer[offset..offset+length). Anything other than an OCTET STRING with at least
   * one content byte is rejected with EElCertificateRequestError.
   */
  public void loadFromBuffer(byte[] buffer, int offset, int length)
  {
    byte[] ans = new byte[] {};
    int valType = 0;
    ans = SBStrUtils.sbCopy(buffer, offset, length);
    int[] valTypeRef = new int[] {valType};
    ans = SBASN1Tree.asn1ReadSimpleValue(ans, valTypeRef);
    valType = valTypeRef[0];
    if ((ans != null ? ans.length : 0) == 0 || valType != SBASN1Tree.SB_ASN1_OCTETSTRING)
    {
      throw new EElCertificateRequestError("Control attribute values is corrupted");
    }

    // Keeps the decoded array as is; unlike the setter, no clone is made.
    FPopLinkWitness = ans;
  }

  private static final class CreateProcVar extends FpcBaseProcVarType
  {
    public CreateProcVar(Object object, String functionName, Class[] args)
    {
      super(object, functionName, args);
    }

    public CreateProcVar(TMethod m)
    {
      super(m);
    }

    public CreateProcVar()
    {
    }

    public final TElPopLinkWitnessAttribute invoke()
    {
      return (TElPopLinkWitnessAttribute)invokeObjectFunc(new Object[]{});
    }

  }

  public static TElPopLinkWitnessAttribute create__fpcvirtualclassmethod__(Class clazz)
  {
	return new TElPopLinkWitnessAttribute();
  }

  /**
   * The instance is produced through the proc-var wrapper, which looks up the factory method by
   * name.
   */
  public static TElPopLinkWitnessAttribute create(Class clazz)
  {
    CreateProcVar res = new CreateProcVar();
    (new CreateProcVar(clazz, "create__fpcvirtualclassmethod__", new Class[]{java.lang.Class.class})).fpcDeepCopy(res);
    return res.invoke();
  }

  public static void fpc_init_typed_consts_helper()
  {
  }

}
