package obnorix.PDF;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStringList;

/**
 * This class keeps properties of UR transform parameters.
 *
 */
public class TElPDFURProperties extends TObject {
  /**
   * This property allows to use a list of annotation rights.
   */
  public final TElStringList getAnnotationRights() {
    // The list is created on first read, so this getter never returns null and callers can add
    // items to the returned list directly.
    Object result = null;
    if (FAnnotationRights == null) {
      FAnnotationRights = new TElStringList();
    }
    result = FAnnotationRights;
    return (TElStringList)result;
  }

  /**
   * This property allows to use a list of document rights.
   */
  public final TElStringList getDocumentRights() {
    // The list is created on first read; the returned list is the stored instance, so changes to
    // it are kept.
    Object result = null;
    if (FDocumentRights == null) {
      FDocumentRights = new TElStringList();
    }
    result = FDocumentRights;
    return (TElStringList)result;
  }

  /**
   * This property allows to use a list of embedded file rights.
   */
  public final TElStringList getEmbeddedFileRights() {
    // The list is created on first read, so it exists even if no setter ran.
    Object result = null;
    if (FEmbeddedFileRights == null) {
      FEmbeddedFileRights = new TElStringList();
    }
    result = FEmbeddedFileRights;
    return (TElStringList)result;
  }

  /**
   * This property allows to use a list of extended form rights.
   */
  public final TElStringList getFormExRights() {
    // The list is created on first read, so it exists even if no setter ran.
    Object result = null;
    if (FFormExRights == null) {
      FFormExRights = new TElStringList();
    }
    result = FFormExRights;
    return (TElStringList)result;
  }

  /**
   * This property allows to use a list of form rights.
   */
  public final TElStringList getFormRights() {
    // The list is created on first read, so it exists even if no setter ran.
    Object result = null;
    if (FFormRights == null) {
      FFormRights = new TElStringList();
    }
    result = FFormRights;
    return (TElStringList)result;
  }

  /**
   * This property allows to use a list of signature rights.
   */
  public final TElStringList getSignatureRights() {
    // The list is created on first read, so it exists even if no setter ran.
    Object result = null;
    if (FSignatureRights == null) {
      FSignatureRights = new TElStringList();
    }
    result = FSignatureRights;
    return (TElStringList)result;
  }

  /**
   * This property allows to use a list of annotation rights.
   */
  public final void setAnnotationRights(TElStringList value) {
    // The setter copies the contents of value into the held list through assign and does not keep
    // value itself, so the caller still owns value.
    if (FAnnotationRights == null) {
      FAnnotationRights = new TElStringList();
    }
    FAnnotationRights.assign(value);
  }

  /**
   * This property allows to use a list of document rights.
   */
  public final void setDocumentRights(TElStringList value) {
    // The setter copies value into the held list and does not take ownership of it.
    if (FDocumentRights == null) {
      FDocumentRights = new TElStringList();
    }
    FDocumentRights.assign(value);
  }

  /**
   * This property allows to use a list of embedded file rights.
   */
  public final void setEmbeddedFileRights(TElStringList value) {
    // The setter copies value into the held list and does not take ownership of it.
    if (FEmbeddedFileRights == null) {
      FEmbeddedFileRights = new TElStringList();
    }
    FEmbeddedFileRights.assign(value);
  }

  /**
   * This property allows to use a list of extended form rights.
   */
  public final void setFormExRights(TElStringList value) {
    // The setter copies value into the held list and does not take ownership of it.
    if (FFormExRights == null) {
      FFormExRights = new TElStringList();
    }
    FFormExRights.assign(value);
  }

  /**
   * This property allows to use a list of form rights.
   */
  public final void setFormRights(TElStringList value) {
    // The setter copies value into the held list and does not take ownership of it.
    if (FFormRights == null) {
      FFormRights = new TElStringList();
    }
    FFormRights.assign(value);
  }

  /**
   * This property allows to use a list of signature rights.
   */
  public final void setSignatureRights(TElStringList value) {
    // The setter copies value into the held list and does not take ownership of it.
    if (FSignatureRights == null) {
      FSignatureRights = new TElStringList();
    }
    FSignatureRights.assign(value);
  }

  protected TElStringList FAnnotationRights;

  protected TElStringList FDocumentRights;

  protected TElStringList FEmbeddedFileRights;

  protected TElStringList FFormExRights;

  protected TElStringList FFormRights;

  protected TElStringList FSignatureRights;

  protected String FMessage;

  protected boolean FP;

  /**
   * All lists start as null and are created by the first get or set call.
   */
  public TElPDFURProperties() {
    super();
    FAnnotationRights = null;
    FDocumentRights = null;
    FEmbeddedFileRights = null;
    FFormExRights = null;
    FFormRights = null;
    FSignatureRights = null;
    FMessage = SBStrUtils.EmptyString;
    FP = false;
  }

  @Override
  public void Destroy() {
    // Each list is freed and its field set to null, so a list that was never created is passed as
    // null.
    Object[] documentRightsRef = new Object[] { FDocumentRights };
    SBUtils.freeAndNil(documentRightsRef);
    FDocumentRights = (TElStringList)documentRightsRef[0];
    Object[] formRightsRef = new Object[] { FFormRights };
    SBUtils.freeAndNil(formRightsRef);
    FFormRights = (TElStringList)formRightsRef[0];
    Object[] formExRightsRef = new Object[] { FFormExRights };
    SBUtils.freeAndNil(formExRightsRef);
    FFormExRights = (TElStringList)formExRightsRef[0];
    Object[] annotationRightsRef = new Object[] { FAnnotationRights };
    SBUtils.freeAndNil(annotationRightsRef);
    FAnnotationRights = (TElStringList)annotationRightsRef[0];
    Object[] signatureRightsRef = new Object[] { FSignatureRights };
    SBUtils.freeAndNil(signatureRightsRef);
    FSignatureRights = (TElStringList)signatureRightsRef[0];
    Object[] embeddedFileRightsRef = new Object[] { FEmbeddedFileRights };
    SBUtils.freeAndNil(embeddedFileRightsRef);
    FEmbeddedFileRights = (TElStringList)embeddedFileRightsRef[0];
    // The message is released through the same by-reference pattern so that FMessage receives
    // whatever releaseString leaves in the slot.
    String[] messageRef = new String[1];
    system.fpc_initialize_array_unicodestring(messageRef, 0);
    messageRef[0] = FMessage;
    SBUtils.releaseString(messageRef);
    FMessage = messageRef[0];
    super.Destroy();
  }

  /**
   * This property allows to use a message.
   *
   * Default value: ""
   */
  public String getMessage() {
    String result = "";
    result = FMessage;
    return result;
  }

  /**
   * This property allows to use a message.
   *
   * Default value: ""
   */
  public void setMessage(String value) {
    FMessage = value;
  }

  /**
   * This property allows to use the P flag.
   *
   * Default value: false
   */
  public boolean getP() {
    boolean result = false;
    result = FP;
    return result;
  }

  /**
   * This property allows to use the P flag.
   *
   * Default value: false
   */
  public void setP(boolean value) {
    FP = value;
  }

}
