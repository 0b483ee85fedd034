package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Length coder of the LZMA encoder, kept in TElSaveState snapshots.
 */
public class TElLenPriceEnc extends TObject
{
}
