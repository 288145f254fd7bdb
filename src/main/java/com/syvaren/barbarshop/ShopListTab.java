/*
 * Shows a list of shops, each row with name, address, price range, star rating and a thumbnail or
 * initial, and opens the shop's details when a row is tapped. The shops arrive through newInstance
 * and the fragment's arguments. onCreateView and onResume both call CallData, which shows a
 * progress dialog and starts DownloadImageTask. That task fills photoThumb in the background, one
 * entry per shop, and then builds MyCustomAdapter over the shared list, whose getView reads the
 * entry at the same position. onResume can first re-sort the list by highest price, and the
 * download that follows rebuilds the thumbnails in the new order.
 */
package com.syvaren.barbarshop;

import android.app.Activity;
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
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syvaren.database.SessionManager;
import com.syvaren.model.Image;
import com.syvaren.model.Shop;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShopListTab extends Fragment {

    /**
     * This list is static, so every instance of this fragment shares it. Each newInstance call
     * replaces it for all of them, and each view created sets it again from the fragment's
     * arguments.
     */
    private static List<Shop> list;
    /**
     * Set in onCreateView; each finished download puts a new adapter and item-click listener on
     * it.
     */
    private ListView listShop;
    /**
     * A new dialog is made by each CallData call and dismissed at the end of onPostExecute.
     */
    private ProgressDialog prog;
    /**
     * Holds thumbnails indexed like list and is replaced as a whole at the start of each download.
     * getView reads it by row position, and the adapter is only set after it has been filled.
     */
    private ArrayList<Bitmap> photoThumb = null;

    public static Fragment newInstance(List<Shop> Slist){
        list= Slist;

        // The arguments keep the list for a fragment that the system recreates without this call.
        Fragment fragment = new ShopListTab();
        Bundle args = new Bundle();
        // The list is copied into an ArrayList so the Bundle can hold it as a Serializable value.
        args.putSerializable("list", new ArrayList<>(Slist));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared list is set from this fragment's own arguments before the rows are built, so
        // the rows show this fragment's shops even if another newInstance call replaced the static
        // list in the meantime.
        list = (List<Shop>) getArguments().getSerializable("list");
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.shop_list_tab, container, false);
        listShop = (ListView) rootView.findViewById(R.id.ListShop);
        // Each new view starts a fresh thumbnail download and a new adapter, since listShop now
        // points at the new ListView.
        CallData();
        return rootView;
    }

    /**
     * The dialog is shown before the task starts and is closed only by the task's onPostExecute.
     * Every call downloads all thumbnails again.
     */
    private void CallData() {
        prog = new ProgressDialog(getActivity());
        prog.setMessage("Please wait..");
        prog.show();
        new DownloadImageTask().execute();
    }

    /**
     * A price of 1 orders by highPrice descending and 2 ascending. Any other value leaves the
     * query unordered. The shops shown are ordered the same way by their highest price, and
     * shown again. The session is cleared at the end of every resume.
     */
    public void onResume() {

        SessionManager session = new SessionManager(getActivity());
        super.onResume();
        String query="SELECT _id, name,address,lat ,lng,highPrice,lowPrice,url FROM tbl_shop ";
        // Price and rate are both read here, before the session is cleared below.
        int price =session.getPrice();
        if(price==1) {
            query=query+"  order by highPrice DESC";
        }
        else if(price==2){
            query=query+"  order by highPrice Asc";
        }
        int rate=session.getRate();
        if(rate==2){
            query=query+" and highPrice DESC";
        }
        session.clearSession();
        // Only a price choice re-sorts and reloads the list; a rate choice on its own changes
        // nothing that is shown.
        if (price == 1 || price == 2) {
            // Compares shops by highPrice, where a shop without prices counts as 0. For highest
            // prices 30, none and 50, price 2 gives none, 30, 50 and price 1 gives 50, 30, none.
            Comparator<Shop> byHighPrice = new Comparator<Shop>() {
                @Override
                public int compare(Shop a, Shop b) {
                    return Double.compare(highPrice(a), highPrice(b));
                }
            };
            // Sorting in place changes the shared list. CallData then downloads the thumbnails
            // again, so photoThumb matches the new row order before a new adapter is shown.
            Collections.sort(list, price == 1 ? Collections.reverseOrder(byHighPrice) : byHighPrice);
            CallData();
        }
    }

    /**
     * The first element of getMaxAndMinPrice is taken as the highest price, as getView also shows
     * it. An empty list yields 0, so such shops come first in ascending order.
     */
    private static double highPrice(Shop shop) {
        return shop.getMaxAndMinPrice().isEmpty() ? 0 : shop.getMaxAndMinPrice().get(0);
    }



    /**
     * Does the network work off the UI thread and publishes its result by filling photoThumb, not
     * through its String result, which is always null.
     */
    private class DownloadImageTask extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String ... params) {
            photoThumb = new ArrayList<Bitmap>();
            // One entry per row, as getView reads them: the thumbnail of the shop's first image,
            // or null for a shop without images. An exception leaves only its own row's entry
            // null, and the list is still shown.
            for(int i =0; i<list.size(); i++){
                List<Image> images = list.get(i).getImages();
                // The null is added first so that set(i) below always has a slot, and every later
                // index stays aligned with its shop whatever happens in the try.
                photoThumb.add(null);
                try{
                    if (!images.isEmpty()) {
                        // Only the first image's medium URL is fetched. The shops are read one
                        // after another, so no row is shown until every download has been
                        // attempted.
                        InputStream in = new URL(images.get(0).getMedium().getUrl()).openStream();
                        Bitmap imgIcon = BitmapFactory.decodeStream(in);
                        in.close();
                        // The decoded image is scaled to 1000 by 100 and the full-size one is
                        // recycled at once, so only the smaller copy stays in memory; getView
                        // scales it again for display.
                        photoThumb.set(i, Bitmap.createScaledBitmap(imgIcon, 1000, 100, true));
                        imgIcon.recycle();
                    }
                }catch(Exception e){
                }
            } return null;
        }


        @Override
        protected void onPostExecute(String file_url){
            try {
                // The adapter is built over the shared list itself, so its rows follow whatever
                // order onResume gave that list.
                MyCustomAdapter adapter = new MyCustomAdapter(getActivity(), list);
                listShop.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                listShop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                       // getView sets this tag only for rows with a thumbnail. For the others, the
                       // lookup throws, the exception is caught and nothing opens.
                       final ImageView v = (ImageView) view.findViewById(R.id.shop_image);
                        try {
                            Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
                            intent.putExtra("shopId", Integer.parseInt(v.getTag().toString()));
                            startActivityForResult(intent, Activity.RESULT_OK);
                        }catch(Exception e){}

                    }
                });
            }
            catch (Exception ep)
            {
            }
            prog.dismiss();

        }





    }

    /**
     * Binds each shop to a shop_items row and reuses row views through a ViewHolder kept in each
     * view's tag.
     */
    private class MyCustomAdapter extends ArrayAdapter<Shop> {

       /**
        * The same list object that is passed to super, read by position in getView.
        */
       final List<Shop> SList;

        public MyCustomAdapter(Context context, List<Shop> SList) {
            super(context, R.layout.shop_items, SList);

            this.SList = SList;
        }

        /**
         * Caches a row's child views so a recycled row is bound without looking each field up
         * again.
         */
        private class ViewHolder {
           LinearLayout shopLayout;
            TextView Name;
            TextView Address;
            ImageView Img;

            TextView price;
            TextView Img_Name;
            TextView txtRating;
            TextView txtReview;
            RatingBar ratingBar;


        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // New rows are inflated and their holder is stored; recycled rows reuse the stored
            // holder. The star tint below is applied once per row view, since it stays on the
            // drawable.
            if (convertView == null) {
                LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.shop_items, null,false);

                holder = new ViewHolder();
                holder.shopLayout = (LinearLayout) convertView.findViewById(R.id.shopLayout);
                holder.price = (TextView) convertView.findViewById(R.id.txtPrice);
                holder.Name = (TextView) convertView.findViewById(R.id.Shop_title);
                holder.Img_Name = (TextView) convertView.findViewById(R.id.Shop_title_image);

                holder.Img = (ImageView) convertView.findViewById(R.id.shop_image);
                holder.Address = (TextView) convertView.findViewById(R.id.Shop_Add);
                holder.txtRating = (TextView) convertView.findViewById(R.id.txtRating);
                holder.txtReview = (TextView) convertView.findViewById(R.id.txtReview);
                holder.ratingBar = (RatingBar) convertView.findViewById(R.id.Shop_ratingBar);
                convertView.setTag(holder);

                // From Lollipop the whole progress drawable is tinted; on earlier versions the
                // third layer of the rating bar's LayerDrawable is colored with SRC_ATOP, which
                // keeps the star shapes.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable progress = holder.ratingBar.getProgressDrawable();
                    DrawableCompat.setTint(progress, Color.YELLOW);
                } else {
                    LayerDrawable stars = (LayerDrawable) holder.ratingBar.getProgressDrawable();
                    stars.getDrawable(2).setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_ATOP);
                }

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Shop shop = SList.get(position);

            try {
                if(shop.getMaxAndMinPrice().isEmpty()){
                    holder.price.setText("");
                }
                else {
                    // get(0) is read as the high price and get(1) as the low one, and both are
                    // passed to the shop_max_and_min_price format.
                    String hprice = shop.getMaxAndMinPrice().get(0).toString();
                    String lprice = shop.getMaxAndMinPrice().get(1).toString();
                    holder.price.setText(getString(R.string.shop_max_and_min_price, hprice, lprice));
                }

                // The bundle carries the serialized shop to the details screen along with its id,
                // and each listener below captures it. holder1 is a final copy of the holder so
                // the anonymous classes can use it.
                final Bundle bundle = new Bundle();
                bundle.putSerializable("shop", shop);
                final ViewHolder holder1 = holder;
                // Tapping anywhere on the row layout fades the image in when it has one, then
                // opens the details with this row's shop.
                holder.shopLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (holder1.Img.getDrawable() != null) {
                            Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                            holder1.Img.startAnimation(in);
                        }

                        Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
                        intent.putExtras(bundle);
                          intent.putExtra("shopId", shop.getId());
                        startActivityForResult(intent, Activity.RESULT_OK);
                    }
                });


                holder.Name.setText(shop.getName());
                holder.Address.setText(shop.getAddress());


                if(shop.getRating() !=null){

                    // The average is truncated to whole stars, so 4.7 shows 4, and the review
                    // count is shown in parentheses, as "(12)".
                    holder.ratingBar.setRating(shop.getRating().getAvg().intValue());
                    holder.txtReview.setText("("+shop.getRating().getQty()+")");
                } else {
                    holder.ratingBar.setRating(0);
                    holder.txtReview.setText("");
                }
                // A row shows its thumbnail, or the initial when there is none. Both branches
                // reset what the other sets, since a recycled row keeps it.
                if (photoThumb.get(position) != null) {
                    holder.Img_Name.setVisibility(View.GONE);
                    // This id tag is what the list's item-click listener and the click below parse
                    // back into the shop id.
                    holder.Img.setTag(String.valueOf(shop.getId()));
                    holder.Img.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (holder1.Img.getDrawable() != null) {
                                Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                                holder1.Img.startAnimation(in);
                            }

                            Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("shopId", Integer.parseInt(v.getTag().toString()));
                            startActivityForResult(intent, Activity.RESULT_OK);
                        }
                    });

                    // photoThumb is indexed by row position and rescaled to 100x100 on every bind.
                    holder.Img.setImageBitmap(Bitmap.createScaledBitmap(photoThumb.get(position), 100, 100, true));

                } else {
                    holder.Img.setImageDrawable(null);
                    holder.Img.setTag(null);
                    holder.Img_Name.setVisibility(View.VISIBLE);
                    // The initial is the name's first character in upper case, so a shop named
                    // "mane" shows "M".
                    holder.Img_Name.setText(shop.getName().substring(0, 1).toUpperCase());
                    // Img_Name gets its own id tag and listener, since Img has neither on this
                    // branch.
                    holder.Img_Name.setTag(String.valueOf(shop.getId()));
                    holder.Img_Name.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (holder1.Img.getDrawable() != null) {
                                Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                                holder1.Img.startAnimation(in);
                            }

                            Intent intent = new Intent(getActivity(), ShopDetailsActivity.class);
                            intent.putExtras(bundle);
                            intent.putExtra("shopId", Integer.parseInt(v.getTag().toString()));
                            startActivityForResult(intent, Activity.RESULT_OK);
                        }
                    });
                }

            } catch (Exception e) {
            }

            // The row view is returned even when binding stopped early on an exception.
            return convertView;

        }


    }

}
