/*
 * Tests where ActivitySplash sends the user next under different conditions. With the fine
 * location permission granted and a location given, a signed-in user goes on to MainActivity and
 * the server computes distances from that point. A refused permission leads to SignInActivity with
 * a toast. A Play services connection failure, together with an unreachable server, also leads to
 * SignInActivity. Each test reads the next screen with peekNextStartedActivity while waiting and
 * with getNextStartedActivity when asserting.
 */
package com.zenvania.rehberi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.ConnectionResult;
import com.zenvania.rehberi.example.activity.ActivitySplash;
import com.zenvania.rehberi.example.activity.MainActivity;
import com.zenvania.rehberi.example.activity.SignInActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void aSignedInUserIsReportedWhereTheyAreAndGoesHome() throws Exception {
        String userId = signUp();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final ActivitySplash splash = launch(ActivitySplash.class, null);
        waitFor(() -> true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(41.0082);
        // The splash must have sent this point for the signed-in user: place "4" is then reported
        // as 0.56 km away in the user's place details.
        location.setLongitude(28.9784);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);

        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
        // below still returns it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("0.56 km", api.getPlaceDetails(userId, "4").execute().body().get(0).getDistance());
    }

    @Test
    public void aDeniedPermissionStillGoesOnToSignIn() throws Exception {
        final ActivitySplash splash = launch(ActivitySplash.class, null);
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        // Robolectric records the permission request as a started activity, so it is removed here;
        // otherwise the wait below would end on it.
        shadowOf(splash).getNextStartedActivity(); // the permission request
        // Calls the result handler directly with request code 2 and a denial, as if the user had
        // refused; the splash is expected to go on to sign-in and show the location_permission
        // toast.
        splash.onRequestPermissionsResult(2, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});

        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(SignInActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(splash.getString(R.string.location_permission), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSplashGoesOnWhenPlayServicesAndTheServerFail() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Port 1 on the loopback address, so every server request fails to connect.
        serveFrom("http://127.0.0.1:1/");
        final ActivitySplash splash = launch(ActivitySplash.class, null);
        // The empty ConnectionResult stub carries no error code; the call only runs the splash's
        // failure path.
        splash.onConnectionFailed(new ConnectionResult());

        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(SignInActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
