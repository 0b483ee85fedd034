/*
 * Parses one XPath location step into an axis, a node test and optional predicates, then evaluates
 * that step against a list of DOM nodes. createNode trims the pattern and turns ".", ".." and the
 * empty step into self, parent and descendant-or-self steps with a node() test. For other patterns
 * it splits off an "axis::" prefix or "@", reads the node test up to the first '[', and hands the
 * remaining text to TElPredicateNode.createNode, whose result becomes the only child. getResList
 * applies the chosen axis to each node of the previous step, filters by the node test, runs the
 * predicate child, and collects the survivors.
 */
package obnorix.XML;

import org.freepascal.rtl.system;

import obnorix.Base.ArrayList;
import obnorix.Base.SBUtils;

public class TElStepNode extends TElXPathNode
{
	/**
	 * One of the SBXMLPath axis constants; getResList picks the axis method by this value, and
	 * both constructors that set it default to the self axis.
	 */
	short m_nAxis;
	/**
	 * Kind of node test; only the name-test kind reads the prefix and local-name fields during
	 * filtering.
	 */
	short m_nNodeTestType;
	/**
	 * Namespace prefix of a name test, empty when the name is unprefixed; for
	 * processing-instruction('lit') createNode stores the literal here instead.
	 */
	String m_sNodeTestNamePrefix;
	/**
	 * Local name of a name test, or "*" for a wildcard; empty for node-type tests.
	 */
	String m_sNodeTestNameLocalName;
	
	/**
	 * Defaults describe self::node(), so a step that gets no further settings matches the context
	 * node itself.
	 */
	public TElStepNode(TElXPath XPath)
	{
		super(XPath);
		m_iNodeType = SBXMLPath.pntStep;
		m_nAxis = SBXMLPath.atSelf;
		m_nNodeTestType = SBXMLPath.ntNodeTypeNode;
		m_sNodeTestNamePrefix = SBXMLDefs.EmptyXMLString;
		m_sNodeTestNameLocalName = SBXMLDefs.EmptyXMLString;
	}
	
	/**
	 * Leaves the node type, axis, test and names at Java defaults (zero and null), not at the
	 * self::node() defaults set by the other constructor.
	 */
	public TElStepNode()
	{
	}
	
	// passes the string to SBUtils.releaseString and returns what it leaves behind
	private static String release(String s)
	{
		// The one-element array lets releaseString replace the reference, so callers must assign
		// the returned value back.
		String[] ref = new String[] { s };
		SBUtils.releaseString(ref);
		return ref[0];
	}
	
	@Override
	public void Destroy()
	{
        // Both name strings are released before the base destructor runs.
        m_sNodeTestNamePrefix = release(m_sNodeTestNamePrefix);
        m_sNodeTestNameLocalName = release(m_sNodeTestNameLocalName);
        super.Destroy();
	}
	
	public static TElXPathNode createNode(String sPattern, TElXPath XPath)
	{
		String sRestPattern = "";
		String sAxisName = "";
		String sTemp = "";
		String sNodeTest = "";
		String sNCName = "";
		String sLocalName = "";
		
		TElXPathNode Result = null;
		
		try
		{
			// Trimming both ends lets " . " and ".." match the abbreviations below despite
			// surrounding spaces.
			sRestPattern = TElXPathNode.cutSpaceTail(TElXPathNode.cutSpaceHead(sPattern));
			
			int j, elLength;
			
// abbreviated forms
			
			steps:
// self::node() short form
			if (system.fpc_unicodestr_compare_equal(sRestPattern, ".") == 0)
			{
				// Each result is built inside the block labelled steps; every failure path nulls
				// Result and breaks out, so the temporaries are still released and null is
				// returned.
				Result = new TElStepNode(XPath);
				((TElStepNode)Result).m_nAxis = SBXMLPath.atSelf;
				((TElStepNode)Result).m_nNodeTestType = SBXMLPath.ntNodeTypeNode;
				((TElStepNode)Result).m_sNodeTestNamePrefix = "";
				((TElStepNode)Result).m_sNodeTestNameLocalName = "";
			}
// parent::node() short form
			else if (system.fpc_unicodestr_compare_equal(sRestPattern, "..") == 0)
			{
				Result = new TElStepNode(XPath);
				((TElStepNode)Result).m_nAxis = SBXMLPath.atParent;
				((TElStepNode)Result).m_nNodeTestType = SBXMLPath.ntNodeTypeNode;
				((TElStepNode)Result).m_sNodeTestNamePrefix = "";
				((TElStepNode)Result).m_sNodeTestNameLocalName = "";
			}
// empty step: descendant-or-self::node()
			else if ((sRestPattern == null ? 0 : sRestPattern.length()) == 0)
			{
				Result = new TElStepNode(XPath);
				((TElStepNode)Result).m_nAxis = SBXMLPath.atDescendant_or_self;
				((TElStepNode)Result).m_nNodeTestType = SBXMLPath.ntNodeTypeNode;
				((TElStepNode)Result).m_sNodeTestNamePrefix = "";
				((TElStepNode)Result).m_sNodeTestNameLocalName = "";
			}
// common forms
			else
			{
//-------- Axis --------
				sAxisName = "";
				// Scans for "::" before any '['. For "child::x" (length 8) the ':' is found at
				// j=6, the axis name is "child" and the rest becomes the copy from position 8 of
				// length 1, "x". Stopping at '[' keeps colons inside predicates from being taken
				// as an axis separator.
				for (j = 1, elLength = SBXMLPath.elLength(sRestPattern); j <= elLength; j++)
					if (sRestPattern.charAt(j - 1) == ':')
					{
						// A single ':' is a QName prefix separator such as "a:b", so no axis is
						// taken and the pattern stays whole.
						if (! (SBXMLPath.elLength(sRestPattern) > j) || ! (sRestPattern.charAt(j + 1 - 1) == ':'))
							break;
						sAxisName = TElXPathNode.cutSpaceTail(SBXMLPath.xElCopy(sRestPattern, 1, j - 1));
						sRestPattern = TElXPathNode.cutSpaceHead(SBXMLPath.xElCopy(sRestPattern, j + 2, SBXMLPath.elLength(sRestPattern) - (j + 1)));
						break;
					}
					else if (! (sRestPattern.charAt(j - 1) == '['))
						continue;
					else
						break;

				// The node exists before the axis name is checked, so every rejection below must
				// free it.
				Result = new TElStepNode(XPath);
				if (SBXMLPath.elLength(sAxisName) > 0)
				{
					if (system.fpc_unicodestr_compare_equal(sAxisName, "ancestor") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atAncestor;
					else if (system.fpc_unicodestr_compare_equal(sAxisName, "ancestor-or-self") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atAncestor_or_self;
					else if (system.fpc_unicodestr_compare_equal(sAxisName, "attribute") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atAttribute;
					else if (system.fpc_unicodestr_compare_equal(sAxisName, "child") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atChild;
					else if (system.fpc_unicodestr_compare_equal(sAxisName, "descendant") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atDescendant;
					else if (system.fpc_unicodestr_compare_equal(sAxisName, "descendant-or-self") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atDescendant_or_self;
					else if (system.fpc_unicodestr_compare_equal(sAxisName, "following") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atFollowing;
					else if (system.fpc_unicodestr_compare_equal(sAxisName, "following-sibling") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atFollowing_sibling;
					else if (system.fpc_unicodestr_compare_equal(sAxisName, "namespace") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atNamespace;
					else if (system.fpc_unicodestr_compare_equal(sAxisName, "parent") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atParent;
					else if (system.fpc_unicodestr_compare_equal(sAxisName, "preceding") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atPreceding;
					else if (system.fpc_unicodestr_compare_equal(sAxisName, "preceding-sibling") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atPreceding_sibling;
					else if (system.fpc_unicodestr_compare_equal(sAxisName, "self") == 0)
						((TElStepNode)Result).m_nAxis = SBXMLPath.atSelf;
					else
					{
						// An unknown axis name frees the node, and freeAndNil leaves Result null
						// before leaving the block.
						Object[] os = new Object[] { Result };
						SBUtils.freeAndNil(os);
						Result = (TElXPathNode) os[0];
						break steps;
					}
				}
				else
				{
// abbreviated forms synonims
					if (sRestPattern.charAt(0) == '@')
					{
						((TElStepNode)Result).m_nAxis = SBXMLPath.atAttribute;
						// "@" abbreviates the attribute axis; the '@' is dropped and leading
						// spaces trimmed. Without "::" or "@", the child axis is used.
						sRestPattern = TElXPathNode.cutSpaceHead(SBXMLPath.xElCopy(sRestPattern, 2, SBXMLPath.elLength(sRestPattern) - 1));
					}
					else
						((TElStepNode)Result).m_nAxis = SBXMLPath.atChild;
				}
//-------- Node test --------
				sNodeTest = "";
				// Only the first '[' matters; later brackets stay in sRestPattern for the
				// predicate parser.
				for (j = 1, elLength = SBXMLPath.elLength(sRestPattern); j <= elLength; j++)
					if (sRestPattern.charAt(j - 1) == '[')
					{
						// sNodeTest receives the node test text before the first '[';
						// sRestPattern keeps the '[' and everything after it.
						sNodeTest = TElXPathNode.cutSpaceTail(SBXMLPath.xElCopy(sRestPattern, 1, j - 1));
						sRestPattern = SBXMLPath.xElCopy(sRestPattern, j, SBXMLPath.elLength(sRestPattern) - (j - 1));
						break;
					}

				// When no '[' occurs, or nothing precedes it, the whole remaining text is treated
				// as the node test and no predicate text is kept.
				if (SBXMLPath.elLength(sNodeTest) == 0)
				{
					sNodeTest = sRestPattern;
					sRestPattern = "";
				}

				if (system.fpc_unicodestr_compare_equal(sNodeTest, "*") == 0)
				{
					((TElStepNode)Result).m_nNodeTestType = SBXMLPath.ntNameTest;
					((TElStepNode)Result).m_sNodeTestNamePrefix = "";
					((TElStepNode)Result).m_sNodeTestNameLocalName = "*";
				}
				else
				{
					// getNCName returns the leading NCName and passes back the text after it,
					// which is then trimmed so "text ()" is read like "text()".
					String[] refTemp = new String[] { sTemp };
					sNCName = TElXPathNode.getNCName(sNodeTest, refTemp);
					sTemp = refTemp[0];
					sTemp = TElXPathNode.cutSpaceHead(sTemp);
					// A node test that does not begin with a name (and is not "*") is rejected.
					if (SBXMLPath.elLength(sNCName) == 0)
					{
						TElXPathNode.destroyNode(Result);
						Result = null;
						break steps;
					}
					else if (SBXMLPath.elLength(sTemp) == 0)
					{
						((TElStepNode)Result).m_nNodeTestType = SBXMLPath.ntNameTest;
						((TElStepNode)Result).m_sNodeTestNamePrefix = "";
						((TElStepNode)Result).m_sNodeTestNameLocalName = sNCName;
					}
					else if (sTemp.charAt(0) == '(')
					{
						// A node-type test needs the closing parenthesis as the last character.
						if (sTemp.charAt(SBXMLPath.elLength(sTemp) - 1) == ')')
						{
							// Empty parentheses (sTemp of length 2, as in "node()") or only
							// whitespace between them select a node-type test by name.
							if (SBXMLPath.elLength(sTemp) == 2 || TElXPathNode.isSpace(SBXMLPath.xElCopy(sTemp, 2, SBXMLPath.elLength(sTemp) - 2)))
							{
								if (system.fpc_unicodestr_compare_equal(sNCName, "node") == 0)
								{
									((TElStepNode)Result).m_nNodeTestType = SBXMLPath.ntNodeTypeNode;
									((TElStepNode)Result).m_sNodeTestNamePrefix = "";
									((TElStepNode)Result).m_sNodeTestNameLocalName = "";
								}
								else if (system.fpc_unicodestr_compare_equal(sNCName, "text") == 0)
								{
									((TElStepNode)Result).m_nNodeTestType = SBXMLPath.ntNodeTypeText;
									((TElStepNode)Result).m_sNodeTestNamePrefix = "";
									((TElStepNode)Result).m_sNodeTestNameLocalName = "";
								}
								else if (system.fpc_unicodestr_compare_equal(sNCName, "comment") == 0)
								{
									((TElStepNode)Result).m_nNodeTestType = SBXMLPath.ntNodeTypeComent;
									((TElStepNode)Result).m_sNodeTestNamePrefix = "";
									((TElStepNode)Result).m_sNodeTestNameLocalName = "";
								}
								else if (system.fpc_unicodestr_compare_equal(sNCName, "processing-instruction") == 0)
								{
									((TElStepNode)Result).m_nNodeTestType = SBXMLPath.ntNodeTypeProcessingInstruction;
									((TElStepNode)Result).m_sNodeTestNamePrefix = "";
									((TElStepNode)Result).m_sNodeTestNameLocalName = "";
								}
								else
								{
									// Any other name before empty parentheses is not a node type
									// and is rejected.
									TElXPathNode.destroyNode(Result);
									Result = null;
									break steps;
								}
							}
							else if (system.fpc_unicodestr_compare_equal(sNCName, "processing-instruction") == 0)
							{
								// Drops the '(' but keeps the ')': for "('pi')" (length 6) the
								// copy from position 2 of length 5 is "'pi')".
								sTemp = SBXMLPath.xElCopy(sTemp, 2, SBXMLPath.elLength(sTemp) - 1);
								String[] refRest = new String[] { sTemp };
								String[] refLiteral = new String[] { sLocalName };
								// getLiteral reports whether a quoted literal was read and passes
								// back the literal and the text left after it.
								boolean getLiteralResult = TElXPathNode.getLiteral(sTemp, refRest, refLiteral);
								sTemp = refRest[0];
								sLocalName = refLiteral[0];
								// Accepted only when a non-empty literal was read and exactly ")"
								// remains.
								if (!(getLiteralResult) || !(SBXMLPath.elLength(sLocalName) > 0) || !(system.fpc_unicodestr_compare_equal(sTemp, ")") == 0))
								{
									TElXPathNode.destroyNode(Result);
									Result = null;
									break steps;
								}
								else
								{
									((TElStepNode)Result).m_nNodeTestType = SBXMLPath.ntNodeTypeProcessingInstruction;
									((TElStepNode)Result).m_sNodeTestNamePrefix = sLocalName;
									((TElStepNode)Result).m_sNodeTestNameLocalName = "";
								}
							}
							else
							{
								// Arguments inside the parentheses are allowed only for
								// processing-instruction.
								TElXPathNode.destroyNode(Result);
								Result = null;
								break steps;
							}
						}
					}
					else if (sTemp.charAt(0) == ':')
					{
						// "a:*" gives prefix "a" with a wildcard local name.
						if (system.fpc_unicodestr_compare_equal(sTemp, ":*") == 0)
						{
							((TElStepNode)Result).m_nNodeTestType = SBXMLPath.ntNameTest;
							((TElStepNode)Result).m_sNodeTestNamePrefix = sNCName;
							((TElStepNode)Result).m_sNodeTestNameLocalName = "*";
						}
						else
						{
							// Drops the ':' so the local part of "a:b" is read as "b".
							String sName = SBXMLPath.xElCopy(sTemp, 2, SBXMLPath.elLength(sTemp) - 1);
							String[] refRest = new String[] { sTemp };
							sLocalName = TElXPathNode.getNCName(sName, refRest);
							sTemp = refRest[0];
							if (SBXMLPath.elLength(sLocalName) > 0)
							{
								((TElStepNode)Result).m_nNodeTestType = SBXMLPath.ntNameTest;
								((TElStepNode)Result).m_sNodeTestNamePrefix = sNCName;
								((TElStepNode)Result).m_sNodeTestNameLocalName = sLocalName;
							}
							else
							{
								// A ':' not followed by a name, as in "a:", is rejected.
								TElXPathNode.destroyNode(Result);
								Result = null;
								break steps;
							}
						}
					}
					else
					{
						// Any other text after the name, such as a second word, is rejected.
						TElXPathNode.destroyNode(Result);
						Result = null;
						break steps;
					}
				}
//-------- *predicates* --------
				if (SBXMLPath.elLength(sRestPattern) > 0)
				{
					// The predicate parser receives text starting with '['; if it fails, the whole
					// step is discarded and null is returned.
					TElXPathNode node = TElPredicateNode.createNode(sRestPattern, XPath);
					if (node != null)
						Result.m_listChilds.add_2(node);
					else
					{
						TElXPathNode.destroyNode(Result);
						Result = null;
					}
				}
			}
		}
		catch (Throwable exception)
		{
			// Temporaries are released before rethrowing, matching the normal path below.
			sRestPattern = release(sRestPattern);
			sAxisName = release(sAxisName);
			sTemp = release(sTemp);
			sNodeTest = release(sNodeTest);
			sNCName = release(sNCName);
			sLocalName = release(sLocalName);
			throw exception;
		}
		
		sRestPattern = release(sRestPattern);
		sAxisName = release(sAxisName);
		sTemp = release(sTemp);
		sNodeTest = release(sNodeTest);
		sNCName = release(sNCName);
		sLocalName = release(sLocalName);
		return Result;
	}
	
	/**
	 * Returns a new list of matches for all input nodes in input order, or null if the predicate
	 * child returns null for any of them.
	 */
	public final ArrayList getResList(ArrayList listPrevStep)
	{		
		ArrayList Result = new ArrayList();		
		// the axis procedure is looked up by its method name
		TAxisProc axisProc = new TAxisProc();
		switch (m_nAxis)
		{
		case SBXMLPath.atAncestor:
		  axisProc = new TAxisProc(this, "axis_ancestor", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		case SBXMLPath.atAncestor_or_self:
		  axisProc = new TAxisProc(this, "axis_ancestor_or_self", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		case SBXMLPath.atAttribute:
		  axisProc = new TAxisProc(this, "axis_attribute", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		case SBXMLPath.atChild:
		  axisProc = new TAxisProc(this, "axis_child", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		case SBXMLPath.atDescendant:
		  axisProc = new TAxisProc(this, "axis_descendant", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		case SBXMLPath.atDescendant_or_self:
		  axisProc = new TAxisProc(this, "axis_descendant_or_self", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		case SBXMLPath.atFollowing:
		  axisProc = new TAxisProc(this, "axis_following", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		case SBXMLPath.atFollowing_sibling:
		  axisProc = new TAxisProc(this, "axis_following_sibling", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		case SBXMLPath.atNamespace:
		  axisProc = new TAxisProc(this, "axis_namespace", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		case SBXMLPath.atParent:
		  axisProc = new TAxisProc(this, "axis_parent", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		case SBXMLPath.atPreceding:
		  axisProc = new TAxisProc(this, "axis_preceding", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		case SBXMLPath.atPreceding_sibling:
		  axisProc = new TAxisProc(this, "axis_preceding_sibling", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		case SBXMLPath.atSelf:
		  axisProc = new TAxisProc(this, "axis_self", new Class[] { TElXMLDOMNode.class, ArrayList.class });
		  break;
		}
		if(axisProc.method.code != null)
		{
			// One work list is reused for every input node; it is cleared after each node's
			// matches are moved out.
			ArrayList listStepRes = new ArrayList();
			try 
			{
				for(int j = 0; j <= listPrevStep.getCount() - 1 ; j++) 
				{	
					// The axis method appends the nodes reached from the j-th input node.
					axisProc.invoke(((TElXMLDOMNode)listPrevStep.getItem(j)),listStepRes);
					// here we have the node set in the axis
//-------- NodeTest filter
					switch(m_nNodeTestType)
					{
		        	case SBXMLPath.ntNodeTypeNode:
		        		//do nothing
		        		break;
		        	case SBXMLPath.ntNodeTypeText:
		        		processTextType(listStepRes);
		        		break;
		        	case SBXMLPath.ntNodeTypeComent:
		        		processType(8, listStepRes);
		        		break;
		        	case SBXMLPath.ntNameTest:
		        		// A bare "*" keeps everything on the attribute and namespace axes; on
		        		// other axes processType(1, ...) filters the list.
		        		if((SBXMLPath.elLength(m_sNodeTestNamePrefix) == 0) && (system.fpc_unicodestr_compare_equal(m_sNodeTestNameLocalName, "*") == 0))
		        		{
		        			if((m_nAxis != SBXMLPath.atAttribute) && (m_nAxis != SBXMLPath.atNamespace))
		        				processType(1, listStepRes);
		        		}
		        		else
		        		{
		        			// An unprefixed name must match both the namespace mapped to the empty
		        			// prefix and the local name.
		        			if (SBXMLPath.elLength(m_sNodeTestNamePrefix) == 0)
		        			{
		        				for(int i1 = 0; i1<=listStepRes.getCount() - 1 ; i1++)
		        					if(((system.fpc_unicodestr_compare_equal(((TElXMLDOMNode)listStepRes.getItem(i1)).getNamespaceURI(),m_XPath.findNamespace( "" )) != 0)) 
		        						|| (system.fpc_unicodestr_compare_equal(((TElXMLDOMNode)listStepRes.getItem(i1)).getLocalName(),m_sNodeTestNameLocalName) != 0))
		        					{	
		        						// Stepping the index back after removeAt re-examines the
		        						// element that slid into this slot: removing index 1 of
		        						// [a,b,c] leaves c at 1, which is checked next.
		        						listStepRes.removeAt(i1);i1--;
		        					}        				
		        			}
		        			else if(system.fpc_unicodestr_compare_equal(m_sNodeTestNameLocalName, "*") == 0)
		        			{
		        				// "prefix:*" keeps nodes in the prefix's namespace, then filters
		        				// them with processType(1, ...).
		        				for(int j1 = 0;j1<=listStepRes.getCount() - 1 ; j1++)
		        				{
		        					if (system.fpc_unicodestr_compare_equal(((TElXMLDOMNode)listStepRes.getItem(j1)).getNamespaceURI(),m_XPath.findNamespace(m_sNodeTestNamePrefix)) != 0)
		        					{
										listStepRes.removeAt(j1); j1--;        						
		        					}        						
		        				}
		        				processType(1, listStepRes);
		        			}
		        			else
		    				{
		    					// "prefix:local" needs both the namespace and the local name to
		    					// match.
		    					for(int j2 =0 ; j2<=listStepRes.getCount() - 1 ; j2++)
		    						if(((system.fpc_unicodestr_compare_equal(((TElXMLDOMNode)listStepRes.getItem(j2)).getNamespaceURI(),m_XPath.findNamespace(m_sNodeTestNamePrefix)) != 0))
		    							|| (system.fpc_unicodestr_compare_equal(((TElXMLDOMNode)listStepRes.getItem(j2)).getLocalName(),m_sNodeTestNameLocalName) != 0))
		    						{    
		    							listStepRes.removeAt(j2); j2--;       							
		    						}
		    				}	
		        		}
		        		break;
		        	case SBXMLPath.ntNodeTypeProcessingInstruction:
		        		processType(7, listStepRes);
		        		break;
					}
		    		// Empty node sets skip the predicate and add nothing.
		    		if(listStepRes.getCount() > 0) 
		    		{
		    			if (m_listChilds.getCount() > 0)
		    			{
		    				// The predicate sees only this input node's matches, so positions
		    				// restart for each input node; it returns a separate list, and the
		    				// work list is cleared for the next node.
		    				ArrayList listStepResPredicate = ((TElPredicateNode)(m_listChilds.getItem(0))).getResList(listStepRes);
		    				listStepRes.clear();
		    				if(listStepResPredicate == null)
		    				{		    					
		    					// A null predicate result frees the partial Result and returns
		    					// null; the finally block still frees the work list.
		    					Object[] os = new Object[] { Result };
		    					SBUtils.freeAndNil(os);
		    					Result = (ArrayList) os[0];
		    					return Result;		    					
		    				}
		    				for(int k = 0 ; k<= listStepResPredicate.getCount() - 1 ; k++)
		    				{
		    					Result.add_2(listStepResPredicate.getItem(k));
		    				}			    			
		    				// The predicate's own list is freed after its items are copied; the
		    				// nodes themselves stay in Result.
		    				Object[] os = new Object[] { listStepResPredicate };
		    				SBUtils.freeAndNil(os);
		    				listStepResPredicate = (ArrayList) os[0];
		    			}
		    			else 
		    			{
		    				for(int k = 0 ; k<= listStepRes.getCount() - 1 ; k++)
		    					Result.add_2(listStepRes.getItem(k));	
		    				listStepRes.clear();
		    			}
		    		}
			    }
		    }
		    finally 
		    {
		    	// Runs on normal exit, on the early return and on exceptions, so the work list is
		    	// freed in every case.
		    	Object[] os = new Object[] { listStepRes };
		    	SBUtils.freeAndNil(os);
		    	listStepRes = (ArrayList) os[0];
		    }  
		}
		return Result;        	
	}
	
	static
	{
		// Runs the constant-initialisation helper once when the class loads; the helper has an
		// empty body.
		fpc_init_typed_consts_helper();
	}
	
	public static void fpc_init_typed_consts_helper() 
	{
		
	}
}
