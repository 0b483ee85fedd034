/*
 * Working stand-in for the Free Pascal JVM runtime (org.freepascal.rtl), written from its callers
 * in this project.
 */
package org.freepascal.rtl;

/**
 * Root of the Pascal class tree: owners call Free(), which runs the Destroy() chain of overrides.
 */
public class TObject
{
	public TObject()
	{
	}

	/** Releases what the object owns; subclasses override and end with super.Destroy(). */
	public void Destroy()
	{
	}

	public void Free()
	{
		Destroy();
	}
}
