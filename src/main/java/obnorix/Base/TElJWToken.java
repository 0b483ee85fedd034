package obnorix.Base;

public class TElJWToken extends TSBBaseObject
{
	public final String getCompactEncoded()
	{
		String result;

		TElJsonObject validationHeader;

		validationHeader = (TElJsonObject)FHeader.clone_2();

		try
		{
			// Unsigned form: "alg" is "none" and the signature part is empty
			validationHeader.setStringValue("alg", "none");

			result = SBJWCrypto.base64UrlEncode(validationHeader.getText()) +
				"." +
				SBJWCrypto.base64UrlEncode(FClaims.getText()) +
				".";
			
			return result;
		}
		finally
		{
			Object[] headerRef = new Object[] { validationHeader };
			SBUtils.freeAndNil(headerRef);
		}
	}

	protected java.util.Date FExpiration;
	protected java.util.Date FIssuedAt;
	protected java.util.Date FNotBefore;
	protected boolean FUseValidity;
	protected double FValidityBegin;
	protected double FValidityEnd;
	protected String FAudience = SBStrUtils.EmptyString;
	protected String FID = SBStrUtils.EmptyString;
	protected String FIssuer = SBStrUtils.EmptyString;
	protected String FSubject = SBStrUtils.EmptyString;
	protected TElJWTokenClaims FClaimsInHeader;
	protected TElJsonObject FHeader;
	protected TElJsonObject FClaims;

	protected final boolean loadIsValueInHeader(String name)
	{
		return FHeader.valueExists(name);
	}

	protected final String loadStringValue(String name, boolean inHeader)
	{
		String result = SBStrUtils.EmptyString;

		if (!inHeader)
		{
			result = FClaims.getStringValue(name, SBStrUtils.EmptyString);
			FHeader.deleteValue(name);
		}
		else
		{
			result = FHeader.getStringValue(name, SBStrUtils.EmptyString);
			FClaims.deleteValue(name);
		}

		return result;
	}

	protected final java.util.Date loadDateTimeValue(String name, boolean inHeader)
	{
		java.util.Date result;

		if (!inHeader)
		{
			result = SBUtils.utcTimeToLocalTime(FClaims.getNumericDateValue(name, SBUtils.emptyDateTime()));
			FHeader.deleteValue(name);
		}
		else
		{
			result = SBUtils.utcTimeToLocalTime(FHeader.getNumericDateValue(name, SBUtils.emptyDateTime()));
			FClaims.deleteValue(name);
		}

		return result;
	}

	protected final void saveStringValue(String name, boolean inHeader, String value)
	{
		boolean isEmpty;

		isEmpty = SBStrUtils.stringIsEmpty(value);

		if (!inHeader)
		{
			if (!isEmpty)
			{
				FClaims.setStringValue(name, value);
			}
			else
			{
				FClaims.deleteValue(name);
			}

			FHeader.deleteValue(name);
		}
		else
		{
			if (!isEmpty)
			{
				FHeader.setStringValue(name, value);
			}
			else
			{
				FHeader.deleteValue(name);
			}

			FClaims.deleteValue(name);
		}
	}

	protected final void saveDateTimeValue(String name, boolean inHeader, java.util.Date value)
	{
		boolean isEmpty;

		isEmpty = SBUtils.isEmptyDateTime(value);

		if (!inHeader)
		{
			if (!isEmpty)
			{
				FClaims.setNumericDateValue(name, SBUtils.localTimeToUTCTime(value));
			}
			else
			{
				FClaims.deleteValue(name);
			}

			FHeader.deleteValue(name);
		}
		else
		{
			if (!isEmpty)
			{
				FHeader.setNumericDateValue(name, SBUtils.localTimeToUTCTime(value));
			}
			else
			{
				FHeader.deleteValue(name);
			}

			FClaims.deleteValue(name);
		}
	}

	public final void setAudience(String value)
	{
		FAudience = value;
		update();
	}

	public final void setExpiration(java.util.Date value)
	{
		FExpiration = value;
		update();
	}

	public final void setClaimsInHeader(TElJWTokenClaims value)
	{
		FClaimsInHeader.FAudience = value.FAudience;
		FClaimsInHeader.FIssuer = value.FIssuer;
		FClaimsInHeader.FSubject = value.FSubject;
		update();
	}

	public final void setID(String value)
	{
		FID = value;
		update();
	}

	public final void setIssuedAt(java.util.Date value)
	{
		FIssuedAt = value;
		update();
	}

	public final void setIssuer(String value)
	{
		FIssuer = value;
		update();
	}

	public final void setNotBefore(java.util.Date value)
	{
		FNotBefore = value;
		update();
	}

	public final void setSubject(String value)
	{
		FSubject = value;
		update();
	}

	public final void setUseValidity(boolean value)
	{
		FUseValidity = value;
		update();
	}

	public final void setValidityBegin(double value)
	{
		FValidityBegin = value;
		update();
	}

	public final void setValidityEnd(double value)
	{
		FValidityEnd = value;
		update();
	}

	protected final void update()
	{
		saveStringValue("aud", FClaimsInHeader.FAudience, FAudience);
		saveStringValue("iss", FClaimsInHeader.FIssuer, FIssuer);
		saveStringValue("sub", FClaimsInHeader.FSubject, FSubject);

		// Validity offsets are in minutes relative to the current time
		if (FUseValidity)
		{
			FIssuedAt = SBUtils.dateTimeNow();
			FNotBefore = SBUtils.dateTimeAddSeconds(FIssuedAt, SBJWCrypto.doubleToInteger(FValidityBegin * 60));
			FExpiration = SBUtils.dateTimeAddSeconds(FIssuedAt, SBJWCrypto.doubleToInteger(FValidityEnd * 60));
		}

		saveDateTimeValue("exp", false, FExpiration);
		saveDateTimeValue("nbf", false, FNotBefore);
		saveDateTimeValue("iat", false, FIssuedAt);
		saveStringValue("jti", false, FID);
		saveStringValue("typ", true, "JWT");
	}

	protected final boolean validityNotUsed()
	{
		return !FUseValidity;
	}

	public TElJWToken()
	{
		FClaimsInHeader = new TElJWTokenClaims(this);

		FExpiration = SBUtils.emptyDateTime();
		FIssuedAt = SBUtils.emptyDateTime();
		FNotBefore = SBUtils.emptyDateTime();

		FUseValidity = true;
		FValidityBegin = -1;
		FValidityEnd = 5;

		FHeader = new TElJsonObject();
		FHeader.setSortValues(false);

		FClaims = new TElJsonObject();
		FClaims.setSortValues(false);

		update();
	}

	@Override
	public void Destroy()
	{
		Object[] headerRef = new Object[] { FHeader };
		SBUtils.freeAndNil(headerRef);
		FHeader = (TElJsonObject)headerRef[0];
		Object[] claimsRef = new Object[] { FClaims };
		SBUtils.freeAndNil(claimsRef);
		FClaims = (TElJsonObject)claimsRef[0];

		String[] audienceRef = new String[] { FAudience };
		SBUtils.releaseString(audienceRef);
		FAudience = audienceRef[0];
		String[] idRef = new String[] { FID };
		SBUtils.releaseString(idRef);
		FID = idRef[0];
		String[] issuerRef = new String[] { FIssuer };
		SBUtils.releaseString(issuerRef);
		FIssuer = issuerRef[0];
		String[] subjectRef = new String[] { FSubject };
		SBUtils.releaseString(subjectRef);
		FSubject = subjectRef[0];

		Object[] claimsInHeaderRef = new Object[] { FClaimsInHeader };
		SBUtils.freeAndNil(claimsInHeaderRef);
		FClaimsInHeader = (TElJWTokenClaims)claimsInHeaderRef[0];

		super.Destroy();
	}

	public final boolean isValid()
	{
		java.util.Date now;
		boolean result;
		now = SBUtils.dateTimeNow();
		result = SBUtils.dateTimeAfter(now, FNotBefore) && SBUtils.dateTimeBefore(now, FExpiration);
		return result;
	}

	public final void loadFromJSON(TElJsonObject header, TElJsonObject claims)
	{
		if (header == null)
		{
			FHeader.clear();
		}
		else
		{
			FHeader.assign(header);
		}

		if (claims == null)
		{
			FClaims.clear();
		}
		else
		{
			FClaims.assign(claims);
		}

		FClaimsInHeader.FAudience = loadIsValueInHeader("aud");
		FClaimsInHeader.FIssuer = loadIsValueInHeader("iss");
		FClaimsInHeader.FSubject = loadIsValueInHeader("sub");

		FAudience = loadStringValue("aud", FClaimsInHeader.FAudience);
		FIssuer = loadStringValue("iss", FClaimsInHeader.FIssuer);
		FSubject = loadStringValue("sub", FClaimsInHeader.FSubject);

		FExpiration = loadDateTimeValue("exp", false);
		FIssuedAt = loadDateTimeValue("iat", false);
		FNotBefore = loadDateTimeValue("nbf", false);

		FID = loadStringValue("jti", false);

		update();
	}

	public final void saveToJSON(TElJsonObject header, TElJsonObject claims)
	{
		update();

		if (header != null)
		{
			header.assign(FHeader);
		}

		if (claims != null)
		{
			claims.assign(FClaims);
		}
	}

	public TElJsonObject getHeader()
	{
		return FHeader;
	}

	public TElJsonObject getClaims()
	{
		return FClaims;
	}

	public String getAudience()
	{
		return FAudience;
	}

	public String getIssuer()
	{
		return FIssuer;
	}

	public String getSubject()
	{
		return FSubject;
	}

	public TElJWTokenClaims getClaimsInHeader()
	{
		return FClaimsInHeader;
	}

	public String getID()
	{
		return FID;
	}

	public java.util.Date getExpiration()
	{
		return FExpiration;
	}

	public java.util.Date getIssuedAt()
	{
		return FIssuedAt;
	}

	public java.util.Date getNotBefore()
	{
		return FNotBefore;
	}

	public boolean getUseValidity()
	{
		return FUseValidity;
	}

	public double getValidityBegin()
	{
		return FValidityBegin;
	}

	public double getValidityEnd()
	{
		return FValidityEnd;
	}

	public static void fpc_init_typed_consts_helper()
	{
	}
}
