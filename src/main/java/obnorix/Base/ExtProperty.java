package obnorix.Base;

/** Marks a getter that the code generator exposed as a property of the Pascal class. */
public @interface ExtProperty
{
}
