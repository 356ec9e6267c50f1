/*
 * Describes a mail search built from a name, sort settings, a remote-search flag, a set of account
 * ids and a tree of search conditions. andNode and orNode merge each new node into the root of the
 * tree and also copy its leaves into a flat leaf set. getFolderNames and getSubjectOrSenderValue
 * read that leaf set instead of walking the tree. An empty account set means all accounts. Parcel
 * writing and reading use one fixed field order, so the search can be passed between components.
 */
package com.melletix.k9.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalSearch implements SearchSpecification {
    public String name; // Name of the search
    private boolean sorted = false;
    private int sortOrder = 0;

    private boolean remoteSearch;

    /**
     * An empty set stands for every account. Adding "allAccounts" empties the set again.
     */
    private Set<String> accountUuids = new HashSet<String>();

    /**
     * Stays null until the first andNode or orNode call, which stores the node it receives as the
     * root.
     */
    private ConditionsTreeNode conditions = null;

    /**
     * Holds the leaves of every node merged into the tree, so folder and subject lookups never
     * need to walk the tree.
     */
    private Set<ConditionsTreeNode> leafNodes = new HashSet<ConditionsTreeNode>();

    public LocalSearch() {
    }

    public LocalSearch(String name) {
        this.name = name;
    }

    protected LocalSearch(String name, ConditionsTreeNode conditions, String accountUuids, boolean remoteSearch) {
        this(name);
        this.conditions = conditions;
        this.remoteSearch = remoteSearch;

        leafNodes = new HashSet<ConditionsTreeNode>();
        if (conditions != null) {
            leafNodes.addAll(conditions.getLeafSet());
        }
        if (accountUuids != null) {
            // The ids arrive comma-separated. For example, "a,b" adds the ids "a" and "b".
            for (String accountId : accountUuids.split(",")) {
                this.accountUuids.add(accountId);
            }
        }
    }

    /**
     * Reads the fields in exactly the order that writeToParcel writes them. Any change to one must
     * be made to both.
     */
    public LocalSearch(Parcel in) {
        name = in.readString();
        sortOrder = in.readInt();
        remoteSearch = in.readByte() == 1;
        sorted = in.readByte() == 1;

        accountUuids.addAll(in.createStringArrayList());

        conditions = (ConditionsTreeNode) in.readParcelable(LocalSearch.class.getClassLoader());
        // Here leafNodes becomes an empty set when no conditions were written, as in the other
        // constructors.
        leafNodes = (conditions != null) ? conditions.getLeafSet() : new HashSet<ConditionsTreeNode>();
    }

    public void addAccount(String accountUuid) {
        // This special id clears any accounts added earlier, which widens the search to all
        // accounts. Ids added afterwards narrow it again.
        if (accountUuid.equals("allAccounts")) {
            accountUuids.clear();
        } else {
            accountUuids.add(accountUuid);
        }
    }

    public void addAccounts(String[] accountUuids) {
        for (String accountUuid : accountUuids) {
            addAccount(accountUuid);
        }
    }

    public ConditionsTreeNode andNode(ConditionsTreeNode node) throws Exception{
        // The leaves are recorded before the merge, so they are in the set even when this node
        // becomes the root.
        leafNodes.addAll(node.getLeafSet());
        if (conditions == null) {
            conditions = node;
            return node;
        }

        // and() returns the new root, which replaces the old tree.
        conditions = conditions.and(node);
        return conditions;
    }

    /**
     * Any exception from building or merging the node is swallowed, and the caller receives null
     * instead.
     */
    public ConditionsTreeNode andCondition(SearchCondition condition) {
        try {
            ConditionsTreeNode node = new ConditionsTreeNode(condition);
            return andNode(node);
        } catch (Exception e) {
        }
        return null;
    }
    public void andFolder(final String folder) {
        SearchCondition sc = new SearchCondition(SearchField.FOLDER, Attribute.EQUALS, folder);
        // andNode stores the new root itself. If it throws, the existing tree is kept.
        andCondition(sc);
    }

    public void andFieldCondition(SearchField field, String queryString, Attribute condition) {
        SearchCondition searchCondition = new SearchCondition(field, condition, queryString);
        andCondition(searchCondition);
    }

    @Override
    public LocalSearch clone() {
        ConditionsTreeNode clonedConditions = null;

        if (conditions != null) {
            clonedConditions = conditions.cloneTree();
        }

        // Passing null account ids skips the comma parsing. The account set is copied below, and
        // the constructor rebuilds the leaf set from the cloned tree.
        LocalSearch ls = new LocalSearch(name, clonedConditions, null, this.remoteSearch);
        ls.sorted = sorted;
        ls.sortOrder = sortOrder;
        // A separate set means later account changes to the clone do not affect this search.
        ls.accountUuids = new HashSet<String>(accountUuids);
        return ls;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ConditionsTreeNode getConditions() {
        return conditions;
    }

    public Set<ConditionsTreeNode> getLeafNodes() {
        return leafNodes;
    }

    public String[] getAccountUuids() {
        if (accountUuids.isEmpty()) {
            // Reports an empty set as the single "allAccounts" id, which matches what addAccount
            // accepts.
            return new String[] { "allAccounts" };
        }
        String[] unboxedAccountUuids = new String[accountUuids.size()];
        accountUuids.toArray(unboxedAccountUuids);
        return unboxedAccountUuids;
    }

    /**
     * Only FOLDER conditions that use EQUALS are collected. Their order follows the iteration
     * order of the leaf set.
     */
    public List<String> getFolderNames() {
        List<String> list = new ArrayList<String>();
        for (ConditionsTreeNode node : leafNodes) {
            SearchCondition condition = node.condition;
            if ((condition.field == SearchField.FOLDER)
                    && (condition.attribute == Attribute.EQUALS)) {
                list.add(condition.value);
            }
        }

        return list;
    }

    public String getName() {
        // A null name is returned as an empty string.
        return (name == null ? "" : name);
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean getSorted() {
        return sorted;
    }

    public boolean isAllAccounts() {
        return accountUuids.isEmpty();
    }

    public ConditionsTreeNode orNode(ConditionsTreeNode node) throws Exception{
        leafNodes.addAll(node.getLeafSet());

        if (conditions == null) {
            conditions = node;
            return node;
        }

        // or() returns the new root, in the same way as and() in andNode.
        conditions = conditions.or(node);
        return conditions;
    }

    public ConditionsTreeNode orCondition(SearchCondition condition) {
        try {
            ConditionsTreeNode node = new ConditionsTreeNode(condition);

            return orNode(node);
        } catch (Exception e) {
        }
        return null;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeInt(sortOrder);
        out.writeByte((byte) (remoteSearch ? 1 : 0));
        out.writeByte((byte) (sorted? 1 : 0));

        // The set is copied into a list because Parcel writes string lists, not sets.
        out.writeStringList(new ArrayList<String>(accountUuids));

        out.writeParcelable(conditions, flags);
    }

    public static final Parcelable.Creator<LocalSearch> CREATOR = new Parcelable.Creator<LocalSearch>() {
        @Override
        public LocalSearch createFromParcel(Parcel in) {
            return new LocalSearch(in);
        }

        @Override
        public LocalSearch[] newArray(int size) {
            return new LocalSearch[size];
        }
    };

    /**
     * Returns the value of the first SUBJECT or SENDER leaf that the leaf set yields during
     * iteration, or null when there is none.
     */
    public String getSubjectOrSenderValue() {
        Set<ConditionsTreeNode> conditionsTreeNodeSet = getLeafNodes();
        if (conditionsTreeNodeSet == null) return null;
        for (ConditionsTreeNode conditionsTreeNode : conditionsTreeNodeSet) {
            if ((conditionsTreeNode.getCondition().field == SearchSpecification.SearchField.SUBJECT) ||
                    (conditionsTreeNode.getCondition().field == SearchSpecification.SearchField.SENDER)) {
                return conditionsTreeNode.getCondition().value;
            }
        }
        return null;
    }
}
