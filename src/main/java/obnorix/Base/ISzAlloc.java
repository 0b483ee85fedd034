package obnorix.Base;

import org.freepascal.rtl.TObject;

/**
 * Allocator handed to the LZMA routines: Alloc makes an array of the given array class and
 * length, Free releases one.
 */
public class ISzAlloc extends TObject
{
	public TAlloc Alloc = new TAlloc();
	public TFree Free = new TFree();
}
