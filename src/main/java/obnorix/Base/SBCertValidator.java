package obnorix.Base;

import java.util.Date;

/** Helpers of the certificate validator, shared with its logger and the storages. */
public final class SBCertValidator
{
	/** Reason bits 0x4 (not yet valid) and 0x8 (expired) of Certificate at moment At. */
	public static int dateReason(TElX509Certificate Certificate, Date At)
	{
		int r = 0;
		if (SBUtils.dateTimeAfter(Certificate.getValidFrom(), At))
			r |= 0x4;
		if (SBUtils.dateTimeBefore(Certificate.getValidTo(), At))
			r |= 0x8;
		return r;
	}

	/**
	 * RFC 5280 name constraints: every name of Certificate (its subject and its alternative
	 * names) lies in some permitted subtree of its kind, when there are any, and in no excluded one.
	 */
	public static boolean satisfiesNameConstraints(TElX509Certificate Certificate, TElNameConstraintsExtension NC)
	{
		TElGeneralNames names = new TElGeneralNames();
		try
		{
			if (Certificate.getSubjectRDN().getCount() > 0)
			{
				TElGeneralName subject = names.getName(names.add());
				subject.setNameType(TSBGeneralName.gnDirectoryName);
				subject.getDirectoryName().assign(Certificate.getSubjectRDN());
			}
			if ((Certificate.getExtensions().getIncluded() & SBX509Ext.ceSubjectAlternativeName) != 0)
			{
				TElGeneralNames alt = Certificate.getExtensions().getSubjectAlternativeName().getContent();
				for (int i = 0; i < alt.getCount(); i++)
					names.getName(names.add()).assign(alt.getName(i));
			}
			for (int i = 0; i < names.getCount(); i++)
			{
				TElGeneralName n = names.getName(i);
				boolean typed = false;
				boolean permitted = false;
				for (int j = 0; j < NC.getPermittedCount(); j++)
					if (NC.getPermittedSubtree(j).getBase().getNameType() == n.getNameType())
					{
						typed = true;
						permitted |= within(n, NC.getPermittedSubtree(j).getBase());
					}
				if (typed && !permitted)
					return false;
				for (int j = 0; j < NC.getExcludedCount(); j++)
					if (NC.getExcludedSubtree(j).getBase().getNameType() == n.getNameType() && within(n, NC.getExcludedSubtree(j).getBase()))
						return false;
			}
			return true;
		}
		finally
		{
			names.Free();
		}
	}

	/** Whether name lies in the subtree with base Base (both of the same kind). */
	static boolean within(TElGeneralName Name, TElGeneralName Base)
	{
		switch (Name.getNameType())
		{
			case gnDNSName:
				return inDomain(Name.getDNSName(), Base.getDNSName());
			case gnRFC822Name:
			{
				String mail = Name.getRFC822Name().toLowerCase();
				String b = Base.getRFC822Name().toLowerCase();
				if (b.indexOf('@') >= 0)
					return mail.equals(b);
				String host = mail.substring(mail.indexOf('@') + 1);
				return b.startsWith(".") ? host.endsWith(b) : host.equals(b);
			}
			case gnUniformResourceIdentifier:
			{
				java.net.URI uri = java.net.URI.create(Name.getUniformResourceIdentifier());
				String b = Base.getUniformResourceIdentifier().toLowerCase();
				return uri.getHost() != null && (b.startsWith(".") ? inDomain(uri.getHost(), b) : uri.getHost().equalsIgnoreCase(b));
			}
			case gnIPAddress:
			{
				byte[] ip = Name.getIpAddressBytes();
				byte[] net = Base.getIpAddressBytes();
				if (net.length != 2 * ip.length)
					return false;
				for (int i = 0; i < ip.length; i++)
					if ((ip[i] & net[ip.length + i]) != (net[i] & net[ip.length + i]))
						return false;
				return true;
			}
			case gnDirectoryName:
			{
				TElRelativeDistinguishedName dn = Name.getDirectoryName();
				TElRelativeDistinguishedName b = Base.getDirectoryName();
				if (b.getCount() > dn.getCount())
					return false;
				for (int i = 0; i < b.getCount(); i++)
					if (!SBUtils.compareContent(dn.getOID(i), b.getOID(i))
						|| !SBRDN.getNormalizedRDNStringValue(dn, i).equals(SBRDN.getNormalizedRDNStringValue(b, i)))
						return false;
				return true;
			}
			default:
				return false;
		}
	}

	/** host is base or a subdomain of it ("example.com" or ".example.com" bases alike). */
	static boolean inDomain(String host, String base)
	{
		String h = host.toLowerCase();
		String b = base.toLowerCase();
		if (b.startsWith("."))
			return h.endsWith(b);
		return h.equals(b) || h.endsWith("." + b);
	}

	public static String boolToStr(boolean Value, boolean UseBoolStrs)
	{
		return UseBoolStrs ? (Value ? "True" : "False") : (Value ? "-1" : "0");
	}

	public static String dateTimeToStr(Date Value)
	{
		return Value == null ? "" : SBUtils.dateTimeToString(Value);
	}

	/** Subject, issuer and serial, enough to tell the certificates of a log apart. */
	public static String getCertIdentifierForLogger(TElX509Certificate Certificate)
	{
		if (Certificate == null)
			return "none";
		return "subject: " + Certificate.getSubjectRDN().saveToDNString() + ", issuer: " + Certificate.getIssuerRDN().saveToDNString()
			+ ", serial: " + SBUtils.binaryToString(Certificate.getSerialNumber());
	}
}
