package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Multithreaded match finder state of the LZMA encoder, referenced by the SBLzmaCommon frames.
 */
public class TElMatchFinderMt extends TObject
{
}
