/*
 * Shows a map at an address passed as a HashMap in the launching intent's "address" extra. It
 * falls back to the device's last known location when there is no address or a lookup fails.
 * onCreate first geocodes the address with the platform Geocoder, tries again with a second query,
 * and then asks the Google geocoding web service through fetchGeocodeJson and toGeoPoint. The
 * result gets a MarkerOverlay marker and the map animates to it. The location provider chosen in
 * onCreate is shared with onResume, onPause and showCurrentLocation, and updates run only while
 * the activity is resumed.
 */
package com.tellania.iperform.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.tellania.iperform.R;

import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapViewActivity extends MapActivity implements LocationListener  {
	private LocationManager locationManager = null;
	/**
	 * The best enabled provider for the criteria in onCreate, or null when none matches. Null
	 * skips both the update requests and the last-known lookup.
	 */
	private String provider;
	/**
	 * Holds the raw Address results of the latest Geocoder call in onCreate, at most two.
	 */
	private List addresses = null;

	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	protected String formatAddress(AddressStyle aStyle)
	{
		// Throws if the intent has no extras; onCreate calls this only after finding the "address"
		// key.
		Serializable address =  this.getIntent().getExtras().getSerializable("address"); 
		StringBuffer s = new StringBuffer();
		HashMap<String, String> hashAddress = (HashMap<String,String>)address;
		// Joins address1, address2, city, state and zip with single spaces and skips absent
		// fields. For example, city and zip alone give "city zip" with no leading space, because a
		// space is added only after existing text.
		if (hashAddress.get("address1") != null)
		{
			if (s.length() > 0)
				s.append(" ");
			s.append(hashAddress.get("address1"));
		}
		
		if (hashAddress.get("address2") != null)
		{
			if (s.length() > 0)
				s.append(" ");
			s.append(hashAddress.get("address2"));
		}
		
		if (hashAddress.get("city") != null)
		{
			if (s.length() > 0)
				s.append(" ");
			s.append(hashAddress.get("city"));
		}
		
		if (hashAddress.get("state") != null)
		{
			if (s.length() > 0)
				s.append(" ");
			s.append(hashAddress.get("state"));
		}
		
		if (hashAddress.get("zip") != null)
		{
			if (s.length() > 0)
				s.append(" ");
			s.append(hashAddress.get("zip"));
		}
		
		return s.toString();
	}
	
	protected JSONObject fetchGeocodeJson(String address)
	{
			
		// The address is URL-encoded into the query. Protocol and I/O errors are swallowed and
		// leave the body empty.
		HttpGet httpget = new HttpGet("http://maps.google.com/maps/api/geocode/json?address=" + URLEncoder.encode(address) +"&sensor=false");
	    HttpClient client = new DefaultHttpClient();
	    java.io.InputStream in = null;
	    StringBuilder sb = new StringBuilder();
		try {
			HttpResponse response = client.execute(httpget);
	        in = response.getEntity().getContent();
			int b;
			    // Reads the response one byte at a time into the builder.
			    while ((b = in.read()) != -1) {
			        sb.append((char) b);
			    } 
	    } catch (ClientProtocolException e) {
	    	
	    } catch (IOException e) {
		}
			
		// An empty or unparsable body leaves this empty object, which toGeoPoint turns into (0,0).
		JSONObject jObject = new JSONObject();
        	try {
				jObject = new JSONObject(sb.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
            return jObject;
	
	}
	
	protected GeoPoint toGeoPoint(JSONObject address)
	{
		// long -> x , lat ->y
		Double lng = 0.0;
		Double lat = 0.0;
		// Uses the first entry of "results". A missing key or an empty array throws JSONException,
		// which is caught here, leaving the point at (0,0).
		try {
			lng = ((JSONArray)address.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble(
					"lng");
			lat = ((JSONArray)address.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble(
			"lat");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// GeoPoint takes integer microdegrees, so 37.42 degrees becomes 37420000.
		GeoPoint p = new GeoPoint(
				(int) (lat * 1E6), 
	            (int) (lng * 1E6)); 
		return p;
	}
	
	protected void showCurrentLocation()
	{
        // Needs the content view already set, since it looks up the map. With no provider or no
        // last fix it adds no marker and leaves the map where it is.
        Location l = provider == null ? null : locationManager.getLastKnownLocation(provider);
        
        MapView map = (MapView)findViewById(R.id.mapview);
        if (l != null)
        {
        	int lat = (int) (l.getLatitude() * 1E6);
        	int lon = (int) (l.getLongitude() * 1E6);
	        GeoPoint geoPoint = new GeoPoint(lat, lon);
	        List<Overlay> mapOverlays = map.getOverlays();
	        Drawable drawable = this.getResources().getDrawable(
					R.drawable.marker);
			// Each call adds a new overlay, so repeated calls stack markers.
			MarkerOverlay itemizedoverlay = new MarkerOverlay(drawable,
					this);
			
			OverlayItem overlayitem = new OverlayItem(geoPoint, "Your location",
					null);
			
			
			itemizedoverlay.addItem(overlayitem);
			mapOverlays.add(itemizedoverlay);
			
			map.getController().animateTo(geoPoint);
        }
        
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Define the criteria for selecting the location provider
        Criteria criteria = new Criteria();
        // Fine accuracy is requested at low power, and paid providers are allowed. Passing true to
        // getBestProvider makes it consider only enabled providers.
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
	    criteria.setAltitudeRequired(false);
	    criteria.setCostAllowed(true);
	    criteria.setSpeedRequired(false);
	    criteria.setBearingRequired(false);
	    criteria.setPowerRequirement(Criteria.POWER_LOW);
	    provider = locationManager.getBestProvider(criteria, true);

	    
	    // Updates come no closer than 3000 ms and 30 m apart. They stop in onPause and are
	    // requested again in onResume. With no enabled provider none are asked for.
	    if (provider != null)
	    	locationManager.requestLocationUpdates(provider, 3000L, 30.0f, this);
	    
		MapView map = (MapView)findViewById(R.id.mapview);
		map.setBuiltInZoomControls(true);
		map.getController().setZoom(18);
		
		List<Overlay> mapOverlays = map.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.marker);
		MarkerOverlay itemizedoverlay = new MarkerOverlay(drawable, this);
		Bundle extras = getIntent().getExtras();
		// Without an "address" extra, the map shows only the device's last known location.
		if (extras != null && extras.containsKey("address"))
		{
		
			try {
				
				Geocoder geocoder = new Geocoder(this, Locale.getDefault());
				// Asks for up to two matches.
				addresses = geocoder.getFromLocationName(formatAddress(AddressStyle.aStyleFull), 2);

				GeoPoint geoPoint = null;
				if (addresses.size() != 0)
				{
					// Each pass overwrites geoPoint, so the last match wins.
					for(int i=0;i<addresses.size();i++){
						double longitude= ((Address) addresses.get(i)).getLongitude();
						double latitude= ((Address) addresses.get(i)).getLatitude(); 
		                int lat = (int) (latitude * 1E6);
		                int lon = (int) (longitude * 1E6);
		                geoPoint = new GeoPoint(lat, lon);
						
					}
				}
				else
				{
					// Second lookup; if it also finds nothing, the web service is the last resort.
					String smallAddress = formatAddress(AddressStyle.aStylePartial);
					addresses = geocoder.getFromLocationName(smallAddress, 2);

					if (addresses.size() == 0)
					{
						geoPoint = toGeoPoint(fetchGeocodeJson(smallAddress));
					}
					else
					{
						// Takes the last match, as the loop above does.
						Address found = (Address) addresses.get(addresses.size() - 1);
						geoPoint = new GeoPoint((int) (found.getLatitude() * 1E6), (int) (found.getLongitude() * 1E6));
					}
				}
				// The marker title comes from the first key present among location, address1 and
				// title. The snippet is the label, or empty when none is given. MarkerOverlay's
				// tap dialog shows both.
				HashMap<String, String> addressFields = (HashMap<String,String>)extras.getSerializable("address");
				String label = "";
				if (addressFields.containsKey("label"))
					label = addressFields.get("label");
				OverlayItem overlayitem = null;
				if (addressFields.containsKey("location"))
					overlayitem = new OverlayItem(geoPoint, addressFields.get("location"), label);
				else if (addressFields.containsKey("address1"))
					overlayitem = new OverlayItem(geoPoint, addressFields.get("address1"), label);
				else if (addressFields.containsKey("title"))
					overlayitem = new OverlayItem(geoPoint, addressFields.get("title"), label);

	            itemizedoverlay.addItem(overlayitem);
	            mapOverlays.add(itemizedoverlay);

	            map.getController().animateTo(geoPoint);
			} catch (Exception e) {
				// Any exception in the lookup, including a Geocoder I/O error, shows a short toast
				// and falls back to the current location.
				Toast.makeText(this, "Location not found", Toast.LENGTH_SHORT).show();
				showCurrentLocation();
				Log.e("Maps", "Geocoder",e);
				
			}
		}
		else
			showCurrentLocation();
		Log.d("Maps", "Test");
	}

	public void onLocationChanged(Location location) {
		
		
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Stops updates so the listener gets no calls while the activity is paused.
		locationManager.removeUpdates(this);
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers with the same 3000 ms and 30 m limits as onCreate, and is skipped when no
		// provider was found.
		if (locationManager != null && provider != null)
		{
			locationManager.requestLocationUpdates(
					provider, 3000L, 30f, this);
		}
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // Starts an analytics session, which onStop ends.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onStop() {
	   super.onStop();
	   FlurryAgent.onEndSession(this);  
	}
	
}
