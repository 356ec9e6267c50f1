package location;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.Priority;

/** The location request whose device settings the app checks before tracking. */
public class LocationRequestHelper {

    public static LocationSettingsRequest buildSettingsRequest() {
        LocationRequest request = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 10_000).build();
        return new LocationSettingsRequest.Builder().addLocationRequest(request).setAlwaysShow(true).build();
    }
}
