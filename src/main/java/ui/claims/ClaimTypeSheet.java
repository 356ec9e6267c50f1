/*
 * Bottom sheet that offers four claim types for a tour and opens the matching claim screen.
 * onCreateView inflates the layout and copies the tour number, employee code and date range from
 * the fragment arguments into public fields. It then wires one click listener per text view. Each
 * listener builds a fresh bundle from the fields at click time, opens its activity through
 * ProgressDialogHelper when the fragment is attached, and then dismisses the sheet.
 */
package ui.claims;

import com.bharatsync.communicator.R;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.aldavel.travels.activity.FoodClaimActivity;
import com.aldavel.travels.activity.MiscellaneousClaimActivity;
import com.aldavel.travels.activity.StayClaimActivity;
import com.aldavel.travels.activity.TransportClaimActivity;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Objects;

import app.binding.ItemSummaryBinding;

import dialogs.ProgressDialogHelper;


/**
 * A simple {@link Fragment} subclass.
 */
public final class ClaimTypeSheet extends BottomSheetDialogFragment {
    /**
     * These fields are public and also settable through setters; onCreateView fills all four from
     * the arguments.
     */
    public String tourNo, employeeCode, toDate, fromDate;
    private ItemSummaryBinding binding;
    public ClaimTypeSheet() {
        // Required empty public constructor
    }
    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public void setTourNo(String tourNo) {
        this.tourNo = tourNo;
    }
    @Override
    public int getTheme() {
        // The sheet's style comes from R.style.bottomSheet instead of the default bottom-sheet
        // theme.
        return R.style.bottomSheet;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = ItemSummaryBinding.inflate(inflater, container, false);
        // All four argument keys are required: requireNonNull throws NullPointerException if the
        // arguments bundle is missing or any key is absent, so onCreateView fails before returning
        // a view.
        BaseBundle arguments = getArguments();
        // Values set earlier through the public setters are overwritten by the arguments here.
        setTourNo(Objects.requireNonNull(arguments != null ? arguments.getString("tourNo") : null));
        arguments = getArguments();
        setEmployeeCode(Objects.requireNonNull(arguments != null ? arguments.getString("employeeCode") : null));
        arguments = getArguments();
        setToDate(Objects.requireNonNull(arguments != null ? arguments.getString("toDate") : null));
        arguments = getArguments();
        setFromDate(Objects.requireNonNull(arguments != null ? arguments.getString("fromDate") : null));
        // titleText opens TransportClaimActivity. The listener reads the fields when clicked, so
        // later setter calls change what is sent.
        binding.titleText.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("tourNo",tourNo);
            bundle.putString("employeeCode",employeeCode);
            bundle.putString("toDate",toDate);
            bundle.putString("fromDate",fromDate);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ProgressDialogHelper.openActivity(activity, TransportClaimActivity.class, bundle);
            }
            // dismiss runs even when no activity is attached and nothing was opened.
            dismiss();
        });
        // subtitleText opens FoodClaimActivity with the same four keys.
        binding.subtitleText.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("tourNo",tourNo);
            bundle.putString("employeeCode",employeeCode);
            bundle.putString("toDate",toDate);
            bundle.putString("fromDate",fromDate);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ProgressDialogHelper.openActivity(activity, FoodClaimActivity.class, bundle);
            }
            dismiss();
        });
        // valueText opens StayClaimActivity with the same four keys.
        binding.valueText.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("tourNo",tourNo);
            bundle.putString("employeeCode",employeeCode);
            bundle.putString("toDate",toDate);
            bundle.putString("fromDate",fromDate);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ProgressDialogHelper.openActivity(activity, StayClaimActivity.class, bundle);
            }
            dismiss();
        });
        // summaryText opens MiscellaneousClaimActivity with the same four keys.
        binding.summaryText.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("tourNo",tourNo);
            bundle.putString("employeeCode",employeeCode);
            bundle.putString("toDate",toDate);
            bundle.putString("fromDate",fromDate);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                ProgressDialogHelper.openActivity(activity, MiscellaneousClaimActivity.class, bundle);
            }
            dismiss();
        });

        return binding.getRoot();
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getFromDate() {
        return fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public String getTourNo() {
        return tourNo;
    }
}
