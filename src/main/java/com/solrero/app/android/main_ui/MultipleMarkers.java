/*
 * Shows every location in MapDataHolder as a marker on a Google map and fits the camera around
 * them. onCreate asks for the map once, and onMapReady builds a label for each location and calls
 * addMarker, which queues its own map callback to place that marker and refit the bounds. The
 * label packs the address and the display name joined by "MMAP"; MarkerInfoAdapter splits it back
 * to show a title and keeps the address in a shared field. Tapping an info window starts
 * navigation to that address when the Google Maps app is installed. With no locations the screen
 * shows a toast and closes.
 */
package com.solrero.app.android.main_ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.MapDataHolder;

public class MultipleMarkers extends FragmentActivity implements
GoogleMap.OnMarkerClickListener, OnMapReadyCallback,ActionListener {

	private SupportMapFragment mapFragment;
	private LinearLayout mapLayout;
	/**
	 * Rebuilt from scratch in every addMarker callback, so the callback that runs last decides the
	 * final camera position.
	 */
	private LatLngBounds.Builder boundsBuilder;
	private String markerData;
	/**
	 * Address part of the info window drawn most recently; the navigation click handler reads it
	 * when tapped, so navigation goes to whichever marker's window was drawn last.
	 */
	private String addressText;
	private String markerLabel="";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		setContentView(R.layout.map);

		// Permits all operations, including network and disk access, on the main thread of this
		// activity.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		.permitAll().build());

		setupBackButton();
		mapLayout = (LinearLayout) findViewById(R.id.map_layout);
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
	}

	

	/**
	 * Each call registers its own map callback. If a coordinate does not parse, that marker is
	 * skipped and the bounds are not fitted for that call. Otherwise the bounds are rebuilt from
	 * every location whose coordinates parse, on each call.
	 */
	private void addMarker(final String name, final String lat, final String lng) {
		System.out.println("Latitude and longitude; "+lat+" : "+lng);
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				try {
					MarkerOptions markers = new MarkerOptions();
					// A coordinate that is null or not a number throws here, so that marker is not
					// added and the return below skips the camera fit for this call.
					markers.position(new LatLng(Double.parseDouble(lat),Double.parseDouble(lng)));
					markers.icon(BitmapDescriptorFactory.fromResource(R.drawable.my_marker_icon));
					markers.title(name);
					googleMap.addMarker(markers); 
				
				}
				
				catch (Exception e) {
					System.out.println("Exception : "+e.getMessage());
					e.printStackTrace();
					return;
				}

			
				try {
					boundsBuilder = new LatLngBounds.Builder();

					if(MapDataHolder.locations!=null&& MapDataHolder.locations.size()>0){
						
						for (int t=0;t<MapDataHolder.locations.size();t++){
							try {
								// Locations whose coordinates do not parse are left out of the
								// bounds instead of stopping the fit.
								boundsBuilder.include(new LatLng(Double.parseDouble(MapDataHolder.locations.get(t).getLatitude()),Double.parseDouble(MapDataHolder.locations.get(t).getLongitude())));
							} catch (NumberFormatException e) {
							}
						}

						LatLngBounds bounds = boundsBuilder.build();

						DisplayMetrics displayMetrics = getResources()
								.getDisplayMetrics();
						int width = displayMetrics.widthPixels;
						int height = displayMetrics.heightPixels;

						// The fit box is the screen less 200 pixels in each direction, with 5
						// pixels of padding inside it; on a 1080 by 1920 display the bounds are
						// fitted into 880 by 1720.
						int padding = 200;
						googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, width - padding, height
								- padding, 5));
					}
				} catch (Exception e) {
				}}
		});
	}

	private boolean isGoogleMapsInstalled()
	{
		try
		{
			// Throws NameNotFoundException when the package is absent, which is the only case that
			// returns false.
			getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0 );
			return true;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	private void setupBackButton(){
		ImageView navBack = (ImageView) findViewById(R.id.navigation_back);
		navBack.setVisibility(View.VISIBLE);
		navBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}



	@Override
	protected void onStart() {
		super.onStart();
	}


	@Override
	public void onMapReady(GoogleMap map) {
		map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		
		map.getUiSettings().a(false);
		map.getUiSettings().c(true);
		map.getUiSettings().b(true);
		map.clear();
		
		System.out.println("MAOAOAOAO"+markerLabel);
		
		if(MapDataHolder.locations!=null&& MapDataHolder.locations.size()>0){
			try {
				map.clear();
			for (int i=0;i<MapDataHolder.locations.size();i++){
				// Label layout: address fields joined by commas, then "MMAP", then the display
				// name. Fields "A", "", "C", "D", "E" and name "N" give "A,,C,D,EMMAPN", then
				// "A,C,D,EMMAPN" after the first replace and "A, C, D, EMMAPN" after the second. A
				// null field appears as the text "null".
				markerLabel=(MapDataHolder.locations.get(i).getAddressLine1()+","+MapDataHolder.locations.get(i).getAddressLine2()+","+MapDataHolder.locations.get(i).getCity()+","+MapDataHolder.locations.get(i).getState()+","+MapDataHolder.locations.get(i).getZipCode()+ "MMAP"+MapDataHolder.locations.get(i).getDisplayName());
				markerLabel=markerLabel.replace(",,", ",");
				markerLabel=markerLabel.replace(",", ", ");
				System.err.println(markerLabel);
				// addMarker only queues a map callback, so the markers appear after this loop has
				// finished, not during it.
				addMarker(markerLabel,MapDataHolder.locations.get(i).getLatitude(),MapDataHolder.locations.get(i).getLongitude());
			}
			}
		catch (Exception e) {
			// Any failure while building the labels closes the screen.
			Toast.makeText(getApplicationContext(), "Unable to find the location for maps.", Toast.LENGTH_SHORT).show();
			finish();
		}
		}else{
			System.out.println("No Address");
			Toast.makeText(getApplicationContext(), "Unable to find the location.", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		map.setOnMarkerClickListener(this);
		map.setInfoWindowAdapter(new MarkerInfoAdapter());
	}



	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning false keeps the map's default behaviour: the camera centres on the marker and
		// its info window opens.
		return false;
	}

	class MarkerInfoAdapter implements GoogleMap.InfoWindowAdapter {
		/**
		 * Inflated once and reused for every marker, so each getInfoContents call overwrites the
		 * text set for the previous one.
		 */
		private final View infoView;

		MarkerInfoAdapter() {
			infoView = getLayoutInflater().inflate(
					R.layout.costom_maps, mapLayout, false);

			
		}

		@Override
		public View getInfoWindow(Marker marker) {
			// Null makes the map draw its default frame and call getInfoContents for the body.
			return null;
		}

		@Override
		public View getInfoContents(Marker marker) {

			TextView title = ((TextView) infoView.findViewById(R.id.title));
			title.setTypeface(FontUtils.getTitleTypeface(getApplicationContext()));
	
			TextView directionsText = ((TextView) infoView
					.findViewById(R.id.txt_dir));
			directionsText.setPaintFlags(directionsText.getPaintFlags()
					| Paint.UNDERLINE_TEXT_FLAG);
			try {
	
				markerData = marker.getTitle();
				
				// data[0] is the comma-joined address and data[1] the display name. A title with
				// no "MMAP" leaves one element, so data[1] throws and the catch falls back to the
				// first comma-separated part; for example "A, C, D, EMMAPnull" gives the title
				// "A".
				String[] data = markerData.split("MMAP");
				addressText = data[0];
				String pivotAddress=data[1];
				
				// The display name is the text "null" when the location had none, because it was
				// concatenated into the label unchanged.
				if (!pivotAddress.equals("null") && !pivotAddress.equals("")){
					title.setText(pivotAddress);
				}
				else {
					title.setText(markerData.split(",")[0]);
				}
			
				
			} catch (Exception e) {
				title.setText(markerData.split(",")[0]);

			}
	
			// Each time an info window is drawn the click listener is set again, replacing the
			// previous one; it reads addressText at click time, not the value it had when it was
			// set.
			mapFragment.getMapAsync(new OnMapReadyCallback() {
	
				@Override
				public void onMapReady(GoogleMap googleMap) {
					googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
								@Override
								public void onInfoWindowClick(final Marker marker) {
									
									System.out.println(marker.getTitle()+"8888888888888888888888");

									if(isGoogleMapsInstalled())
									{
									
									try {
										
										// Navigation is queried by the address text, not by
										// coordinates, and the text is URL-encoded.
										Intent navigation = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse("google.navigation:q="+Uri.encode(addressText)));
										startActivity(navigation);
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(), "Unable to show the navigation,please check device map settings.", Toast.LENGTH_SHORT).show();
										
									}
			
								    }else
								    {
								    Toast.makeText(getApplicationContext(), "Google map application not available.", Toast.LENGTH_SHORT).show();

								    }
								}
							});
				}
			});
		
		return infoView;
	}
	
}

	
	@Override
	public void onDialogPositive() {
		
	}



	@Override
	public void onDialogNegative() {
		
	}



	@Override
	public void onDialogDismiss() {
		
	}



	
}
