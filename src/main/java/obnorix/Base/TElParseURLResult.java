package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

/**
 * Plain record of the parts of a parsed URL: protocol, credentials, host, port, path, parameters
 * and anchor.
 */
public final class TElParseURLResult extends FpcBaseRecordType 
{
  public String Protocol;
  //ASCII string
  public String Username;
  //ASCII string
  public String Password;
  //ASCII string
  public String Host;
  //ASCII string
  public String Path;
  //ASCII string
  public String Anchor;
  //ASCII string
  public String Parameters;
  //ASCII string
  public short Port;
  
  
  /**
   * Copies every field into dest one by one; Java strings are immutable, so sharing them is enough
   * for a deep copy. dest must be a TElParseURLResult, or the cast throws ClassCastException.
   */
  public final void fpcDeepCopy(FpcBaseRecordType __dest) 
  {
    TElParseURLResult dest = (TElParseURLResult)__dest;
    dest.Protocol = this.Protocol;
    dest.Username = this.Username;
    dest.Password = this.Password;
    dest.Host = this.Host;
    dest.Path = this.Path;
    dest.Anchor = this.Anchor;
    dest.Parameters = this.Parameters;
    dest.Port = this.Port;
    
  }
  
  /**
   * Sets every string to empty and leaves Port as is, which is Java's default 0 for a new record.
   */
  public final void fpcInitializeRec() 
  {
    this.Protocol = "";
    this.Username = "";
    this.Password = "";
    this.Host = "";
    this.Path = "";
    this.Anchor = "";
    this.Parameters = "";
    
  }
  
  
  static
  {
    fpc_init_typed_consts_helper();
  }
  
   public static void fpc_init_typed_consts_helper() 
  {
  }


}
