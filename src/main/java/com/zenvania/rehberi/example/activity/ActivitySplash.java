/*
 * Shows a splash screen while it connects to Google Play services, gets fine-location permission
 * and one location fix, then sends the user's coordinates to the server and moves on. Control
 * passes from onCreate to connectGoogleApi, then onConnected, checkLocationPermission and
 * startLocationUpdates. The permission dialog returns through onRequestPermissionsResult and the
 * settings dialog through onActivityResult. The first location update stores latitude and
 * longitude in AppData, and StartupFetcher sends them and opens either the sign-in or the main
 * screen. A denied permission, a cancelled settings dialog or a failed connection skip the
 * location step and go straight to StartupFetcher with whatever AppData already holds.
 */
package com.zenvania.rehberi.example.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.zenvania.rehberi.MyApplication;
import com.zenvania.rehberi.R;
import com.zenvania.rehberi.b.api.ApiClient;
import com.zenvania.rehberi.b.api.ApiService;
import com.zenvania.rehberi.model.UserProfile;
import com.zenvania.rehberi.example.util.AppData;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySplash extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Holds the latest fix, written both by getLastLocation and by onLocationChanged.
     */
    private Location currentLocation;
    /**
     * Built in connectGoogleApi; startLocationUpdates does nothing until this client reports
     * isConnected.
     */
    private GoogleApiClient apiClient;


    private void checkLocationPermission() {

        int fineLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

        List<String> listPermissionsNeeded = new ArrayList<>();

            // Only one permission is checked, so the list holds zero or one entry. Request code 2
            // is never examined in onRequestPermissionsResult, which rechecks the permission
            // directly.
            if (fineLocationPermission != PackageManager.PERMISSION_GRANTED)
                listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);

        if (!listPermissionsNeeded.isEmpty())
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),2);
        else
            startLocationUpdates();

    }


    // Location Tracking
    private void startLocationUpdates() {
        // All three conditions must hold; otherwise the method returns without requesting
        // anything.
        if (apiClient != null && apiClient.isConnected() && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                LocationRequest request = new LocationRequest();
                // Both intervals are 1,000,000 ms (about 16.7 minutes) at low-power priority. The
                // flow needs only the first update, because onLocationChanged moves on to
                // StartupFetcher.
                request.setFastestInterval(1000000);
                request.setInterval(1000000);
                request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
                builder.addLocationRequest(request);
                // Asks for the settings dialog to be shown whenever a resolution is required.
                builder.setAlwaysShow(true);
                LocationSettingsRequest settingsRequest = builder.build();

                // Updates are requested before the settings check returns, so a fix may arrive
                // while the resolution dialog is still open.
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, request, this);

                PendingResult<LocationSettingsResult> settingsResult = LocationServices.SettingsApi.checkLocationSettings(apiClient, settingsRequest);
                settingsResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(LocationSettingsResult locationSettingsResult) {
                        final Status status = locationSettingsResult.getStatus();

                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                if (ContextCompat.checkSelfPermission(ActivitySplash.this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                                    currentLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                // Location settings are not satisfied. Show the user a dialog to
                                // upgrade location settings
                                try {
                                    // Request code 1 is matched in onActivityResult, which retries
                                    // startLocationUpdates on OK and falls back to
                                    // showPermissionDenied on cancel.
                                    status.startResolutionForResult(ActivitySplash.this, 1);
                                } catch (IntentSender.SendIntentException e) {

                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                break;
                        }
                    }
                });



        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

            // Reads the current permission state rather than grantResults, so the outcome is the
            // same whatever requestCode arrives.
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();
            } else {
                showPermissionDenied();
            }

    }

    private void showPermissionDenied(){
        Toast.makeText(this, getString(R.string.location_permission),Toast.LENGTH_SHORT).show();
        // The constructor itself sends the request and navigates, so creating the object is the
        // whole action. AppData.latitude and longitude keep whatever values they already held.
        new StartupFetcher();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Called only for its side effect of obtaining the application singleton; the result is
        // discarded.
        MyApplication.getInstance();

        connectGoogleApi();

    }

    private synchronized void connectGoogleApi() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
        // Ties connect and disconnect to this activity's lifecycle under client id 0, and routes
        // unresolved connection failures to onConnectionFailed.
        builder.enableAutoManage(ActivitySplash.this, 0, this);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        builder.addApi(LocationServices.API);
        apiClient = builder.build();
        apiClient.connect();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        checkLocationPermission();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Without Play services the app skips location entirely and carries on with the
        // coordinates already stored.
        new StartupFetcher();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        showPermissionDenied();
                        break;
                }
                break;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null location still leads to StartupFetcher, with AppData left unchanged.
        currentLocation = location;
        if (currentLocation != null) {
            Double lat = currentLocation.getLatitude();
            Double lon = currentLocation.getLongitude();

                // Coordinates are stored as decimal strings, for example 41.0082 becomes
                // "41.0082", because updateLocation and saveLocation take strings.
                AppData.latitude = String.valueOf(lat);
                AppData.longitude = String.valueOf(lon);
                AppData.gpsLocation = currentLocation;

                new StartupFetcher();
        }else
            new StartupFetcher();
    }



    /**
     * Sends the user id and the current AppData coordinates to updateLocation. Whether the call
     * succeeds or fails, it saves the coordinates and leaves the splash screen.
     */
    @SuppressLint("StaticFieldLeak")
    private class StartupFetcher {
                private StartupFetcher() {
                    ApiService service = ApiClient.getRetrofit().create(ApiService.class);
                    Call<List<UserProfile>> call = service.updateLocation(AppData.getUserId(ActivitySplash.this),AppData.latitude,AppData.longitude);
                    call.enqueue(new Callback<List<UserProfile>>()
                    {
                        @Override
                        public void onResponse(Call<List<UserProfile>> call, Response<List<UserProfile>> response)
                        {
                            // Skips navigation if the activity is already closing, so a late reply
                            // does not start a second screen.
                            if (isFinishing()) return;
                            AppData.saveLocation(ActivitySplash.this, AppData.latitude, AppData.longitude);

                            final Intent intent;
                            // A stored user id of "0" opens sign-in. Any other id opens
                            // MainActivity, and CLEAR_TOP removes the activities above an existing
                            // instance.
                            if (AppData.getUserId(ActivitySplash.this).equals("0")){
                                intent = new Intent(getApplicationContext(), SignInActivity.class);
                            }else {
                                intent = new Intent(getApplicationContext(), MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            }
                            startActivity(intent);
                            // Removing the splash screen means Back from the next screen does not
                            // return here.
                            finish();
                        }

                        @Override
                        public void onFailure(Call<List<UserProfile>> call, Throwable t) {
                            // the app goes on without the server's answer
                            onResponse(call, Response.success(null));
                        }
                    });
                }
    }

}
