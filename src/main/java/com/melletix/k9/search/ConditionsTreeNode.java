/*
 * Builds and carries a binary tree of search conditions: leaves hold a SearchCondition, inner
 * nodes hold AND or OR, and parent links are kept in step with child links. New conditions are
 * joined through and or or, which splice an operator node in above the current node and return the
 * whole tree's root. A tree can be deep-copied from its root, flattened to its set of leaves, and
 * written to and read back from a Parcel. Children are written recursively, and parent links are
 * rebuilt on reading.
 */
package com.melletix.k9.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashSet;
import java.util.Set;

/**
 * A node of a search's condition tree: a leaf holds a condition, an inner node joins its two
 * children with AND or OR.
 */
public class ConditionsTreeNode implements Parcelable {

    public enum Operator {
        AND, OR, CONDITION
    }

    /**
     * Both are null for a leaf; an operator node built through add gets both.
     */
    public ConditionsTreeNode left;
    public ConditionsTreeNode right;
    /**
     * Null only for a root; add and cloneNode point it at the node whose left or right holds this
     * node.
     */
    public ConditionsTreeNode parent;

    public Operator value;
    public SearchCondition condition;

    public ConditionsTreeNode(SearchCondition condition) {
        this.parent = null;
        this.condition = condition;
        this.value = Operator.CONDITION;
    }

    public ConditionsTreeNode(ConditionsTreeNode parent, Operator op) {
        this.parent = parent;
        this.value = op;
        this.condition = null;
    }

    private ConditionsTreeNode(Parcel in) {
        // Reads in the same order writeToParcel writes: operator ordinal, condition, left, right.
        // The ordinal relies on Operator keeping the same declaration order on both sides.
        value = Operator.values()[in.readInt()];
        condition = in.readParcelable(ConditionsTreeNode.class.getClassLoader());
        left = in.readParcelable(ConditionsTreeNode.class.getClassLoader());
        right = in.readParcelable(ConditionsTreeNode.class.getClassLoader());
        // Parent links are not parcelled, so they are restored here from the children just read.
        if (left != null) {
            left.parent = this;
        }
        if (right != null) {
            right.parent = this;
        }
    }

    public ConditionsTreeNode and(ConditionsTreeNode expr) throws Exception {
        return add(expr, Operator.AND);
    }

    public ConditionsTreeNode or(ConditionsTreeNode expr) throws Exception {
        return add(expr, Operator.OR);
    }

    /**
     * Puts a new op node in this node's place, with this node on the left and expr on the right.
     * Returns the root of the whole tree.
     */
    private ConditionsTreeNode add(ConditionsTreeNode node, Operator op) throws Exception {
        // expr must be the root of its own tree; a node that already has a parent is refused.
        if (node.parent != null) {
            throw new Exception("Can only add new expressions from root node down.");
        }

        // For leaves A and B, A.and(B) builds AND(A, B) and returns it. If A was the left child of
        // an OR node P, the new AND takes A's slot in P, and the walk up returns P's root instead.
        ConditionsTreeNode tmpNode = new ConditionsTreeNode(parent, op);
        tmpNode.left = this;
        tmpNode.right = node;

        // Without this relink the old parent would still point at this node, and the new operator
        // node would not be reachable from the root.
        if (parent != null) {
            if (parent.left == this) {
                parent.left = tmpNode;
            } else {
                parent.right = tmpNode;
            }
        }

        this.parent = tmpNode;
        node.parent = tmpNode;

        ConditionsTreeNode root = tmpNode;
        while (root.parent != null) {
            root = root.parent;
        }
        return root;
    }

    /**
     * Only a root may be cloned, so the copy's root has no parent.
     */
    public ConditionsTreeNode cloneTree() {
        if (parent != null) {
            throw new IllegalStateException("Can't call cloneTree() for a non-root node");
        }
        return cloneNode(null);
    }

    private ConditionsTreeNode cloneNode(ConditionsTreeNode newParent) {
        ConditionsTreeNode copy = new ConditionsTreeNode(newParent, value);
        // Conditions are copied as well, so the copy's leaves hold SearchCondition objects that
        // are distinct from the original's.
        copy.condition = (condition == null) ? null : condition.clone();
        copy.left = (left == null) ? null : left.cloneNode(copy);
        copy.right = (right == null) ? null : right.cloneNode(copy);
        return copy;
    }

    public SearchCondition getCondition() {
        return condition;
    }

    /** The leaves (condition nodes) under this node. */
    public Set<ConditionsTreeNode> getLeafSet() {
        // ConditionsTreeNode does not override equals, so the set counts nodes by identity, and
        // two leaves with equal conditions both appear.
        Set<ConditionsTreeNode> leafSet = new HashSet<ConditionsTreeNode>();
        collectLeaves(leafSet);
        return leafSet;
    }

    private void collectLeaves(Set<ConditionsTreeNode> leafSet) {
        // A node with no children counts as a leaf, even an operator node.
        if (left == null && right == null) {
            leafSet.add(this);
            return;
        }
        if (left != null) {
            left.collectLeaves(leafSet);
        }
        if (right != null) {
            right.collectLeaves(leafSet);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null condition or null children are written as null and come back as null.
        dest.writeInt(value.ordinal());
        dest.writeParcelable(condition, flags);
        dest.writeParcelable(left, flags);
        dest.writeParcelable(right, flags);
    }

    public static final Parcelable.Creator<ConditionsTreeNode> CREATOR = new Parcelable.Creator<ConditionsTreeNode>() {
        @Override
        public ConditionsTreeNode createFromParcel(Parcel in) {
            return new ConditionsTreeNode(in);
        }

        @Override
        public ConditionsTreeNode[] newArray(int size) {
            return new ConditionsTreeNode[size];
        }
    };
}
