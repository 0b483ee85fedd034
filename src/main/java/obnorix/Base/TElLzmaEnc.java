package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * LZMA encoder state, referenced by the SBLzmaEnc frames.
 */
public class TElLzmaEnc extends TObject
{
}
