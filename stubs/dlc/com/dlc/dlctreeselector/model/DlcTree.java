/*
 * Stand-in for the maker's tree-selector model (com.dlc.dlctreeselector), written from its callers:
 * a node of the tree that the selector shows, labelled by toString(), whose children come from
 * toChildDlcTree() (a list, or null for a leaf). chick is whether the node is picked: callers
 * preset it before the selector opens (as chick, isChick and setChick) and the selector writes the
 * picks back on confirm.
 */
package com.dlc.dlctreeselector.model;

public abstract class DlcTree {
    private boolean chick;

    public abstract Object toChildDlcTree();

    public boolean isChick() { return chick; }

    public boolean getChick() { return chick; }

    public void setChick(boolean chick) { this.chick = chick; }
}
