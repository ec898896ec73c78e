/*
 * Parses a grammar and tests whether a text can be derived from one of its root rules, storing
 * which literal matched under each rule. buildTree reads the lines, and buildTreeNode turns each
 * "$name = expression" into a node whose children form a sequence (kAnd) or a choice (kOr).
 * nameNodesMap keeps one node per name, so references and definitions join up. match walks a root
 * with matchNode, which returns the text position reached. A choice keeps the first alternative
 * after which the rest of its enclosing sequence ends exactly at the end of the text. Results live
 * in the shared nodes' value fields, so each match overwrites the previous one.
 */
package com.renvolor.util;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A specific grammar tree
 */
public class GrammarTree {

	/**
	 * Codes stored in TreeNode.method: kAnd means all children match one after another, kOr means
	 * one child is chosen.
	 */
	private static int kAnd = 1;
	private static int kOr = 2;
	
	/**
	 * Nodes named on "root" lines, in file order; match tries them in this order.
	 */
	private List<TreeNode> treeRootNodes;
	/**
	 * Only names from "internal" lines that resolve to a choice (kOr) are kept here.
	 */
	private List<TreeNode> treeInternalNodes;
	
	/**
	 * Maps a rule or literal name to its single node, so a rule referenced before its definition
	 * and the later definition resolve to the same node. It is created anew by each buildTree.
	 */
	private Map<String, TreeNode> nameNodesMap;
	/**
	 * Counter for names given to anonymous [..] groups, for example "$0", "$1". It is reset on
	 * each build, together with nameNodesMap.
	 */
	int tmpNodeCount = 0;
	
	/**
	 * Both lists stay null, so match and getTreeInternalNodes return null until buildTree is
	 * called.
	 */
	public GrammarTree()
	{
		treeRootNodes = null;
		treeInternalNodes = null;
	}
	public GrammarTree(String filename)
	{
		buildTree(filename);
	}
	public List<TreeNode> getTreeInternalNodes() {
		return treeInternalNodes;
	}

	/**
	 * Returns false only when the file cannot be opened; otherwise it returns the result of the
	 * stream overload.
	 */
	public boolean buildTree(String filename)
	{
		InputStream in;
		try {
			in = new FileInputStream(filename);
			return buildTree(in);
		} catch (FileNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Resets all build state, reads the grammar line by line, then resolves the collected root and
	 * internal names through nameNodesMap. It always returns true: an exception from any rule is
	 * printed and ends the reading, and the rules built before it are kept.
	 */
	public boolean buildTree(InputStream in)
	{
		if (treeRootNodes != null)
			treeRootNodes.clear();
		
		treeRootNodes = new ArrayList<TreeNode>();
		treeInternalNodes = new ArrayList<TreeNode>();
		tmpNodeCount = 0;
		nameNodesMap = new HashMap<String, TreeNode>();
		
		List<String> rootNodes = new ArrayList<String>();
		List<String> internalNodes = new ArrayList<String>();
		
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
        		line = line.trim();
        		if (line.isEmpty())
        			continue;
        		// Drops a leading U+FEFF byte-order mark, which trim() keeps because trim only
        		// removes characters up to the space character.
        		if ((int)line.charAt(0) == 0xfeff)
        			line = line.substring(1);
        		
        		// Names follow the keyword and are split on single spaces, so doubled spaces give
        		// empty names that later find no node. Names are looked up as written, and rule
        		// names are stored without their '$', so "root cmd" refers to "$cmd = ...".
        		if (line.startsWith("root") || line.startsWith("ROOT"))
				{
					String[] roots = line.substring(4).trim().split(" ");
					for (int i = 0; i < roots.length; i++)
					{
						rootNodes.add(roots[i]);
					}
				}
        		else if (line.startsWith("internal") || line.startsWith("INTERNAL"))
        		{
        			String[] internals = line.substring(8).trim().split(" ");
        			for (int i = 0; i < internals.length; i++)
        			{
        				internalNodes.add(internals[i]);
        			}
        		}
        		
        		else if (line.startsWith("$"))
        		{
        			// Counts the parts around '='; only lines with exactly one '=' and text on
        			// both sides are built. "$dev = tv | fan" gives "dev " and " tv | fan", while
        			// "$dev =" gives a single part, because split drops trailing empty strings,
        			// and is skipped.
        			int eqPos = line.substring(1).split("=").length;
        			if (eqPos != 2)
        				continue;
        			String[] strs = line.substring(1).split("=");
    				String name = strs[0];
    				String exp = strs[1];
    				buildTreeNode(name.trim(), exp.trim());
    			}
        		
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// find the corresponding tree node according to name
		for (int i = 0; i < rootNodes.size(); i++)
		{
			String name = rootNodes.get(i);
			// Names without a rule give null and are skipped without any error.
			TreeNode node = nameNodesMap.get(name);
			if (node != null)
			{
				treeRootNodes.add(node);
			}
		}
		for (int i = 0; i < internalNodes.size(); i++)
		{
			String name = internalNodes.get(i);
			TreeNode node = nameNodesMap.get(name);
			if (node != null && node.getMethod() == kOr)
			{
				treeInternalNodes.add(node);
			}
		}
		return true;
	}
	
	/**
	 * Returns the first root whose match consumes the whole text, or null. The node returned is
	 * the tree's own node, and its values and its descendants' values are written by this call.
	 */
	public TreeNode match(String text)
	{
		// first, find a match in the roots
		
		if (treeRootNodes == null || treeRootNodes.size() < 1)
			return null;
		for (int i = 0; i < treeRootNodes.size(); i++)
		{
			TreeNode root = treeRootNodes.get(i);
			if(match(root, text))
				return root;
		}
		
		return null;
	}
	
	/**
	 * Splits exp into tokens: bracket groups (which may nest), "$name" references and literal
	 * words. A run of spaces makes the node a sequence, and a run that contains '|' makes it a
	 * choice. For example "open [the] $dev" gives a sequence of three children, and "tv |
	 * fan|lamp" gives a choice of three. Returns null only for an empty exp.
	 */
	private TreeNode buildTreeNode(String nodeName, String exp) throws Exception
	{
		if (exp.isEmpty())
			return null;
		
		int cur = 0;
		int end = 0;
		
		List<String> nodes = new ArrayList<String>();
		boolean hasSpaceSplit = false;
		boolean hasOrSplit = false;
		
		while(cur < exp.length())
		{
			if (exp.charAt(cur) == '[')
			{
				// inCount is the bracket depth, so "[a [b]] c" yields the token "[a [b]]" and then
				// "c".
				int inCount = 1;
				end = cur + 1;
				while (end < exp.length())
				{
					if (exp.charAt(end) == '[')
						inCount ++;
					else if (exp.charAt(end) == ']')
						inCount --;
					if (inCount == 0)
						break;
					end ++;
				}
				if (end >= exp.length())
					throw new Exception("need ']' for exp : " + exp);
				nodes.add(exp.substring(cur, end+1));
				cur = end + 1;
				continue;
			}
			else if (exp.charAt(cur) == ' ')
			{
				// skip the following ' ' and '|' chars
				cur ++;
				// Spaces and '|' are skipped together, so "a | b" is read as a choice and not as a
				// mix of separators.
				boolean hasOr = false;
				while (cur < exp.length() &&
					(exp.charAt(cur) == ' ' || exp.charAt(cur) == '|'))
				{
					if (exp.charAt(cur) == '|')
						hasOr = true;
					cur ++;
				}
				if (!hasOr)
					hasSpaceSplit = true;
				else
					hasOrSplit = true;
				if (cur >= exp.length() && hasOr)
					throw new Exception("multiple '|' found for exp : " + exp);
				continue;
			}
			else if (exp.charAt(cur) == '|')
			{
				// Reached when '|' directly follows a word or group, as in "a|b".
				cur ++;
				hasOrSplit = true;
				while (cur < exp.length() &&
					(exp.charAt(cur) == ' ' || exp.charAt(cur) == '|'))
				{
					cur ++;
				}
				if (cur >= exp.length())
				{
					throw new Exception("multiple '|' found for exp : " + exp);
				}
			}
			else if (exp.charAt(cur) == ']')
			{
				throw new Exception("multiple ']' found for exp : " + exp);
			}
			else
			{
				// A literal ends only at a space or '|', so "a[b]" stays one literal.
				end = cur + 1;
				while (end < exp.length() && exp.charAt(end) != ' ' && exp.charAt(end) != '|')
			    	end ++;
				if (end >= exp.length())
					nodes.add(exp.substring(cur));
			    else
			    	nodes.add(exp.substring(cur, end));
			    
				cur = end;
			}
		}
		// "a b | c" throws here, while "a [b | c]" is accepted, with the group made optional.
		if (hasSpaceSplit == true && hasOrSplit == true)
		{
			throw new Exception("can not get method for exp : " + exp);
		}
		// A single token has no separator and so becomes a sequence of one child.
		int method = hasOrSplit ? kOr : kAnd;
		// Reuses any node already created by an earlier reference to this name. Defining the same
		// name twice appends the new children to that node and replaces its method.
		TreeNode internalNode = getTreeNode(nodeName, false, false);
		internalNode.setMethod(method);
		
		// loop for child
		for (int i = 0; i < nodes.size(); i++)
		{
			String name = nodes.get(i);
			TreeNode child;
			if (name.startsWith("$"))
			{
				// Until its rule is read, a reference gets a childless non-leaf placeholder. If
				// the rule is never defined, the placeholder consumes nothing, so it fails any
				// sequence that contains it and is never chosen in a choice.
				child = getTreeNode(name.substring(1), false, false);
			}
			else if (name.startsWith("["))
			{
				// The group's inner text is built as its own rule under a generated name such as
				// "$0". The '$' keeps it apart from rule names, which are stored without one.
				String newExp = name.substring(1, name.length() - 1);
				String newName = "$" + tmpNodeCount;
				tmpNodeCount ++;
				child = buildTreeNode(newName, newExp);
				// The group becomes optional: a sequence passes over it when it consumes nothing,
				// and a choice accepts it empty.
				child.setNullable(true);
			}
			else
			{
				child = getTreeNode(name, false, true);
			}
			
			// Nodes are shared by name, so a node used in several rules keeps only the parent set
			// by its last use, and markValue and getNextNode follow that parent.
			child.setParent(internalNode);
			internalNode.addChild(child);
		}
		
		return internalNode;
	}
	
	/**
	 * nullable and isLeaf apply only when the node is created; an existing node is returned
	 * unchanged.
	 */
	private TreeNode getTreeNode(String name, boolean nullable, boolean isLeaf)
	{
		if (nameNodesMap == null)
		{
			nameNodesMap = new HashMap<String, TreeNode>();
			TreeNode node = new TreeNode(name, nullable, isLeaf);
			nameNodesMap.put(name, node);
			return node;
		}
		else
		{
			TreeNode node = nameNodesMap.get(name);
			if (node == null)
			{
				node = new TreeNode(name, nullable, isLeaf);
				nameNodesMap.put(name, node);
			}
			return node;
		}
	}
	
	/**
	 * A root that matches only a prefix of the text does not count.
	 */
	private boolean match(TreeNode pRoot, String text) {
        int matchLength = matchNode(pRoot, text, 0);
        return (text.length() == matchLength);
    }
	
	/**
	 * Returns the position reached after matching pNode from pCur; returning pCur unchanged is how
	 * a required node reports failure. A leaf matches when the remaining text starts with its
	 * literal. A sequence stops at its first required child that makes no progress and returns the
	 * position reached so far.
	 */
	private int matchNode(TreeNode pNode, String text, int pCur)
	{
		if (pNode == null)
			return pCur;
		
		if (pNode.isLeaf())
		{
			if (text.substring(pCur).startsWith(pNode.getValue()))
			{
				// Records the matched literal on the rule directly above this leaf.
				markValue(pNode.getParent(), pNode.getValue());
				return (pCur + pNode.getValue().length());
			}
			return pCur;
		}
		if (pNode.getMethod() == kAnd) // and (concat)
		{
			List<TreeNode> childs = pNode.getChilds();
			// A node with no children, such as a never-defined reference, consumes nothing.
			if (childs == null)
				return pCur;
	    
			int tmp;
			for (int i = 0; i < childs.size(); i++)
			{
				TreeNode childNode = childs.get(i);
				tmp = matchNode(childNode, text, pCur);
				if (childNode.isNullable() == false && pCur == tmp)
				{
					return pCur;
				}
				pCur = tmp;
			}
		}
		else // or
		{
			// Tries the alternatives in order. One that consumes text, or is optional, is kept
			// only if the nodes after this choice reach the end of the text. With "$cmd = open
			// $dev" and "$dev = tv | fan", the text "opentv" goes from 0 to 4 with "open" and from
			// 4 to 6 with "tv". Nothing follows $dev in $cmd, so 6 equals the length and 6 is
			// returned.
			List<TreeNode> childs = pNode.getChilds();
	    	
			int tmp;
			for (int i = 0; i < childs.size(); i++)
			{
				TreeNode childNode = childs.get(i);
				tmp = matchNode(childNode, text, pCur);
				if (childNode.isNullable() || pCur != tmp)
				{
					// get next
					TreeNode nextNode = getNextNode(pNode);
					tmp = matchFollowing(nextNode, text, tmp);
					// On failure, the values this attempt wrote in this choice's subtree and in
					// the following node are cleared before the next alternative.
					if (tmp == text.length())
					{
						// The rest of the enclosing sequence then finds no text left. Its
						// remaining children make no progress, and the sequence itself returns the
						// text length, so match still succeeds.
						return tmp;
					}
					else
					{
						// this is not the correct parse, so unmark values
						unmarkValueDFS(pNode);
						unmarkValueDFS(nextNode);
						continue;
					}
				}
			}
		}
		// No alternative reached the end, so pCur comes back unchanged and reports failure.
		return pCur;
	}
	
	/**
	 * Matches node and each node after it, and stops at the first required node that consumes
	 * nothing.
	 */
	private int matchFollowing(TreeNode node, String text, int pCur)
	{
		while (node != null)
		{
			int tmp = matchNode(node, text, pCur);
			if (node.isNullable() == false && pCur == tmp)
				return pCur;
			pCur = tmp;
			node = getNextNode(node);
		}
		return pCur;
	}
	
	/**
	 * Climbs through choice parents to the first sequence above and returns the child after the
	 * branch that holds node. With "$cmd = open $dev please", the node after $dev is the leaf
	 * "please". Returns null when that branch is the last child or no sequence lies above.
	 */
	private TreeNode getNextNode(TreeNode node)
	{
		TreeNode pre = node;
		TreeNode parent = node.getParent();
		while (parent != null && parent.getMethod() != kAnd)
		{
			pre = parent;
			parent = parent.getParent();
		}
		
		if (parent == null)
			return null;
		List<TreeNode> childs = parent.getChilds();
		for (int i = 0; i < childs.size(); i++)
		{
			if (pre == childs.get(i))
				if (i+1 < childs.size())
					return childs.get(i+1);
		}
		
		return null;
	}
	
	/**
	 * Leaves are skipped, so a literal's own text, which matchNode compares against, is kept. The
	 * last literal matched directly under a rule wins: "$cmd = open tv" matching "opentv" leaves
	 * the value "tv".
	 */
	private void markValue(TreeNode node, String value)
	{
		if (node.isLeaf())
			return;
		node.setValue(value);
	}
	
	/**
	 * Stops at leaves, whose value is the literal they match, and at nodes with no children.
	 */
	private void unmarkValueDFS(TreeNode node)
	{
		if (node == null || node.isLeaf() || node.getChilds() == null)
			return;
		
		node.setValue(null);
		List<TreeNode> childs = node.getChilds();
		for (int i = 0; i < childs.size(); i++)
		{
			unmarkValueDFS(childs.get(i));
		}
	}
	    
	// Print tree
	public static void print(TreeNode root)  {
		// Prints the name and value of each rule node in pre-order. It skips leaves and generated
		// "$" groups but still descends into the groups.
		if (root.isLeaf())
			return;
		
		if ( !root.getName().startsWith("$"))
			System.out.println("Name : " + root.getName() + ", Value : " + root.getValue());
	    
		List<TreeNode> childs = root.getChilds();
		if (childs != null && childs.size() > 0)
		{
			for (int i = 0; i < childs.size(); i++)
			{
				TreeNode childNode = childs.get(i);
				print(childNode);
			}
		}
	}
	
	public static void main(String[] args)
	{
		GrammarTree tree = new GrammarTree();
		// The result is ignored; if the file is missing, the lists stay null and each match below
		// prints "not matched".
		tree.buildTree("C:\\Users\\devuser\\work\\android\\workspace\\dev\\assets\\grammar.txt");
		
		TreeNode result = tree.match("打开客厅三星电视");
		if (result != null)
			print(result);
		else
			System.out.println("not matched");
		
		result = tree.match("浙江卫视");
		if (result != null)
			print(result);
		else
			System.out.println("not matched");
		
		result = tree.match("声音大大大");
		if (result != null)
			print(result);
		else
			System.out.println("not matched");
	}
	
	
	// Class of Node
	public class TreeNode
	{
		/**
		 * Nodes are shared by name between rules, so they form a graph rather than a strict tree.
		 */
		TreeNode parent;
		String name; // this is unique
	    /**
	     * Set for [..] groups; an optional node may be passed over without consuming text.
	     */
	    boolean nullable;
	    boolean leaf;
	    int method; // 1 : and ; 2 : or
        /**
         * For a leaf, this is the literal it matches. For a rule, it is the last literal matched
         * directly under it, or null.
         */
        String value;

	    /**
	     * Null until the first addChild, so readers must check for null.
	     */
	    List<TreeNode> childs;
	    
	    /**
	     * Every node starts as kAnd until buildTreeNode sets its method, and a leaf's value is its
	     * name.
	     */
	    public TreeNode(String name, boolean nullable, boolean leaf)
	    {
	        this.name = name;
	        this.nullable = nullable;
	        this.leaf = leaf;
	        this.method = kAnd;
	        if (leaf)
	            this.value = name;
	    }
	    public String getName() {
			return name;
		}
	    public void setName(String name) {
			this.name = name;
		}
	    
	    public boolean isNullable() {
			return nullable;
		}
		public void setNullable(boolean nullable) {
			this.nullable = nullable;
		}
		public boolean isLeaf() {
			return leaf;
		}
		public void setLeaf(boolean leaf) {
			this.leaf = leaf;
		}
	    public TreeNode getParent() {
			return parent;
		}
	    public void setParent(TreeNode parent) {
			this.parent = parent;
		}
		public int getMethod() {
			return method;
		}
		public void setMethod(int method) {
			this.method = method;
		}
	    public List<TreeNode> getChilds() {
			return childs;
		}
	    public void addChild(TreeNode node)
	    {
	    	if (this.childs == null)
	    		this.childs = new ArrayList<TreeNode>();
	    	this.childs.add(node);
	    }
	    public String getValue() {
	        return value;
	    }
	    public void setValue(String value) {
	        this.value = value;
	    }
	    /**
	     * The new leaves are not registered in nameNodesMap, so they are not shared with other
	     * rules. A null list changes nothing, an empty list leaves no children, and the method is
	     * kept.
	     */
	    public void rebuildLeafChilds(List<String> leafs) {
	    	if (leafs == null)
	    		return;
	    	
	    	if (this.childs != null)
	    		this.childs.clear();
	    	
	    	for (int i = 0; i < leafs.size(); i++)
	    	{
	    		String childName = leafs.get(i);
	        
		        TreeNode childNode = new TreeNode(childName, false, true);
		        childNode.setParent(this);
		        this.addChild(childNode);
	    	}
	    }
	}
}
