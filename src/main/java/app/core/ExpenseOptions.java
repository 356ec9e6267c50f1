/*
 * Keeps expense entries in a static list shared by every caller and turns them into sub-type
 * choices for one expense name. dataList has to be set through setDataList before getDataList or
 * buildSubTypeList runs, or an uninitialized-property exception is thrown. The result of
 * buildSubTypeList starts with a header pair, then adds the matching entries in list order.
 */
package app.core;

import com.aldavel.travels.respones.Data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ExpenseOptions {

    public static final ExpenseOptions instance = new ExpenseOptions();

    private ExpenseOptions() {
    }

    public static List<Data> dataList;

    private static List<Pair<String, Integer>> nameIdPairs = new ArrayList<>();

    public final List<Data> getDataList() {
        List list = dataList;
        if (list == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dataList");
        }

        return list;
    }

    public final void setDataList(@NotNull List<Data> dataList) {
        Intrinsics.checkNotNullParameter(dataList, "<set-?>");
        ExpenseOptions.dataList = dataList;
    }


    public final List<Pair<String, Pair<Integer, Integer>>> buildSubTypeList(@Nullable String selectedName, @NotNull String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        List result = (List) (new ArrayList());
        // The header is name with ids (0, 0), so the result is never empty; each matching entry
        // adds (subName, (expenseId, subTypeId)).
        result.add(new Pair<>(String.valueOf(name), new Pair<>(0, 0)));
        Iterator iterator = this.getDataList().iterator();

        while(iterator.hasNext()) {
            Data data = (Data)iterator.next();
            String expenseName = data.getExpenseName();
            // A null selectedName throws here, but only when dataList has at least one entry; with
            // an empty list, null passes through.
            Intrinsics.checkNotNull(selectedName);
            if (Intrinsics.areEqual(expenseName, StringsKt.trim(selectedName).toString())) {
                result.add(new Pair<>(data.getSubName(), new Pair<>(data.getExpenseId(), data.getSubTypeId())));
            }
        }

        return result;
    }

    public final void setNameIdPairs(@NotNull List<Pair<String, Integer>> nameIdPairs) {
        Intrinsics.checkNotNullParameter(nameIdPairs, "<set-?>");
        ExpenseOptions.nameIdPairs = nameIdPairs;
    }
}
