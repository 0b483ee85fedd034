package obnorix.PDF;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

import obnorix.Base.SBStrUtils;
import obnorix.Base.SBUtils;
import obnorix.Base.TElStringList;

// Represents an extended signature field properties structure
// providing access to PDF-specific field properties.
public class TElPDFSignatureInfo extends TObject 
{


  /**
   * FFullFieldName is the only name field that is not initialised. Until it is set, it is null
   * rather than empty.
   */
  String FFieldName = SBStrUtils.EmptyString;
  String FFullFieldName;
  int FFieldFlags;
  String FMappingName = SBStrUtils.EmptyString;
  String FAlternateName = SBStrUtils.EmptyString;
  TElPDFObject FAnnotObject;
  /**
   * FRequiredConstraints, FRequiredLockAction and FRequiredAllowedChanges are numeric codes whose
   * meanings are set where they are filled in. A lock action of 255 is the initial value set by
   * the constructor.
   */
  int FRequiredConstraints;
  String FRequiredFilter;
  TElStringList FRequiredSubfilters;
  /**
   * Starts as an empty array, never null, so callers can iterate it without a null check.
   */
  int[] FRequiredDigestAlgorithms;
  TElStringList FRequiredReasons;
  String FTSPURL;
  boolean FTimestampRequired;
  TElStringList FLegalAttestations;
  boolean FAddRevInfo;
  int FHeight;
  int FWidth;
  int FOffsetX;
  int FOffsetY;
  int FPage;
  boolean FInvisible;
  short FRequiredLockAction;
  TElStringList FRequiredLockFields;
  short FRequiredAllowedChanges;

  // Returns field name.
  public String getFieldName()
  {
    return FFieldName;
  }

  // Returns full field name.
  public String getFullFieldName()
  {
    return FFullFieldName;
  }

  // Returns field flags.
  public int getFieldFlags()
  {
    return FFieldFlags;
  }

  // Returns mapping name of the field.
  public String getMappingName()
  {
    return FMappingName;
  }

  // Returns alternate name of the field.
  public String getAlternateName()
  {
    return FAlternateName;
  }

  // Returns required value of signer certificate constraints.
  public int getRequiredConstraints()
  {
    return FRequiredConstraints;
  }

  // Returns required value of Filter dictionary entry.
  public String getRequiredFilter()
  {
    return FRequiredFilter;
  }

  // Returns required values of SubFilter dictionary entry.
  public TElStringList getRequiredSubfilters()
  {
    // Returns the owned list itself rather than a copy. This object frees it in Destroy, so it
    // must not be used after that point.
    return FRequiredSubfilters;
  }

  // Returns required set of allowed digest algorithms.
  public int[] getRequiredDigestAlgorithms()
  {
    return FRequiredDigestAlgorithms;
  }

  // Returns required set of signing reasons.
  public TElStringList getRequiredReasons()
  {
    return FRequiredReasons;
  }

  // Returns required lock action.
  public short getRequiredLockAction()
  {
    return FRequiredLockAction;
  }

  // Returns required set of lock fields.
  public TElStringList getRequiredLockFields()
  {
    return FRequiredLockFields;
  }

  // Returns required allowed document changes option.
  public short getRequiredAllowedChanges()
  {
    return FRequiredAllowedChanges;
  }

  // Returns URL of TSP service signature timestamps must be taken from.
  public String getTSPURL()
  {
    return FTSPURL;
  }

  // Returns if timestamping of signatures is required. The timestamp should be obtained
  // from the URL returned by getTSPURL.
  public boolean getTimestampRequired()
  {
    return FTimestampRequired;
  }

  // Returns the list of required legal attestations.
  public TElStringList getLegalAttestations()
  {
    return FLegalAttestations;
  }

  // Returns if long-term information should be added to signatures.
  public boolean getAddRevInfo()
  {
    return FAddRevInfo;
  }

  // Height of the signature field.
  public int getHeight()
  {
    return FHeight;
  }

  // Width of the signature field.
  public int getWidth()
  {
    return FWidth;
  }

  // Left offset of the signature field.
  public int getOffsetX()
  {
    return FOffsetX;
  }

  // Bottom offset of the signature field.
  public int getOffsetY()
  {
    return FOffsetY;
  }

  // Page number of the signature field.
  public int getPage()
  {
    return FPage;
  }

  // Specifies if the annotation of the signature field is invisible or not.
  public boolean getInvisible()
  {
    return FInvisible;
  }

  /**
   * Every list and array starts empty, never null, and every number starts at zero, except the
   * lock action, which starts at 255.
   */
  public TElPDFSignatureInfo()
  {
    super();
    FFieldFlags = 0;
    FRequiredConstraints = 0;
    FRequiredFilter = SBStrUtils.EmptyString;
    FRequiredSubfilters = new TElStringList();
    FRequiredDigestAlgorithms = new int[0];
    FRequiredReasons = new TElStringList();
    FTSPURL = SBStrUtils.EmptyString;
    FTimestampRequired = false;
    FLegalAttestations = new TElStringList();
    FAddRevInfo = false;
    FHeight = 0;
    FWidth = 0;
    FOffsetX = 0;
    FOffsetY = 0;
    FPage = 0;
    FInvisible = false;
    FRequiredLockAction = 255;
    FRequiredLockFields = new TElStringList();
    FRequiredAllowedChanges = 0;
  }

  @Override
  public void Destroy()
  {
    {
      // Owned lists are freed through freeAndNil so that each field is nulled afterwards. Lists
      // that were handed out by the getters become unusable at this point.
      Object[] __temp_c = new Object[1];
      __temp_c[0] = FRequiredSubfilters;
      SBUtils.freeAndNil(__temp_c);
      FRequiredSubfilters = (TElStringList)__temp_c[0];
    };
    {
      Object[] __temp_c = new Object[1];
      __temp_c[0] = FRequiredReasons;
      SBUtils.freeAndNil(__temp_c);
      FRequiredReasons = (TElStringList)__temp_c[0];
    };
    {
      Object[] __temp_c = new Object[1];
      __temp_c[0] = FLegalAttestations;
      SBUtils.freeAndNil(__temp_c);
      FLegalAttestations = (TElStringList)__temp_c[0];
    };
    {
      Object[] __temp_c = new Object[1];
      __temp_c[0] = FRequiredLockFields;
      SBUtils.freeAndNil(__temp_c);
      FRequiredLockFields = (TElStringList)__temp_c[0];
    };
    {
      // FFullFieldName is not released here, unlike the other strings.
      String[] __temp_r = new String[1];
      system.fpc_initialize_array_unicodestring(__temp_r, 0);
      __temp_r[0] = FFieldName;
      SBUtils.releaseString(__temp_r);
      FFieldName = __temp_r[0];
    };
    {
      String[] __temp_r = new String[1];
      system.fpc_initialize_array_unicodestring(__temp_r, 0);
      __temp_r[0] = FMappingName;
      SBUtils.releaseString(__temp_r);
      FMappingName = __temp_r[0];
    };
    {
      String[] __temp_r = new String[1];
      system.fpc_initialize_array_unicodestring(__temp_r, 0);
      __temp_r[0] = FAlternateName;
      SBUtils.releaseString(__temp_r);
      FAlternateName = __temp_r[0];
    };
    {
      String[] __temp_r = new String[1];
      system.fpc_initialize_array_unicodestring(__temp_r, 0);
      __temp_r[0] = FRequiredFilter;
      SBUtils.releaseString(__temp_r);
      FRequiredFilter = __temp_r[0];
    };
    {
      String[] __temp_r = new String[1];
      system.fpc_initialize_array_unicodestring(__temp_r, 0);
      __temp_r[0] = FTSPURL;
      SBUtils.releaseString(__temp_r);
      FTSPURL = __temp_r[0];
    };
    {
      int[][] __temp_r = new int[1][];
      system.fpc_initialize_array_dynarr(__temp_r, 0);
      __temp_r[0] = FRequiredDigestAlgorithms;
      SBUtils.releaseArray(__temp_r);
      FRequiredDigestAlgorithms = __temp_r[0];
    };
    super.Destroy();
  }


  static {
    fpc_init_typed_consts_helper();
  }
  public static void fpc_init_typed_consts_helper()
  {

  }
}
