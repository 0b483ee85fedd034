/*
 * Holds a policy identifier and an owned list of TElSinglePolicyQualifier objects. The setter
 * stores a clone of the identifier, but the getter returns the stored array itself. The qualifier
 * count grows by appending new empty qualifiers and shrinks by freeing them from the end. Destroy
 * frees every remaining qualifier before the list.
 */
package obnorix.Base;

public class TElSinglePolicyInformation extends TSBBaseObject {

static
{
	fpc_init_typed_consts_helper();
}

protected byte[] FPolicyIdentifier;
protected ArrayList FPolicyQualifiers;


public TElSinglePolicyInformation()
{
	super();
	FPolicyQualifiers = new ArrayList();
}

public final void setPolicyIdentifier(byte[] value)
{
	FPolicyIdentifier = SBUtils.cloneArray(value);
}

public final int getQualifierCount()
{
	int result;
	result = 0;
	result = FPolicyQualifiers.getCount();
	return result;
}

/**
 * Resizing keeps the qualifiers at lower indexes. Going from 3 to 1 frees and removes index 2,
 * then index 1, while going from 1 to 3 appends two new empty qualifiers.
 */
public final void setQualifierCount(int value)
{
	if(FPolicyQualifiers.getCount()<=value)
	{
		while(FPolicyQualifiers.getCount() <value)
			FPolicyQualifiers.add_2(new TElSinglePolicyQualifier());
	}
	else
		while(FPolicyQualifiers.getCount() >value){
						((TElSinglePolicyQualifier)FPolicyQualifiers.getItem(FPolicyQualifiers.getCount() -1)).Free();
						FPolicyQualifiers.removeAt(FPolicyQualifiers.getCount() -1);
					}
}

public final TElSinglePolicyQualifier getPolicyQualifier(int index)
{
	TElSinglePolicyQualifier result;
	result = null;
	result = (TElSinglePolicyQualifier)FPolicyQualifiers.getItem(index);
	return result;
}

@Override
public void Destroy()
{
	int i;

	for(i=0;i<=FPolicyQualifiers.getCount() -1;i++)
		((TElSinglePolicyQualifier)FPolicyQualifiers.getItem(i)).Free();
	{ Object[] t = new Object[1]; t[0]=
	FPolicyQualifiers; SBUtils.freeAndNil(t); FPolicyQualifiers = (ArrayList)t[0];};
	super.Destroy();
	return;
}

public byte[] getPolicyIdentifier()
{
	byte[] result;
	result = new byte[0];
	result = FPolicyIdentifier;
	return result;
}

public static void fpc_init_typed_consts_helper()
{
}

}
