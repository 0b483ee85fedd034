/*
 * An empty final class: it has no fields and only a public no-argument constructor.
 */
package obnorix.PDF;

public final class PDFBBoxJava
{
    public PDFBBoxJava()
    {
    }
}
