package obnorix.XMLSecurity;

import org.freepascal.rtl.TObject;

import obnorix.Base.TElCustomCryptoProvider;
import obnorix.Base.TElCustomCryptoProviderManager;
import obnorix.PGP.TElPGPCustomPublicKey;
import obnorix.PGP.TElPGPCustomSecretKey;
import obnorix.PGP.TElPGPPublicKey;
import obnorix.PGP.TElPGPPublicSubkey;
import obnorix.PGP.TElPGPSecretKey;
import obnorix.PGP.TElPGPSecretSubkey;
import obnorix.XML.EElXMLSecurityError;
import obnorix.XML.SBXMLDefs;
import obnorix.XML.SBXMLUtils;
import obnorix.XML.TElXMLCustomFormatter;
import obnorix.XML.TElXMLDOMDocument;
import obnorix.XML.TElXMLDOMElement;
import obnorix.XML.TElXMLDOMNode;

/**
 * ds:PGPData: the key ID and an OpenPGP key material packet (public or secret, key or subkey; a
 * secret one is written as its public packet). A key read from XML is owned and freed here.
 */
public class TElXMLKeyInfoPGPData extends TElXMLKeyInfoData
{
	protected TElPGPCustomPublicKey FPublicKey;
	protected TElPGPCustomSecretKey FSecretKey;
	protected byte[] FKeyID = new byte[0];
	protected boolean FIncludeKeyValue;
	protected TObject FOwnedKey;

	public TElXMLKeyInfoPGPData(boolean ownResources, TElCustomCryptoProviderManager manager, TElCustomCryptoProvider provider)
	{
		super(ownResources, manager, provider);
	}

	@Override
	public void Destroy()
	{
		if (FOwnedKey != null)
			FOwnedKey.Free();
		super.Destroy();
	}

	public TElPGPCustomPublicKey getPublicKey()
	{
		return FPublicKey;
	}

	public TElPGPCustomSecretKey getSecretKey()
	{
		return FSecretKey;
	}

	public boolean getIncludeKeyValue()
	{
		return FIncludeKeyValue;
	}

	/**
	 * Takes the key ID from the key held.
	 */
	public final void update()
	{
		TElPGPCustomPublicKey k = FPublicKey != null ? FPublicKey : FSecretKey != null ? FSecretKey.getPublicKey() : null;
		if (k != null)
			FKeyID = k.getKeyID();
	}

	@Override
	protected void loadFromXML(TElXMLDOMNode node)
	{
		TElXMLDOMElement el = (TElXMLDOMElement)node;
		TElXMLDOMElement id = SBXMLSec.findChildElementSig(el, "PGPKeyID");
		if (id != null)
			FKeyID = SBXMLUtils.convertFromBase64String(SBXMLUtils.getTextFromXMLElement(id));
		TElXMLDOMElement p = SBXMLSec.findChildElementSig(el, "PGPKeyPacket");
		if (p == null)
			return;
		byte[] packet = SBXMLUtils.convertFromBase64String(SBXMLUtils.getTextFromXMLElement(p));
		int[] tag = { 6 };
		byte[] body = readPacket(packet, tag);
		switch (tag[0])
		{
			case 5: case 7:
				FSecretKey = tag[0] == 5 ? new TElPGPSecretKey() : new TElPGPSecretSubkey();
				FOwnedKey = FSecretKey;
				FSecretKey.loadFromBuffer(body);
				break;
			case 6: case 14:
				FPublicKey = tag[0] == 6 ? new TElPGPPublicKey() : new TElPGPPublicSubkey();
				FOwnedKey = FPublicKey;
				FPublicKey.loadFromBuffer(body);
				break;
			default:
				throw new EElXMLSecurityError(725777, "Invalid key data.");
		}
	}

	@Override
	protected TElXMLDOMNode saveToXML(TElXMLDOMDocument document, TElXMLCustomFormatter formatter)
	{
		TElXMLDOMElement result = document.createElementNS(SBXMLDefs.xmlSignatureNamespace, "PGPData");
		if (FKeyID.length > 0)
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result,
				document.createElementNS(SBXMLDefs.xmlSignatureNamespace, "PGPKeyID"), SBXMLUtils.convertToBase64String(FKeyID), (short)1);
		// only the public key goes out, also when the key held is a secret one
		TElPGPCustomPublicKey k = FPublicKey != null ? FPublicKey : FSecretKey != null ? FSecretKey.getPublicKey() : null;
		byte[] packet = k == null ? null : writePacket(k instanceof TElPGPPublicSubkey ? 14 : 6, k.saveToBuffer());
		if (packet != null)
			TElXMLCustomFormatter.appendElementWithText(TElXMLCustomFormatter.class, formatter, result,
				document.createElementNS(SBXMLDefs.xmlSignatureNamespace, "PGPKeyPacket"), SBXMLUtils.convertToBase64String(packet), (short)1);
		return result;
	}

	// the body of an old or new format OpenPGP packet (RFC 4880 4.2); tag gets its tag
	private static byte[] readPacket(byte[] p, int[] tag)
	{
		if (p.length < 2 || (p[0] & 0x80) == 0)
			throw new EElXMLSecurityError(725777, "Invalid key data.");
		int pos, len;
		if ((p[0] & 0x40) != 0)
		{
			tag[0] = p[0] & 0x3f;
			int b = p[1] & 0xff;
			if (b < 192)
			{
				len = b;
				pos = 2;
			}
			else if (b < 224)
			{
				len = (b - 192 << 8) + (p[2] & 0xff) + 192;
				pos = 3;
			}
			else
			{
				len = (p[2] & 0xff) << 24 | (p[3] & 0xff) << 16 | (p[4] & 0xff) << 8 | p[5] & 0xff;
				pos = 6;
			}
		}
		else
		{
			tag[0] = (p[0] >> 2) & 0xf;
			int n = (p[0] & 3) == 3 ? 0 : 1 << (p[0] & 3);
			len = n == 0 ? p.length - 1 : 0;
			for (int i = 0; i < n; i++)
				len = len << 8 | p[1 + i] & 0xff;
			pos = 1 + n;
		}
		if (pos + len > p.length)
			throw new EElXMLSecurityError(725777, "Invalid key data.");
		return java.util.Arrays.copyOfRange(p, pos, pos + len);
	}

	// a new format packet
	private static byte[] writePacket(int tag, byte[] body)
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(0xC0 | tag);
		if (body.length < 192)
			out.write(body.length);
		else if (body.length < 8384)
		{
			out.write((body.length - 192 >> 8) + 192);
			out.write(body.length - 192);
		}
		else
		{
			out.write(255);
			for (int s = 24; s >= 0; s -= 8)
				out.write(body.length >> s);
		}
		out.write(body, 0, body.length);
		return out.toByteArray();
	}
}
