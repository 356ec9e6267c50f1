package listener;

import com.aldavel.travels.model.UpcomingModel;

/**
 * What a row of the tour list reports to its screen (UpcomingTourAdapter to MyTourListActivity):
 * the row opened, the primary action (cancel a pending tour, claim an approved one), the secondary
 * one (edit), and an advance or a claim submitted with its amount.
 */
public interface TourListListener {
    void onTourDetailsClicked(UpcomingModel upcomingModel, String type);

    void onTourActionClicked(UpcomingModel upcomingModel, String type);

    void onApplyTourClicked(UpcomingModel upcomingModel, String type);

    void onClaimSubmitRequested(String type, String code, String amount);
}
