/*
 * Minimal mutable tree node: an untyped parent link and a child ID list that starts empty.
 */
package com.renvolor.data;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    /**父节点，根节点的父节点为空*/
    public Object parent;
    /**孩子节点的ID的列表*/
    public List<String> childs = new ArrayList<String>();
}
