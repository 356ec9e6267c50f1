package listener;

import com.aldavel.travels.respones.DataList;

/**
 * What a row of the approvals list reports to its screen (TourApprovalAdapter to
 * HodTourListActivity): an action on a request (view, accept, deny or cancel a tour or an advance)
 * and a submitted claim opened by its tour number.
 */
public interface ItemClickListener {
    void onItemAction(DataList dataList, String action, String type, String listType);

    void onExpenseClick(String tourNo);
}
