package obnorix.XML;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

import obnorix.Base.TElFileStream;
import obnorix.Base.TElMemoryStream;

public class XMLDOMTest
{
	static final String DOC = "<?xml version=\"1.0\" encoding=\"%s\"?>\r\n<!DOCTYPE r [<!ENTITY e \"ent\">]>\n<!-- c -->\n<?pi data?>\n"
		+ "<r xmlns=\"urn:d\" xmlns:p=\"urn:p\" a='1' p:b=\"x &amp; y\">\n <p:c>t\u00e9xt \u20ac &lt; &e; &#65;<![CDATA[<raw>]]></p:c><d/><!--in-->\n</r>";

	static TElMemoryStream stream(byte[] data)
	{
		TElMemoryStream ms = new TElMemoryStream();
		ms.write(data, 0, data.length);
		ms.setPosition(0);
		return ms;
	}

	static TElXMLDOMDocument load(byte[] data)
	{
		TElXMLDOMDocument d = new TElXMLDOMDocument();
		d.loadFromStream(stream(data));
		return d;
	}

	static byte[] save(TElXMLDOMDocument d)
	{
		TElMemoryStream ms = new TElMemoryStream();
		d.saveToStream(ms);
		byte[] b = new byte[(int)ms.getLength()];
		ms.setPosition(0);
		ms.read(b, 0, b.length);
		return b;
	}

	@Test
	public void parseChangeSaveInSeveralEncodings() throws Exception
	{
		String[][] encodings = { { "UTF-8", "UTF-8" }, { "UTF-16", "UTF-16" }, { "ISO-8859-15", "ISO-8859-15" }, { "windows-1252", "windows-1252" } };
		for (String[] e : encodings)
		{
			TElXMLDOMDocument d = load(String.format(DOC, e[0]).getBytes(e[1]));
			TElXMLDOMElement r = d.getDocumentElement();
			assertEquals("urn:d", r.getNamespaceURI());
			assertEquals("x &amp; y", r.getAttributeNS("urn:p", "b"));
			assertEquals("t\u00e9xt \u20ac < ent A<raw>", TElXPathNode.stringValue(r.findNode("p:c")));
			TElXMLDOMElement n = d.createElementNS("urn:p", "p:n");
			n.setAttribute("k", SBXMLUtils.stringToXMLString("a<\"b"));
			SBXMLUtils.addTextToXMLElement(SBXMLUtils.stringToXMLString("1 < 2 & 3"), n);
			r.appendChild(n);
			r.removeChild(r.findNode("d"));
			byte[] out = save(d);
			TElXMLDOMDocument d2 = load(out);
			assertEquals(e[0], d.getOuterXMLCanonical((short)2), d2.getOuterXMLCanonical((short)2));
			assertEquals("a<\"b", SBXMLUtils.xmlStringToString(((TElXMLDOMElement)d2.getDocumentElement().findNode("p:n")).getAttribute("k")));
			File f = File.createTempFile("xmldom", ".xml");
			Files.write(f.toPath(), out);
			TElXMLDOMDocument d3 = new TElXMLDOMDocument();
			TElFileStream fs = new TElFileStream(f.getPath(), "r", false);
			d3.loadFromStream(fs);
			fs.Free();
			assertEquals(d2.getOuterXML(), d3.getOuterXML());
			if (new File("/usr/bin/xmllint").canExecute())
				assertEquals(0, new ProcessBuilder("/usr/bin/xmllint", "--noout", f.getPath()).inheritIO().start().waitFor());
			f.delete();
		}
	}

	static String query(TElXMLDOMNode context, String xpath)
	{
		TElXMLNamespaceMap ns = new TElXMLNamespaceMap();
		ns.addNamespace("q", "urn:q");
		TElXMLNodeSet set = new TElXMLNodeSet(false);
		new TElXPath().processQuery(xpath, set, context, ns, null);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < set.getCount(); i++)
			b.append(i > 0 ? "," : "").append(TElXPathNode.stringValue(set.getNode(i)));
		return b.toString();
	}

	@Test
	public void xpathSelectsNodesAndValues()
	{
		TElXMLDOMDocument d = load(("<shop xmlns:x='urn:q'><item id='i1' price='5'><name>Pen</name></item>"
			+ "<item id='i2' price='12.5'><name>Book</name><x:note>n</x:note></item><item id='i3' price='30'><name>Lamp</name></item></shop>").getBytes());
		assertEquals("Book,Lamp", query(d, "//item[@price > 10]/name"));
		assertEquals("i3", query(d, "//item[last()]/@id"));
		assertEquals("n", query(d, "//q:note"));
		assertEquals("i2", query(d, "//item[q:note]/@id"));
		assertEquals("Book", query(d, "//item[@price * 2 = 25]/name"));
		assertEquals("i1,i3", query(d, "//item[name='Lamp' or @id='i1']/@id"));
		assertEquals("i1,i2", query(d, "//item[@id='i3']/preceding-sibling::item/@id"));
		assertEquals("Book", query(d, "(//item)[2]/name"));
		assertEquals("i1", query(d, "//item[sum(../item/@price) = 47.5 and position() = 1]/@id"));
		assertEquals("i3", query(d, "//item[@price div 5 = 6 and substring(name, 2) = 'amp']/@id"));
		assertEquals("i1,Pen", query(d.getDocumentElement(), "item[1]/name | item[1]/@id"));
	}

	@Test
	public void xpathComparesNodeSetsByAnyNode()
	{
		TElXMLDOMDocument d = load("<r><i p='5'>Pen</i><i p='30'>Lamp</i><n>Lamp</n></r>".getBytes());
		assertEquals("Pen", query(d, "/r[i = 'Lamp']/i[1]"));
		assertEquals("Pen", query(d, "/r[i != 'Lamp']/i[1]"));
		assertEquals("Pen", query(d, "/r[i/@p = 30]/i[1]"));
		assertEquals("Pen", query(d, "/r[i = n]/i[1]"));
		assertEquals("30", query(d, "//i[. = ../n]/@p"));
	}

	@Test
	public void xpathHandsUnknownFunctionsToTheCustomFunctionEvent() throws Exception
	{
		StringBuilder called = new StringBuilder();
		TElXPath xpath = new TElXPath();
		xpath.setOnCustomFunction(new TSBXPathCustomFunctionEvent((sender, name, result) -> called.append(name)));
		xpath.processQuery("//i[answer()]", new TElXMLNodeSet(false), load("<r><i/></r>".getBytes()), new TElXMLNamespaceMap(), null);
		assertEquals("answer", called.toString());
	}

	@Test
	public void malformedDocumentsAreReported()
	{
		String[] bad = { "<a>", "<a></b>", "<a b=1/>", "<a>&x</a>", "<!-- -- --><a/>", "<a/><b/>", "text", "<a><![CDATA[x</a>", "<a b='<'/>", "" };
		for (String s : bad)
			try
			{
				load(s.getBytes());
				fail("accepted " + s);
			}
			catch (EElXMLError e)
			{
			}
	}

	@Test
	public void jnlpFileIsRead()
	{
		TElXMLDOMDocument d = new TElXMLDOMDocument();
		TElXMLDOMElement root = SBJNLP.loadJNLP(d, stream(("<?xml version='1.0'?><jnlp spec='1.0+' codebase='http://h/app'>"
			+ "<information><title>App</title></information><resources><jar href='a.jar' main='true'/></resources></jnlp>").getBytes()));
		assertEquals("http://h/app", root.getAttribute("codebase"));
		assertEquals("a.jar", query(root, "resources/jar[@main='true']/@href"));
		try
		{
			SBJNLP.loadJNLP(d, stream("<html/>".getBytes()));
			fail();
		}
		catch (EElJNLPError e)
		{
			assertEquals(SBJNLP.SB_JLNP_ERROR_NODE_NOT_FOUND, e.getErrorCode());
		}
	}

	@Test
	public void canonicalFormSortsAttributesAndExpandsReferences()
	{
		TElXMLDOMDocument d = load("<r b='&#65;' xmlns:z='urn:z' a='&lt;' z:c='1'><![CDATA[&]]>&gt;</r>".getBytes());
		assertEquals("<r xmlns:z=\"urn:z\" a=\"&lt;\" b=\"A\" z:c=\"1\">&amp;&gt;</r>", d.getOuterXMLCanonical((short)1));
	}

	@Test
	public void utilsConvertValues()
	{
		assertEquals("a&lt;b&amp;&quot;", SBXMLUtils.stringToXMLString("a<b&\""));
		assertEquals("a<b&\"' \u20ac", SBXMLUtils.xmlStringToString("a&lt;b&amp;&quot;&apos; &#x20AC;"));
		Date t = SBXMLUtils.xmlStringToDateTime("2024-05-01T14:30:00+02:00");
		assertEquals("2024-05-01T12:30:00Z", SBXMLUtils.dateTimeToXMLString(t));
		assertArrayEquals(new byte[] { 1, 0, (byte)0xFF }, SBXMLUtils.convertFromBase64String(SBXMLUtils.convertToBase64String(new byte[] { 1, 0, (byte)0xFF }) + "\n"));
		assertEquals("65535", SBXMLUtils.convertBinaryToBigInt(SBXMLUtils.convertBigIntToBinary("65535", false), false));
		String[] id = new String[1];
		assertTrue(SBXMLUtils.extractIdFromLocalURI("#xpointer(id('s1'))", id));
		assertEquals("s1", id[0]);
		assertEquals(SBXMLDefs.xcmExclCanonComment, SBXMLUtils.uriToCanonicalizationMethod(SBXMLUtils.canonicalizationMethodToURI(SBXMLDefs.xcmExclCanonComment)));
	}

	@Test
	public void defaultNamespaceDeclarationIsNamedXmlns()
	{
		TElXMLDOMElement r = load("<r xmlns='urn:a'><c/></r>".getBytes()).getDocumentElement();
		assertEquals("urn:a", r.getAttribute("xmlns"));
		SBXMLUtils.addPrefixes(r, "#default", "urn:a");
		assertEquals(1, r.getAttributes().getCount());
	}

	@Test
	public void externalParsedEntityDeclarationLoads()
	{
		assertEquals("x", load("<!DOCTYPE r [<!ENTITY e SYSTEM 'e.xml'>]><r>x</r>".getBytes()).getDocumentElement().getTextContent());
	}

	@Test
	public void bufferedWriteAfterSeekBackOverwrites()
	{
		TElMemoryStream ms = new TElMemoryStream();
		TElXMLBufferingStream b = new TElXMLBufferingStream();
		b.setStream(ms);
		b.write("abcdef".getBytes(), 0, 6);
		b.setPosition(2);
		b.write("XY".getBytes(), 0, 2);
		b.flush();
		byte[] out = new byte[(int)ms.getLength()];
		ms.setPosition(0);
		ms.read(out, 0, out.length);
		assertEquals("abXYef", new String(out));
	}

	@Test
	public void removeNamedItemTakesTheNodeOutOfTheMap()
	{
		TElXMLDOMElement r = load("<r a='1' b='2' c='3'/>".getBytes()).getDocumentElement();
		TElXMLDOMNode b = r.getAttributes().removeNamedItem("b");
		assertEquals("2", b.getNodeValue());
		assertNull(r.getAttributes().getNamedItem("b"));
		assertEquals(2, r.getAttributes().getLength());
		assertEquals(1, r.getAttributes().getNamedItem("c").getRelativeIndex());
		assertEquals("3", r.getAttributes().removeNamedItemNS("", "c").getNodeValue());
		assertEquals(1, r.getAttributes().getLength());
	}
}
