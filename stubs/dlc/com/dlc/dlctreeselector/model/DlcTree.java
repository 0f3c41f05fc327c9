/*
 * Stand-in for the maker's tree-selector model (com.dlc.dlctreeselector), written from its callers:
 * a node of the tree that the selector shows, labelled by toString(), whose children come from
 * toChildDlcTree() (null for a leaf).
 */
package com.dlc.dlctreeselector.model;

public abstract class DlcTree {
    public abstract Object toChildDlcTree();
}
