package obnorix.SSLCommon;

import obnorix.Base.ArrayList;
import obnorix.Base.TSBBaseObject;

/**
 * The hello extensions one side sends or has received. Server marks the set that holds what a
 * server sends, so that each extension reads and writes the server's wire form.
 */
public class TElCustomSSLExtensions extends TSBBaseObject
{
	protected ArrayList FList = new ArrayList();
	protected TElServerNameSSLExtension FServerName;
	protected TElECCurvesSSLExtension FECCurves;
	protected TElECPointsSSLExtension FECPoints;
	protected TElSignatureAlgorithmsSSLExtension FSignatureAlgorithms;
	protected TElRenegotiationInfoSSLExtension FRenegotiationInfo;
	protected TElSupportedVersionsSSLExtension FSupportedVersions;
	protected TElAppLayerProtocolNegotiationSSLExtension FALPN;

	public TElCustomSSLExtensions(boolean server)
	{
		super();
		FServerName = (TElServerNameSSLExtension) add(new TElServerNameSSLExtension(), server);
		FECCurves = (TElECCurvesSSLExtension) add(new TElECCurvesSSLExtension(), server);
		FECPoints = (TElECPointsSSLExtension) add(new TElECPointsSSLExtension(), server);
		FSignatureAlgorithms = (TElSignatureAlgorithmsSSLExtension) add(new TElSignatureAlgorithmsSSLExtension(), server);
		FRenegotiationInfo = (TElRenegotiationInfoSSLExtension) add(new TElRenegotiationInfoSSLExtension(), server);
		add(new TElExtendedMasterSecretSSLExtension(), server);
		FSupportedVersions = (TElSupportedVersionsSSLExtension) add(new TElSupportedVersionsSSLExtension(), server);
		FALPN = (TElAppLayerProtocolNegotiationSSLExtension) add(new TElAppLayerProtocolNegotiationSSLExtension(), server);
	}

	protected final TElCustomSSLExtension add(TElCustomSSLExtension ext, boolean server)
	{
		ext.setServer(server);
		FList.add_2(ext);
		return ext;
	}

	public final int getCount()
	{
		return FList.getCount();
	}

	public final TElCustomSSLExtension getExtension(int index)
	{
		return (TElCustomSSLExtension) FList.getItem(index);
	}

	/** The extension of the given wire type, or null when this set has no such extension. */
	public final TElCustomSSLExtension findExtension(int extensionType)
	{
		for (int i = 0; i < getCount(); i++)
			if (getExtension(i).getExtensionType() == extensionType)
				return getExtension(i);
		return null;
	}

	/** Disables and empties every extension, as before a hello is read into the set. */
	public void clear()
	{
		for (int i = 0; i < getCount(); i++)
		{
			getExtension(i).clear();
			getExtension(i).setEnabled(false);
		}
	}

	public TElServerNameSSLExtension getServerName()
	{
		return FServerName;
	}

	public TElECCurvesSSLExtension getECCurves()
	{
		return FECCurves;
	}

	public TElECPointsSSLExtension getECPoints()
	{
		return FECPoints;
	}

	public TElSignatureAlgorithmsSSLExtension getSignatureAlgorithms()
	{
		return FSignatureAlgorithms;
	}

	public TElRenegotiationInfoSSLExtension getRenegotiationInfo()
	{
		return FRenegotiationInfo;
	}

	public TElSupportedVersionsSSLExtension getSupportedVersions()
	{
		return FSupportedVersions;
	}

	public TElAppLayerProtocolNegotiationSSLExtension getALPN()
	{
		return FALPN;
	}

	@Override
	public void Destroy()
	{
		for (int i = 0; i < getCount(); i++)
			getExtension(i).Free();
		super.Destroy();
	}
}
