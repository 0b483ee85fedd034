package obnorix.Base;

/** Windows system store location, in CERT_SYSTEM_STORE_* order. */
public enum TSBStorageAccessType
{
	atCurrentService,
	atCurrentUser,
	atCurrentUserGroupPolicy,
	atLocalMachine,
	atLocalMachineEnterprise,
	atLocalMachineGroupPolicy,
	atServices,
	atUsers;

	public int fpcOrdinal()
	{
		return ordinal();
	}
}
