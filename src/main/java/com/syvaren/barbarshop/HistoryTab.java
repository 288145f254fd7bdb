/*
 * Shows the signed-in user's shop history as a list. onCreateView reads the saved token and
 * enqueues a Retrofit request. Its success callback stores the shops in the static list and starts
 * ShowHistory, which downloads each shop's first image into photoThumb off the main thread.
 * onPostExecute then binds MyCustomAdapter over the same list, and getView reads photoThumb by row
 * position, so the two collections must line up index for index. Clicking a row, its thumbnail or
 * its initial opens ShopDetailsActivity with the shop and its id.
 */
package com.syvaren.barbarshop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvaren.externals.Api;
import com.syvaren.model.Image;
import com.syvaren.model.Shop;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class HistoryTab extends Fragment {
    // Declare Variable
    private ProgressDialog prog;
    /**
     * Static, so the list is shared by every instance and outlives the fragment. Only the Retrofit
     * callback in getHistoryList assigns it, and then shows it.
     */
    private static List<Shop> list;
    /**
     * Thumbnails indexed like list: entry i belongs to shop i, or is null when that shop has no
     * thumbnail. ShowHistory refills it and getView reads it, so it must be complete before the
     * adapter is set.
     */
    private final ArrayList<Bitmap> photoThumb = new ArrayList<>();
    private ListView listShop;
    /**
     * Token read from the "BHC" preferences in onCreateView, or null when none is stored;
     * getHistoryList sends it with the request.
     */
    private String userToken;

    public static Fragment newInstance() {
        return new HistoryTab();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.shop_list_tab, container, false);
        listShop = (ListView) rootView.findViewById(R.id.ListShop);
        prog = new ProgressDialog(getActivity());
        prog.setMessage("Please wait..");
        prog.show();
        prog.dismiss();
        FragmentActivity activity = getActivity();
        // Must run before getHistoryList, which passes userToken to the request as it builds it.
        userToken = activity.getSharedPreferences("BHC", Context.MODE_PRIVATE).getString("token",null);
        // This only enqueues the request; the callback shows the shops once the answer arrives.
        getHistoryList();
        return rootView;
    }

    /**
     * Downloads the thumbnails of the shops in the answer off the main thread, then shows the
     * shops.
     */
    private class ShowHistory extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Cleared first so a repeated run does not append after older entries, which would
            // shift every index away from its row.
            photoThumb.clear();
            // One entry per row, as getView reads them: the thumbnail of the shop's first image,
            // or null for a shop without images or whose image could not be read.
            for (int i = 0; i < list.size(); i++) {
                List<Image> images = list.get(i).getImages();
                // A null is added before any download so the list grows by exactly one entry per
                // shop, even when the URL cannot be read or decoded; a success then replaces it in
                // place.
                photoThumb.add(null);
                if (!images.isEmpty()) {
                    InputStream in = null;
                    Bitmap imgIcon = null;
                    try {
                        in = new URL(images.get(0).getMedium().getUrl()).openStream();
                        // decodeStream gives null for data it cannot decode, which leaves this
                        // shop's slot null.
                        imgIcon = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (imgIcon != null) {
                        // Stored at 1000 by 100 pixels; getView scales this copy again to 100 by
                        // 100, so a 2000 by 400 source ends up drawn at 100 by 100.
                        photoThumb.set(i, Bitmap.createScaledBitmap(imgIcon, 1000, 100, true));
                        imgIcon.recycle();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The tab may have been left, and the fragment detached, while the thumbnails loaded.
            if (getActivity() == null) return;
            // By now photoThumb holds one entry per shop, so the adapter's positions can index it
            // directly.
            MyCustomAdapter adapter = new MyCustomAdapter(getActivity(), list);
                listShop.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            // The id comes from the image view's tag, which getView sets only for rows with a
            // thumbnail. For other rows parseInt throws, and the empty catch leaves the click with
            // no effect.
            listShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ImageView v = (ImageView)view.findViewById(R.id.shop_image);
                    try{
                        Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
                        intent.putExtra("shopId",Integer.parseInt(v.getTag().toString()));
                        // Passing the Shop object as an extra requires it to be Serializable or
                        // Parcelable; getView also stores it with putSerializable.
                        intent.putExtra("shop", list.get(position));
                        // A negative request code means no result is delivered back, so this
                        // behaves like a plain start of the activity.
                        startActivityForResult(intent, -1);
                    } catch (Exception e){
                    }
                }
            });
        }
    }
    private void getHistoryList(){
        // Builds a fresh Retrofit client on every call, with Gson turning the JSON answer into a
        // list of Shop.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.baseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build();
        Api.HistoryAPI service = retrofit.create(Api.HistoryAPI.class);
        Call<List<Shop>> shoplist = service.getShopList(userToken);
        // enqueue runs the request off the main thread, and on Android Retrofit delivers the
        // callbacks on the main thread, so they can touch views and start the AsyncTask.
        shoplist.enqueue(new Callback<List<Shop>>() {
            @Override
            public void onResponse(Call<List<Shop>> call, Response<List<Shop>> response) {
                // The dialog is dismissed on every path through onResponse, including when storing
                // the result or starting the task throws.
                try{
                    if (response.isSuccessful()) {
                        // The shops are stored before ShowHistory starts, since its background
                        // loop and the adapter both read this static field.
                        list = response.body();
                        new ShowHistory().execute();
                        prog.dismiss();
                    } else {
                        prog.dismiss();
                    }
                } catch(Exception e){
                    prog.dismiss();
                    e.printStackTrace();
                }
            }
            // A failed request leaves the list view without an adapter and logs nothing.
            @Override
            public void onFailure(Call<List<Shop>> call, Throwable t) {
            }
        });
    }

    /**
     * Binds each shop to a shop_items row. The history_list layout given to the superclass is not
     * used for rows, since getView inflates its own.
     */
    private class MyCustomAdapter extends ArrayAdapter<Shop>{
        final List<Shop> SList;
        public MyCustomAdapter(Context context, List<Shop> SList) {
            super(context, R.layout.history_list, SList);
            this.SList = SList;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final Shop shop = SList.get(position);
            // Star tint is applied only when a row view is first created. Recycled views reuse the
            // holder stored in the tag.
            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = layoutInflater.inflate(R.layout.shop_items, null, false);
                holder = new ViewHolder();
                holder.price = (TextView) convertView.findViewById(R.id.txtPrice);
                holder.Name = (TextView) convertView.findViewById(R.id.Shop_title);
                holder.Img_Name=(TextView) convertView.findViewById(R.id.Shop_title_image);
                holder.Img=(ImageView)convertView.findViewById(R.id.shop_image);
                holder.Address=(TextView)convertView.findViewById(R.id.Shop_Add);
                holder.services=(TextView)convertView.findViewById(R.id.Shop_Services);
                holder.SDate=(TextView)convertView.findViewById(R.id.Shop_Date);
                holder.costing= (TextView) convertView.findViewById(R.id.Shop_Costing);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.Shop_ratingBar);
                holder.txtRating = (TextView)convertView.findViewById(R.id.txtRating);
                holder.txtReview = (TextView)convertView.findViewById(R.id.txtReview);
                // From Lollipop on, the whole progress drawable is tinted yellow; on older
                // versions only the layer at index 2 of the LayerDrawable gets a yellow SRC_ATOP
                // filter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    DrawableCompat.setTint(holder.ratingBar.getProgressDrawable(), Color.YELLOW);
                } else {
                    LayerDrawable progressDrawable = (LayerDrawable)holder. ratingBar.getProgressDrawable();
                    Drawable drawable = progressDrawable.getDrawable(2);
                    drawable.setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
                }

                // The holder stored in the tag lets later calls for a recycled view skip the
                // findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each branch sets all three rating views, so a recycled row never keeps another
            // shop's rating. With an average of 4.6, intValue truncates to 4 stars while txtRating
            // shows 4.6.
            if(shop.getRating()!=null) {
                holder.ratingBar.setRating(shop.getRating().getAvg().intValue());
                holder.txtRating.setText(shop.getRating().getAvg().toString());
                holder.txtReview.setText(shop.getRating().getQty().toString());
            } else {
                holder.ratingBar.setRating(0);
                holder.txtRating.setText("");
                holder.txtReview.setText("");
            }
            try {
                // Element 0 is shown first and element 1 second, so a list of 30 and 10 reads "30$
                // - 10$". A list with one element makes get(1) throw, and the catch then skips the
                // rest of the row, name and address included.
                if(shop.getMaxAndMinPrice().isEmpty()) holder.price.setText("");
                else {
                    String hprice= shop.getMaxAndMinPrice().get(0).toString();
                    String lprice= shop.getMaxAndMinPrice().get(1).toString();
                    holder.price.setText(hprice+"$ - "+lprice+"$");
                }

                holder.Name.setText(shop.getName());
                holder.Address.setText(shop.getAddress());
                // The bundle carries the shop into both click listeners below, which add the id
                // parsed back from the clicked view's tag.
                final Bundle bundle = new Bundle();
                bundle.putSerializable("shop",shop);

                // A row shows its thumbnail, or the initial when there is none. Both branches
                // reset what the other sets, since a recycled row keeps it.
                if(photoThumb.get(position) != null) {
                    holder.Img_Name.setVisibility(View.GONE);
                    // The id is stored as a string tag; onItemClick and the click listener below
                    // parse it back with parseInt.
                    holder.Img.setTag(String.valueOf(shop.getId()));
                    final ViewHolder finalHolder = holder;
                    holder.Img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalHolder.Img.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                    android.R.anim.fade_in));
                            Intent in = new Intent(getActivity(), ShopDetailsActivity.class);
                            in.putExtras(bundle);
                            in.putExtra("shopId", Integer.parseInt(v.getTag().toString()));
                            startActivityForResult(in, -1);
                        }
                    });
                    // Each bind creates a new 100 by 100 bitmap from the stored thumbnail.
                    holder.Img.setImageBitmap(Bitmap.createScaledBitmap(photoThumb.get(position), 100, 100, true));
                }
                else {
                    // Clearing the image and the tag keeps a recycled row from showing the
                    // thumbnail, or carrying the id, of the shop it held before.
                    holder.Img.setImageDrawable(null);
                    holder.Img.setTag(null);
                    holder.Img_Name.setVisibility(View.VISIBLE);
                    // Rows without a thumbnail show the shop's initial instead. An empty name makes
                    // substring throw, and the catch below then ends binding for the row.
                    holder.Img_Name.setText(shop.getName().substring(0, 1).toUpperCase());
                    // The initial view carries its own copy of the id, which its click listener
                    // parses.
                    holder.Img_Name.setTag(String.valueOf(shop.getId()));
                    final ViewHolder finalHolder = holder;
                    holder.Img_Name.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The fade-in runs on the image view even though the initial was the
                            // view clicked.
                            finalHolder.Img.startAnimation(AnimationUtils.loadAnimation(getContext(),
                                    android.R.anim.fade_in));
                            Intent in = new Intent(getActivity(), ShopDetailsActivity.class);
                            in.putExtras(bundle);
                            in.putExtra("shopId", Integer.parseInt(v.getTag().toString()));
                            startActivityForResult(in, -1);
                        }
                    });
                }
            } catch (Exception e){
            }
            return convertView;
        }

        /**
         * Caches a row's child views so getView looks them up only when a row is inflated.
         */
        private class ViewHolder {

            TextView Name;
            TextView Img_Name;
            ImageView Img;
            TextView price;
            TextView Address;
            TextView SDate;
            TextView services;
            TextView costing;
            RatingBar ratingBar;
            TextView txtReview;
            TextView txtRating;
        }

    }
}
