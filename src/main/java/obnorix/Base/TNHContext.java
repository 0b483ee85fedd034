/*
 * Holds a record with a key, a data buffer, two int counters and a long array. fpcDeepCopy assigns
 * every field of this record into the argument, so both records then share the same array objects.
 */
package obnorix.Base;

import org.freepascal.rtl.FpcBaseRecordType;

// Defines the `TNHContext` record type.
//
public final class TNHContext extends FpcBaseRecordType {

  static {
    fpc_init_typed_consts_helper();
  }

  @Override
  public final void fpcDeepCopy(FpcBaseRecordType source) {
    final TNHContext sourceCasted = (TNHContext) source;
    sourceCasted.NH_Key = NH_Key;
    sourceCasted.Data = Data;
    sourceCasted.Next_Data_Empty = Next_Data_Empty;
    sourceCasted.Bytes_Hashed = Bytes_Hashed;
    sourceCasted.State = State;
  }

  /**
   * Replaces the three arrays with zero-length ones but leaves both int counters as they were.
   */
  public final void fpcInitializeRec() {
    NH_Key = new byte[0];
    Data = new byte[0];
    State = new long[0];
  }

  public static void fpc_init_typed_consts_helper() {
  }

  public byte NH_Key[];
  public byte Data[];
  public int Next_Data_Empty;
  public int Bytes_Hashed;
  public long State[];

}
