/*
 * Holds a CPS URI string and a user notice object created in the constructor and owned by this
 * qualifier. getUserNotice returns that same instance, so callers edit it in place. Destroy frees
 * it and releases the string.
 */
package obnorix.Base;

import org.freepascal.rtl.system;

public class TElSinglePolicyQualifier extends TSBBaseObject {

static
{
	fpc_init_typed_consts_helper();
}

protected String FCPSURI;
protected TElUserNotice FUserNotice;


public TElSinglePolicyQualifier()
{
	super();
	FUserNotice = new TElUserNotice();
}

public void Destroy()
{
	{ Object[] t = new Object[1]; t[0]=
	FUserNotice; SBUtils.freeAndNil(t); FUserNotice = (TElUserNotice)t[0];};
	{ String[] t = new String[1]; system.fpc_initialize_array_unicodestring(t,0); t[0]=
	FCPSURI; SBUtils.releaseString(t); FCPSURI = t[0];};
	super.Destroy();
	return;
}

public String getCPSURI()
{
	String result;
	result = "";
	result = FCPSURI;
	return result;
}

public void setCPSURI(String value)
{
	FCPSURI = value;
}

public TElUserNotice getUserNotice()
{
	TElUserNotice result;
	result = null;
	result = FUserNotice;
	return result;
}

public static void fpc_init_typed_consts_helper()
{
}

}
