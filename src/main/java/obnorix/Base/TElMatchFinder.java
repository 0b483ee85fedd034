package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Match finder state of the LZMA encoder, referenced by the SBLzmaCommon frames.
 */
public class TElMatchFinder extends TObject
{
}
