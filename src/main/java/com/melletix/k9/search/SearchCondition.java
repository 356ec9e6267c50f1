/*
 * Holds one search leaf, a field, a comparison and a string value, all final. It gives the leaf
 * value equality, a matching hash, a copy and a Parcel form. Two conditions are equal when field
 * and attribute are the same constants and the values are either both null or equal strings.
 */
package com.melletix.k9.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.melletix.k9.search.SearchSpecification.Attribute;
import com.melletix.k9.search.SearchSpecification.SearchField;

/** One leaf of a search: a field, how it is compared, and the value. */
public class SearchCondition implements Parcelable {
    public final String value;
    public final Attribute attribute;
    public final SearchField field;

    public SearchCondition(SearchField field, Attribute attribute, String value) {
        this.value = value;
        this.attribute = attribute;
        this.field = field;
    }

    private SearchCondition(Parcel in) {
        this.value = in.readString();
        // The order must match writeToParcel: value, then the attribute ordinal, then the field
        // ordinal. Both ordinals rely on the enums keeping their declaration order.
        this.attribute = Attribute.values()[in.readInt()];
        this.field = SearchField.values()[in.readInt()];
    }

    @Override
    public SearchCondition clone() {
        // All three fields are final and the value is a String, so a new instance with the same
        // values is a full copy.
        return new SearchCondition(field, attribute, value);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchCondition)) {
            return false;
        }
        SearchCondition other = (SearchCondition) o;
        return field == other.field && attribute == other.attribute
                && (value == null ? other.value == null : value.equals(other.value));
    }

    @Override
    public int hashCode() {
        // Hashes the same three values that equals compares, using 0 for a null value. field and
        // attribute are dereferenced here and in writeToParcel, so both must be non-null.
        int result = field.hashCode();
        result = 31 * result + attribute.hashCode();
        return 31 * result + (value == null ? 0 : value.hashCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeInt(attribute.ordinal());
        dest.writeInt(field.ordinal());
    }

    public static final Parcelable.Creator<SearchCondition> CREATOR = new Parcelable.Creator<SearchCondition>() {
        @Override
        public SearchCondition createFromParcel(Parcel in) {
            return new SearchCondition(in);
        }

        @Override
        public SearchCondition[] newArray(int size) {
            return new SearchCondition[size];
        }
    };
}
