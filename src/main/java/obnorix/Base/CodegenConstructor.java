package obnorix.Base;

/** Marks a constructor that the code generator made from a Pascal constructor. */
public @interface CodegenConstructor
{
}
