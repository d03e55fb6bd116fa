/*
 * Shows special-section items as numbered pins on a map held in a child map fragment, and fills an
 * overlay card with the details of whichever pin is tapped. Nearly all state is static and shared:
 * onCreate sets instance, prefs, handler and the typefaces, which createPinIcon, addMarker and
 * refreshItems all depend on, so onCreate must run before any of them. Once the map is ready,
 * refreshItems copies a list into items on a background task and posts a map clear, then one
 * marker add per located item, to the handler. After that it places the user's location marker.
 * The clicked item's name is kept in shared preferences so a later refresh can restore the
 * selection.
 */
package com.dorbeza.specialsection;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dorbeza.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.maps.android.ui.IconGenerator;
import com.dorbeza.LatApp;
import com.selrator.IMainApp;
import com.selrator.config.DefaultConfigManager;
import com.evrerel.android.volley.toolbox.AnimatedImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evrerel.adsinf.AdsConfig;

import java.util.ArrayList;
import java.util.Set;

public class SpecialSectionMapFragment 
extends Fragment 
{
	/**
	 * Opened in onCreate; holds the clicked-item and last-panel keys that the click handlers write
	 * and refreshItems reads.
	 */
	public static SharedPreferences prefs;
	public static Typeface pinTypeface;
	public static Typeface titleTypeface;
	/**
	 * Set to the fragment in onCreate; the static methods reach the activity, resources and parent
	 * fragment through it.
	 */
	public static SpecialSectionMapFragment instance;
	/**
	 * Items currently drawn on the map; refreshItems refills it in place under its own lock, and
	 * marker clicks search it by name.
	 */
	public static ArrayList<SpecialSectionItem> items;
	/**
	 * Takes precedence over items when the map becomes ready; refreshItems clears it after each
	 * run.
	 */
	public static ArrayList<SpecialSectionItem> pendingItems;
	public static GoogleMap map;
	public static SupportMapFragment mapFragment;
	public static IconGenerator iconGenerator;
	public static Drawable pinDrawable;
	public static Handler handler;
	public ViewGroup container;
	public static View rootView;
	/**
	 * Marker currently drawn with the selected pin; refreshItems resets it to null before
	 * redrawing.
	 */
	public static Marker selectedMarker;
	public static Marker userMarker;
	/**
	 * Item whose name matched the last tapped marker, or the one restored from preferences during
	 * a refresh.
	 */
	public static SpecialSectionItem selectedItem;
	public static SpecialSectionItem previousSelectedItem;
	
	public SpecialSectionMapFragment() 
	{}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		instance = this;
		// Both keys read and written below live in this private preferences file.
		prefs = instance.getActivity().getSharedPreferences("secure_preferences", Context.MODE_PRIVATE);
		items = new ArrayList<>();
		handler = new Handler();
		// Font asset paths come from string resources; a missing asset makes createFromAsset throw
		// here in onCreate.
		pinTypeface = Typeface.createFromAsset(instance.getActivity().getAssets(), instance.getResources().getString(R.string.font_special_section_pin));
		titleTypeface = Typeface.createFromAsset(instance.getActivity().getAssets(), instance.getResources().getString(R.string.font_special_title));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		this.container = container;
		rootView = inflater.inflate(R.layout.fragment_special_section_map, container, false);
		((TextView) rootView.findViewById(R.id.title_banner)).setTypeface(titleTypeface, Typeface.BOLD);
		// A new map fragment is created each time the view is built and replaces whatever occupies
		// the map container.
		mapFragment = new SupportMapFragment();
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.jgold_map, mapFragment);
		fragmentTransaction.commit();
		mapFragment.getMapAsync(new OnMapReadyCallback()
		{
			@Override
			public void onMapReady(GoogleMap googleMap) 
			{
				map = googleMap;
				// The my-location layer is turned on here only if the permission check passes;
				// otherwise onRequestPermissionsResult turns it on after the user grants it.
				if(UIUtilities.ensureLocationPermission(instance.getActivity(), rootView))
				{
					GoogleMap map_ = map;
					map_.setMyLocationEnabled(true);
				}
				// The camera starts at the location manager's default location, not the device
				// position.
				double lat = SpecialSectionLocationManager.getInstance().defaultLocation.getLatitude();
				double lng = SpecialSectionLocationManager.getInstance().defaultLocation.getLongitude();
				
				if(map != null)
				{
					LatLng latLng = new LatLng(lat, lng);
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
					map.moveCamera(cameraUpdate);
					
					map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() 
					{
						@Override
						public boolean onMarkerClick(final Marker marker) 
						{
							// Restore the default pin on the previously selected marker
							if(selectedMarker != null && selectedItem != null)
							{
								try
								{
									// Puts the default pin back on the previous marker; an
									// IllegalArgumentException from the icon update is ignored so
									// the new selection still proceeds.
									selectedMarker.setIcon(createPinIcon(R.drawable.map_pin_default, String.valueOf(selectedItem.rank)));
								} 
								catch(IllegalArgumentException e){}
							}
							
							selectedMarker = marker;
							String markerTitle = marker.getTitle();
							
							selectedItem = null;
							// Markers are matched to items by title, so with duplicate names the
							// first item in the list wins; with no match selectedItem stays null
							// and the card is left as it was.
							for(SpecialSectionItem item : items)
							{
								if(item.name.equals(markerTitle))
								{
									selectedItem = item;
									break;
								}
							}
							
							if(selectedItem != null)
							{
								try
								{
									selectedMarker.setIcon(createPinIcon(R.drawable.map_pin_selected_state, String.valueOf(selectedItem.rank)));
								} 
								catch(IllegalArgumentException e){}
								final SpecialSectionItem selected = selectedItem;
								previousSelectedItem = selected;
								selectedItem = selected;
								// Persisting the name lets refreshItems reselect this item after
								// the list is reloaded.
								prefs.edit().putString("prefs_special_section_clicked_item", selectedItem.name).apply();
								// The parent fragment must be a SpecialSectionPageFragment or this
								// cast throws.
								SpecialSectionPageFragment parentFragment = ((SpecialSectionPageFragment) instance.getParentFragment());
								parentFragment.listFragment.scrollToClickedItem();
								rootView.findViewById(R.id.map_overlay_card).setVisibility(View.VISIBLE);
								// Installed anew on each selection; a map tap restores the default
								// pin, clears both preference keys and hides the card, and it
								// hides the card even when nothing is selected.
								map.setOnMapClickListener(new GoogleMap.OnMapClickListener()
								{
									@Override
									public void onMapClick(LatLng latLng) 
									{
										if(selectedMarker != null && selectedItem != null)
										{
											try
											{
												selectedMarker.setIcon(createPinIcon(R.drawable.map_pin_default, String.valueOf(selectedItem.rank)));
											} 
											catch(IllegalArgumentException e){}
											selectedMarker = null;
											selectedItem = null;
											SharedPreferences.Editor editor = prefs.edit();
											editor.putString("prefs_special_section_last_panel", null);
											editor.putString("prefs_special_section_clicked_item", null);
											editor.apply();
										}
										
										rootView.findViewById(R.id.map_overlay_card).setVisibility(View.GONE);
									}
								});

								// If the layout has card_view_flag, that view becomes the tap
								// target and card_view gets a listener that does nothing;
								// otherwise card_view itself is the target.
								View card = rootView.findViewById(R.id.card_view_flag);
								if(card != null)
									rootView.findViewById(R.id.card_view).setOnClickListener(new View.OnClickListener() 
									{
										@Override
										public void onClick(View v) 
										{}
									});
								else
									card = rootView.findViewById(R.id.card_view);
								// Tapping the card records the map as the last panel and the item
								// name, then hands the full item list to the activity, which must
								// implement MainCallbacks.
								card.setOnClickListener(new View.OnClickListener() 
								{
									@Override
									public void onClick(View v) 
									{
										SharedPreferences.Editor editor = prefs.edit();
										editor.putString("prefs_special_section_last_panel", "prefs_special_section_map");
										editor.putString("prefs_special_section_clicked_item", selected.name);
										editor.apply();
										((MainCallbacks)instance.getActivity()).onSelectionChanged(selected.name, items);
									}
								});
								
								TextView cellTitle = (TextView) rootView.findViewById(R.id.cell_title);
								if(titleTypeface != null)
									cellTitle.setTypeface(titleTypeface);
								cellTitle.setText(selected.name);
								
								TextView pinText = (TextView) rootView.findViewById(R.id.special_section_list_rank);
								if(pinTypeface != null)
									pinText.setTypeface(pinTypeface);
								pinText.setText(String.valueOf(selected.rank));
								
								TextView distanceText = (TextView) rootView.findViewById(R.id.cell_distance);
								// Distance runs from the device location to the item, whose ratio
								// and rating fields are used as latitude and longitude.
								Location location1 = SpecialSectionLocationManager.getInstance().location;
								Location location2 = new Location("");
								location2.setLatitude(selected.ratio);
								location2.setLongitude(selected.rating);
								float distance = location2.distanceTo(location1);
								String distanceString = UIUtilities.toMiles(distance) + " mi";
								// The string always ends in " mi", so the row shows exactly when
								// location is enabled.
								if(distanceString.length() > 0 && SpecialSectionLocationManager.getInstance().locationEnabled)
								{
									distanceText.setVisibility(View.VISIBLE);
									distanceText.setText(distanceString);
								}
								else
								    distanceText.setVisibility(View.GONE);
								
								rootView.findViewById(R.id.directions_fab).setOnClickListener(new View.OnClickListener() 
								{
									@Override
									public void onClick(View v) 
									{
										// The navigation URI is the string resource formatted with
										// the item's linkUrl.
										String uri = instance.getString(R.string.special_section_nav_url, selected.linkUrl);  
										Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
										instance.startActivity(intent);
									}
								});
									
								TextView cellPrice = (TextView) rootView.findViewById(R.id.cell_price);
								String priceString = "";
								// One dollar sign per price unit, so price 3 gives "$$$"; zero or
								// negative gives an empty string and hides the row.
								for(int i=0;i<selected.price;i++)
									priceString += "$";
								if(priceString.length() > 0 && cellPrice != null)
								{
									cellPrice.setVisibility(View.VISIBLE);
									cellPrice.setText(priceString);
								}
								else if(cellPrice != null)
									cellPrice.setVisibility(View.GONE);
								
								TextView addressText = (TextView) rootView.findViewById(R.id.cell_address);
								// linkUrl fills the address row here and also serves as the marker
								// snippet in addMarker.
								String address = selected.linkUrl;
								if(addressText != null)
								{
									if(address != null && address.length() > 0)
									{
										addressText.setVisibility(View.VISIBLE);
										addressText.setText(address);
									}
									else
										addressText.setVisibility(View.GONE);
								}
								
								TextView phoneNumberText = (TextView) rootView.findViewById(R.id.cell_phone_number);
								if(phoneNumberText != null)
								{
									// The phone row shows itemId; null or empty hides it.
									String phoneNumber = selected.itemId;
									if(phoneNumber != null && phoneNumber.length() > 0)
									{
										phoneNumberText.setVisibility(View.VISIBLE);
										phoneNumberText.setText(phoneNumber);
									}
									else
										phoneNumberText.setVisibility(View.GONE);
								}
								
								TextView websiteText = (TextView)rootView.findViewById(R.id.cell_website);
								if(websiteText != null)
								{
									// The website row shows imageUrl; null or empty hides it.
									String website = selected.imageUrl;
									if(website != null && website.length() > 0)
									{
										websiteText.setVisibility(View.VISIBLE);
										websiteText.setText(website);
									}
									else
										websiteText.setVisibility(View.GONE);
								}
								
								TextView hoursText = (TextView)rootView.findViewById(R.id.cell_hours_text);
								if(hoursText != null)
								{
									View hoursContainer = rootView.findViewById(R.id.cell_hours);
									// The hours row shows shortDescription and is hidden when that
									// is null or empty.
									String hoursStr = selected.shortDescription;
									if(hoursStr != null && hoursStr.length() > 0)
									{
										hoursContainer.setVisibility(View.VISIBLE);
										hoursText.setText(hoursStr);
									}
									else
										hoursContainer.setVisibility(View.GONE);
									// Orientation is applied after the hours check, so in portrait
									// the hours row shows only when the text is present.
									if(instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
										hoursContainer.setVisibility(View.GONE);
									else if(hoursStr != null && hoursStr.length() > 0)
										hoursContainer.setVisibility(View.VISIBLE);
								}
							
								final RoundNetworkImageView image = (RoundNetworkImageView)rootView.findViewById(R.id.cell_main_image);
								if(image != null)
								{
									if(instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
										image.setVisibility(View.GONE);
									else
										image.setVisibility(View.VISIBLE);
									final RoundNetworkImageView image_ = image;
									// longDescription is the image URL; a trailing "/12/300x200"
									// becomes "/WxH", so with a layout width of 400 and a decor
									// height of 1800 it ends in "/400x600", while URLs without
									// that ending pass through unchanged.
									String imageUrl = selected.longDescription;
									if(imageUrl != null)
									{
										// Request an image sized to the card width and a third of the screen height
										imageUrl = imageUrl.replaceFirst("/[0-9]+/[0-9]+x[0-9]+$", 
																		 "/" + image.getLayoutParams().width + "x" + instance.getActivity().getWindow().getDecorView().getHeight() / 3);
								    	AnimatedImageLoader imageLoader = ((LatApp)instance.getActivity().getApplicationContext()).volleyManager.animatedImageLoader;
								    	image.setImageUrl(imageUrl, imageLoader.getImageLoader());
									}
								}
								
								final ImageView saveButton = (ImageView) rootView.findViewById(R.id.cell_button_save);
					    		if(saveButton != null)
					    		{
						    		// The tag carries the item so the click listener reads it from
						    		// the view rather than from the enclosing scope.
						    		saveButton.setTag(R.id.special_section_item, selected);
					    			((View)saveButton.getParent()).post(new ExpandTouchAreaRunnable(saveButton, (View)saveButton.getParent()));
					    			// Called with a null name, its returned set sets the starting
					    			// image level: 1 if the item is saved, 0 if not.
					    			final Set<String> savedItems = UIUtilities.toggleFavorite(instance.getActivity(), prefs, null, true);
									saveButton.setImageLevel(savedItems.contains(selected.name) ? 1 : 0);
									saveButton.setOnClickListener(new View.OnClickListener() 
									{
										@Override
										public void onClick(View v) 
										{
										    SpecialSectionItem item = (SpecialSectionItem) v.getTag(R.id.special_section_item);
										    // Toggles the item's saved state, then reads the
										    // returned set to learn the new state, which drives
										    // the icon level and snackbar text.
										    boolean isSaved = UIUtilities.toggleFavorite(instance.getActivity(), prefs, item.name, true).contains(item.name);
											int imageLevel = isSaved ? 1 : 0;
											((ImageView)v).setImageLevel(imageLevel);
											
											String saveStatus = isSaved ? "Restaurant saved" : "Restaurant unsaved";
											Snackbar snackBar = Snackbar.make(v, saveStatus, Snackbar.LENGTH_LONG);
							        	    TextView textView = snackBar.getView().findViewById(R.id.snackbar_text);
							        	    textView.setGravity(Gravity.CENTER_HORIZONTAL);
											snackBar.show();
											
											if(imageLevel != 0 && instance.getContext() != null)
											{
												IMainApp mainApp = ((IMainApp) instance.getContext().getApplicationContext());
												AdsConfig adsConfig = ((DefaultConfigManager) mainApp.getConfigManager()).getAppConfig().getAds();
												if(adsConfig != null && adsConfig.getAdUnitId() != null)
												{
													adsConfig.getAdUnitId();
												}
											}
										}
									});
					    		}
								
					    		TextView flagTitle = (TextView) rootView.findViewById(R.id.flag_title);
					    		if(titleTypeface != null && flagTitle != null)
					    			flagTitle.setTypeface(titleTypeface);
							}
							
							// Returning false leaves the map's default marker behaviour in place,
							// so the camera moves to the marker and its info window opens.
							return false;
						}
					});
				}
				
				// Source order is pending items, then current items, then the special section from
				// ThirdPartyContentManager; when all are empty no markers are drawn.
				if(pendingItems != null && pendingItems.size() > 0)
					refreshItems(pendingItems);
				else if(items != null && items.size() > 0)
					refreshItems(items);
				else
				{
					SpecialSection specialSection = ThirdPartyContentManager.getInstance(instance.getActivity()).specialSection;
					if(specialSection.items.size() > 0)
						refreshItems(specialSection.items);
				}
			}
		});
		
		return rootView;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		// Waits for the next layout pass so the resources report the new orientation before the
		// card is adjusted.
		this.container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
				// The fragment may have left its activity by the time layout happens; touching
				// resources then would fail.
				if(SpecialSectionMapFragment.this.getActivity() == null || !SpecialSectionMapFragment.this.isAdded() || instance.isDetached())
					return;
				RoundNetworkImageView image = (RoundNetworkImageView) rootView.findViewById(R.id.cell_main_image);
				View hoursContainer = rootView.findViewById(R.id.cell_hours);
				if(image == null || instance.isDetached())
					return;
				// Hide the image and hours in landscape to leave room for the map
				if(instance.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					image.setVisibility(View.GONE);
					hoursContainer.setVisibility(View.GONE);
				}
				else
				{
					image.setVisibility(View.VISIBLE);
					hoursContainer.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public static void refreshItems(final ArrayList<SpecialSectionItem> items)
	{
		// Copying first matters when the caller passes items itself, as the map-ready callback
		// does, because clearing items would otherwise empty the source.
		final ArrayList<SpecialSectionItem> newItems = new ArrayList<>(items);
		new AsyncTask<Context, Void, Void>()
		{
			@Override
			protected Void doInBackground(Context... params) 
			{
				// Locking on the shared list keeps two overlapping refreshes from interleaving
				// their clear and addAll.
				synchronized(SpecialSectionMapFragment.items)
				{
					selectedMarker = null;
					SpecialSectionMapFragment.items.clear();
					SpecialSectionMapFragment.items.addAll(newItems);
					if(map != null)
					{
						// The clear is posted before any addMarker post, and the handler runs
						// posts in order, so the old markers go before the new ones arrive.
						handler.post(new Runnable()
						{
							@Override
							public void run() 
							{
						    	GoogleMap map_ = map;
						    	if(map_ != null)
						    		map_.clear();
							}
						});
						
						// Restore the previously clicked item, if any
						String selectedItemName = prefs.getString("prefs_special_section_clicked_item", null);
						// Restores the selection by name so the matching marker is drawn with the
						// selected pin; with no stored name the earlier selectedItem is kept.
						if(selectedItemName != null)
						{
							selectedItem = null;
							for(SpecialSectionItem item : SpecialSectionMapFragment.items)
							{
								if(item.name.equals(selectedItemName))
								{
									selectedItem = item;
									break;
								}
							}
						}
						
						// Items with a zero ratio or rating are treated as having no position and
						// get no marker.
						for(SpecialSectionItem item : newItems)
							if(item.ratio != 0 && item.rating != 0)
								addMarker(item);
						
						// After two seconds the marker restored as selected by addMarker, if any,
						// opens its info window.
						handler.postDelayed(new Runnable()
						{
							@Override
							public void run() 
							{
								if(selectedMarker != null)
								{
									Marker marker_ = selectedMarker;
									marker_.showInfoWindow();
								}
							}
						}, 2000);
					}
					// Pending items count as consumed once a refresh has run, so the next
					// map-ready callback falls back to items.
					if(pendingItems != null)
						pendingItems.clear();
					if(SpecialSectionMapFragment.items.size() <= 0 && newItems.size() > 0)
						SpecialSectionMapFragment.items.addAll(newItems);
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) 
			{
				super.onPostExecute(result);
				// Runs on the UI thread after the background work, so the user marker is added
				// after the item marker posts were queued.
				if(SpecialSectionLocationManager.getInstance().locationEnabled)
					showUserLocation();
			}
		}.execute(instance.getActivity());
	}
	
	/**
	 * Adds a default-style marker at the location manager's current location; each call adds
	 * another marker and keeps only the newest in userMarker.
	 */
	public static void showUserLocation()
	{
		Location location = SpecialSectionLocationManager.getInstance().location;
        MarkerOptions options = new MarkerOptions();
        double lat = location.getLatitude();
        double lng = location.getLongitude();
        options.position(new LatLng(lat, lng));
        BitmapDescriptor icon = BitmapDescriptorFactory.defaultMarker();
        options.icon(icon);
        GoogleMap map_ = map;
        if(map_ != null)
		{
			userMarker = map_.addMarker(options);
        }
	}
	
	/**
	 * Builds a marker titled with the item name, with linkUrl as snippet, and chooses the selected
	 * pin when the name matches selectedItem; it returns early when createPinIcon gives null, and
	 * it adds the marker through the handler, where a selected marker becomes selectedMarker, the
	 * name is saved and the list scrolls to it.
	 */
	public static void addMarker(SpecialSectionItem item)
	{
        final MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(item.ratio, item.rating));
        final String title = item.name;
        options.title(title);
        options.snippet(item.linkUrl);

		final boolean selected = (selectedItem != null && selectedItem.name.equals(title)) ? true : false;
        BitmapDescriptor icon = selected ? createPinIcon(R.drawable.map_pin_selected_state, String.valueOf(item.rank)) : createPinIcon(R.drawable.map_pin_default, String.valueOf(item.rank));
        if(icon == null)
        	return;
        
        options.icon(icon);
		handler.post(new Runnable()
		{
			@Override
			public void run() 
			{
				if(map != null)
                	if(selected && selectedItem != null)
                	{
                		selectedMarker = map.addMarker(options);
                		previousSelectedItem = selectedItem;
                		prefs.edit().putString("prefs_special_section_clicked_item", selectedItem.name).apply();
        				SpecialSectionPageFragment parentFragment = ((SpecialSectionPageFragment) instance.getParentFragment());
        				parentFragment.listFragment.scrollToClickedItem();
                	}
                	else
                		map.addMarker(options);
			}
		});
	}
	
	/**
	 * Renders the rank text centred over the pin drawable into a bitmap with the shared
	 * IconGenerator, returning null once the fragment is detached or has no activity; the default
	 * pin gets primary-colour text and any other pin white, and the top padding is nine times the
	 * density cut to an int, so a density of 2.75 gives 2 and 18 pixels.
	 */
	public static BitmapDescriptor createPinIcon(int pinResourceId, String title) 
	{
        if (iconGenerator == null)
            iconGenerator = new IconGenerator(instance.getActivity());

        if(!instance.isAdded() || instance.getActivity() == null || instance.isDetached())
        	return null;
		pinDrawable = ResourcesCompat.getDrawable(instance.getResources(), pinResourceId, null);
        iconGenerator.setBackground(pinDrawable);
        if(instance == null || instance.getActivity() == null || instance.isDetached())
        	return null;
        Context context = instance.getActivity();
        TextView textView = new TextView(context);
        textView.setWidth(pinDrawable.getIntrinsicWidth());
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        if(pinTypeface != null)
        	textView.setTypeface(pinTypeface);
    	if(!instance.isAdded())
    		return null;
        if(pinResourceId == R.drawable.map_pin_default)
        	textView.setTextColor(instance.getResources().getColor(R.color.special_section_primary_color, null));
        else
        	textView.setTextColor(Color.WHITE);
        iconGenerator.setContentView(textView);
        int density = (int) instance.getResources().getDisplayMetrics().density;
        int topPadding = 9 * density;
        iconGenerator.setContentPadding(0, topPadding, 0, 0);
        return BitmapDescriptorFactory.fromBitmap(iconGenerator.makeIcon());
    }
	
	/**
	 * Clearing map makes the posted runnables and later refreshes skip map work; items is emptied
	 * but stays non-null for the lock in refreshItems.
	 */
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		map = null;
		items.clear();
    }
	
	/**
	 * Turns on the my-location layer once the permission is granted, if the map is ready; a
	 * SecurityException from that call is ignored.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		// 13 is the location permission request
		if(requestCode == 13 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			if(map != null)
			{
				GoogleMap map_ = map;
				try
				{
					map_.setMyLocationEnabled(true);
				}
				catch(SecurityException se)
				{}
			}
		}
	}
}
