package obnorix.Base;

/**
 * Declares an empty final class with no fields or methods.
 */
public final class csCNS_11643_F {

}
