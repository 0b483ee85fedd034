package obnorix.Base;

/*
 * 
 *   Base software license class.
**/
public class TElSwSBaseLicenseInformation extends TSBBaseObject
{
}
