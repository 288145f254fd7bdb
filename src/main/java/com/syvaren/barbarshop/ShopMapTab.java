/*
 * Shows the shops as markers on a Google map together with the user's location. Tapping a shop
 * marker fills a bottom panel with that shop's name, rating and distance text, and the panel's
 * book button opens the shop's details. onCreateView forwards the MapView's lifecycle and requests
 * the map. onMapReady stores the map and calls setView, which clears it, adds the user's marker,
 * then the shop markers, and moves the camera to fit the shops. Between a marker tap and a book
 * click, the chosen shop is held in shop and its id in the book button's tag. A Snackbar reports
 * each network state change the fragment is told about.
 */
package com.syvaren.barbarshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvaren.model.Shop;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopMapTab extends Fragment implements OnMapReadyCallback, View.OnClickListener,Network.ConnectivityReceiverListener {

    /**
     * list is static and shared by all instances. newInstance replaces it, and each view created
     * sets it again from the fragment's arguments.
     */
    private View rootView;
    private static List<Shop> list;
    /**
     * Null until onMapReady, and set back to null in onDestroyView.
     */
    private GoogleMap googleMap;
    private MapView mMapView;
    private LinearLayout layBottom;
    private Button butBook;
    private TextView txtDistance;
    private TextView txtReview;
    private TextView txtShop_title;
    private RatingBar ratingBar;
    /**
     * Set by showDetails; the book button sends it to the details screen.
     */
    private Shop shop;

    public static Fragment newInstance(List<Shop> Slist ){
        list=Slist;

        // The arguments keep the list for a fragment that the system recreates without this call.
        Fragment fragment = new ShopMapTab();
        Bundle args = new Bundle();
        args.putSerializable("list", new ArrayList<>(Slist));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (List<Shop>) getArguments().getSerializable("list");
        rootView = inflater.inflate(R.layout.shop_map_tab, container, false);

        ImageView butDirection=(ImageView)rootView.findViewById(R.id.butDirection);
        layBottom=(LinearLayout)rootView.findViewById(R.id.layBottom);
        txtShop_title=(TextView)rootView.findViewById(R.id.txtShop_title);
        butBook=(Button)rootView.findViewById(R.id.butBook);
        txtDistance=(TextView)rootView.findViewById(R.id.txtDistance);
        ratingBar=(RatingBar)rootView.findViewById(R.id.ratingBar);
        txtReview=(TextView)rootView.findViewById(R.id.txtReview);
        butBook.setOnClickListener(this);

        // The same star tinting as the list rows: a tint from Lollipop on, and a color filter on
        // the third layer before that.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable progress = ratingBar.getProgressDrawable();
            DrawableCompat.setTint(progress, Color.YELLOW);
        } else {
            LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
            stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
        }

        // MapView needs its lifecycle forwarded by hand. onCreate and onResume are called here
        // before the map is requested; onDestroyView destroys it and forgets its map, so a view
        // created again gets a new one.
        if (googleMap == null) {
            mMapView = (MapView) rootView.findViewById(R.id.mapView);
            mMapView.onCreate(savedInstanceState);
            mMapView.onResume();
            mMapView.getMapAsync(this);

        }

        return rootView;
    }




    /**
     * Order matters: markCurrentPosition clears the map first, so any shop markers added before it
     * would be wiped.
     */
    private void setView(){

        markCurrentPosition();
        setPosition();

    }

    @Override
    public void onMapReady(GoogleMap map) {


        // The map type is set twice, and the later call wins, so the map ends up as the normal
        // type.
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.setTrafficEnabled(true);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        map.setIndoorEnabled(true);
        map.setBuildingsEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(true);
        // Stored before setView, since every step that setView calls draws on this field.
        googleMap=map;

        setView();
    }

    private void markCurrentPosition() {
        googleMap.clear();
        // The user's position comes from static fields on TabMenuActivity, read when the map
        // becomes ready.
        LatLng mylocation = new LatLng(TabMenuActivity.lat, TabMenuActivity.lng);

        // The title "MyLocation" is what the marker click listener checks in order to ignore this
        // marker.
        Marker marker = googleMap.addMarker(new MarkerOptions().position(mylocation)
                .title("MyLocation").icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker_my_location_black)));
        marker.setPosition(mylocation);
    }

    public void onClick(View v) {

        // Acts only when v is the butBook view found in the activity. The button's tag holds the
        // id that showDetails stored, as an Integer, for the last tapped shop, and it is parsed
        // back here from its text.
        if (v == getActivity().findViewById(R.id.butBook)) {
            final Bundle bundle = new Bundle();
            bundle.putSerializable("shop", shop);


            Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
            intent.putExtras(bundle);
            intent.putExtra("shopId", Integer.parseInt(butBook.getTag().toString()));

            startActivityForResult(intent, Activity.RESULT_OK);
        }

    }

    private void setPosition(){
        // Maps each shop marker to its shop id for the click listener; markersList keeps the same
        // markers for the camera bounds.
        final HashMap<Marker, Integer> mMarkers = new HashMap<Marker, Integer>();
        final List<Marker> markersList = new ArrayList<Marker>();

        final List<Shop> SList = list;
        try {
            for (int i = 0; i < SList.size(); i++) {
                LatLng shopLocation = new LatLng(SList.get(i).getLatitude(), SList.get(i).getLongitude());


                Marker shopMarker = googleMap.addMarker(new MarkerOptions()
                                .position(shopLocation)
                                .title(SList.get(i).getName())
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_marker))
                );
                shopMarker.setPosition(shopLocation);
                markersList.add(shopMarker);
                mMarkers.put(shopMarker,SList.get(i).getId());

                // The listener is replaced on each pass, but every one reads the same mMarkers, so
                // the last one set handles all the markers.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // The own-location marker is not in mMarkers, so it is skipped here, since
                        // its null lookup could not be passed as an int. Returning true stops the
                        // map's default handling, so the info window is opened by hand.
                        if(!marker.getTitle().equals("MyLocation")) {
                            marker.showInfoWindow();
                            showDetails(mMarkers.get(marker));
                        }
                        return true;
                    }
                });
            }
            // The bounds cover only the shop markers, not the user's. With no shops, build throws,
            // the exception is caught and logged, and the camera stays where it was.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (Marker m : markersList) {
                builder.include(m.getPosition());
            }
            LatLngBounds bounds = builder.build();

            //Change the padding as per needed
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 50));

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("Exception in Google Map !!!");
        }
    }



        /**
         * Finds the shop by id with a linear scan, and with duplicate ids the last match wins. It
         * shows the panel, fills in the name, the stars (average truncated) and the review count,
         * and tags the book button with the id.
         */
        private void showDetails(int id){

            layBottom.setVisibility(View.VISIBLE);

            for(int i=0; i<list.size(); i++){
                if(list.get(i).getId()==id){
                    shop=list.get(i);
                    txtShop_title.setText(list.get(i).getName());

                    if (list.get(i).getRating() != null) {
                        ratingBar.setRating(list.get(i).getRating().getAvg().intValue());
                        txtReview.setText("("+list.get(i).getRating().getQty()+")");
                    } else {
                        ratingBar.setRating(0);
                        txtReview.setText("");
                    }
                    // The distance is fixed: 1 mile times 1.60934 gives 1.60934 km, which "##.##"
                    // formats as "1.61Km away" for every shop.
                    Double d = 1.00;
                    d = d * 1.60934;
                    txtDistance.setText(new DecimalFormat("##.##").format(d) + "Km away");

                    butBook.setTag(id);
                }
            }
        }


    /**
     * The MapView needs each of these lifecycle calls forwarded by hand; the pause reaches it
     * before the fragment's own onPause runs.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroy();
        googleMap = null;
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    // Showing the status in Snackbar
    private void showSnack(boolean isConnected) {
        // The message depends on isConnected. Either way the text is white, and the bar is shown
        // for LENGTH_LONG from rootView.
        String message;
        int color = Color.WHITE;
        if (isConnected) {
            message = "Connected to Internet";
        } else {
            message = "Sorry!! no internet connection";
        }

        Snackbar snackbar = Snackbar
                .make(rootView, message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        // The text view is found by the support design library's snackbar_text id so that its
        // color can be set.
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

}
