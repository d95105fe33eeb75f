/*
 * Binds a list of Album items to cells that show the uploader name, the upload date and an image.
 * Taps are routed to an image viewer, an uploader dialog or a click listener. Glide loads each
 * image twice: once into the cell, and once as a 100x100 bitmap that Palette samples to tint the
 * text. Image taps share the static Config.pictureClicks counter with an interstitial ad, so a tap
 * either shows the ad or opens ViewImage. When the ad closes, its listener opens ViewImage for the
 * position saved in posi, and it requests a new ad after each close or failed load.
 */
package in.fenritia.voiceofheart.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import in.fenritia.voiceofheart.Activity.AllPost_User;
import in.fenritia.voiceofheart.Activity.UserLinks;
import in.fenritia.voiceofheart.CustomItemClickListener;
import in.fenritia.voiceofheart.Models.Album;
import in.fenritia.voiceofheart.R;
import in.fenritia.voiceofheart.ViewImage;
import in.fenritia.voiceofheart.app.Config;

import java.util.List;

public class List_Cat_Adapter extends RecyclerView.Adapter<List_Cat_Adapter.ViewHolder> {
    private List<Album> albumList;
    private Context mContext;
    /**
     * Receives whole-cell taps with the holder's current position, and must be set before any cell
     * is tapped.
     */
    CustomItemClickListener listener;
    InterstitialAd mInterstitialAd1;
    /**
     * Position of the most recently tapped image, written before the ad may be shown so onAdClosed
     * can open that item; one value is shared by all cells.
     */
    int posi;
    AlertDialog dialog;
    static int count=1 ;
    /**
     * Caches the three views of one cat_image_raw cell so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name,tv_date;
        public ImageView imageView;
        ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.textby);
            tv_date = view.findViewById(R.id.textdate);
            imageView = view.findViewById(R.id.thumbnail);
        }
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_image_raw, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than creation time because a recycled
                // holder shows different items over its life.
                listener.onItemClick(v, mViewHolder.getPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Album album = albumList.get(position);
        // An empty uploader name is shown as Admin, and the same rule is repeated for both dialog
        // buttons and the dialog message.
        if (album.getUploadBy().equals("")){
            holder.tv_name.setText(" "+"Admin");
        }else {
            holder.tv_name.setText(" " + album.getUploadBy());
        }
        // A zero date string is shown as the word Uploaded instead of the raw value.
        if (album.getUploadDate().equals("0000-00-00")){
            holder.tv_date.setText("Uploaded");
        }else {
            holder.tv_date.setText(album.getUploadDate());
        }

        //Using Glide to handle image loading
        Glide.with(mContext)
                .load(album.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.pleasewaitloading)
                .into(holder.imageView);
        // A second, bitmap-only request at 100x100 feeds Palette without touching the ImageView,
        // and the small size keeps color extraction cheap.
        Glide.with(mContext)
                .load(album.getImage())
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation glideAnimation) {
                        Palette.from(resource).generate(new Palette.PaletteAsyncListener() {
                            public void onGenerated(Palette palette) {
                                // Palette finishes asynchronously, so the holder may have been
                                // rebound to another row by then; comparing layout position with
                                // the bound position drops colors meant for an earlier item.
                                if (holder.getLayoutPosition() != position) {
                                    return;
                                }
                                // getDarkMutedSwatch returns null when the image has no such
                                // swatch, and the catch then leaves both text colors as they were.
                                try{
                                    holder.tv_name.setTextColor(palette.getDarkMutedSwatch().getRgb());
                                    holder.tv_date.setTextColor(palette.getDarkMutedSwatch().getRgb());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                posi=position;
                // The ad shows only when it is loaded and the counter is a multiple of 4. After a
                // reset to 1, taps at 1, 2 and 3 open the viewer and raise the counter to 4, so
                // the fourth tap shows the ad. If the ad is not ready at 4, the counter moves on
                // to 5 and the next chance is at 8.
                if (mInterstitialAd1.isLoaded() && Config.pictureClicks % 4 == 0) {
                    Config.pictureClicks = 1;
                    mInterstitialAd1.show();
                }else {
                    Config.pictureClicks++;
                    Intent intent = new Intent(mContext,ViewImage.class);
                    intent.putExtra("img", albumList.get(position).getImage());
                    intent.putExtra("id",albumList.get(position).getId());
                    intent.putExtra("name",albumList.get(position).getUploadBy());
                    mContext.startActivity(intent);

                }
            }
        });
        // Tapping the name offers two destinations for the uploader, AllPost_User and UserLinks;
        // both receive the album id and the name, with an empty name sent as Admin.
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setNegativeButton("All Posts", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(mContext,AllPost_User.class);
                        intent.putExtra("id",album.getId());
                        if (album.getUploadBy().equals("")){
                            intent.putExtra("name","Admin");
                        }else {
                            intent.putExtra("name",album.getUploadBy());
                        }
                        mContext.startActivity(intent);
                    }
                });
                builder.setPositiveButton("Social Links", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(mContext,UserLinks.class);
                        if (album.getUploadBy().equals("")){
                            intent.putExtra("name","Admin");
                        }else {
                            intent.putExtra("name",album.getUploadBy());
                        }
                        intent.putExtra("id",album.getId());
                        mContext.startActivity(intent);
                    }
                });
                builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                builder.setTitle("View More ");
                builder.setIcon(R.drawable.ic_more);
                if (album.getUploadBy().equals("")){
                    builder.setMessage("View More About Admin");
                }else {
                    builder.setMessage("View More About "+album.getUploadBy());
                }

                // The dialog's buttons exist only after show(), so getButton must come after it or
                // it returns null and the color calls would fail.
                dialog = builder.create();
                dialog.show();
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                positiveButton.setTextColor(Color.parseColor("#51616A"));
                negativeButton.setTextColor(Color.parseColor("#51616A"));
                neutralButton.setTextColor(Color.parseColor("#51616A"));

            }
        });



    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it need a notify
     * call. It then creates the interstitial and requests the first ad before the listener is
     * attached.
     */
    public List_Cat_Adapter(Context mContext, List<Album> albumList, CustomItemClickListener listener) {
        this.albumList = albumList;
        this.mContext = mContext;
        this.listener=listener;
        mInterstitialAd1 = new InterstitialAd(mContext);
        mInterstitialAd1.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        mInterstitialAd1.loadAd(new AdRequest.Builder().build());
        mInterstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load is retried at once with a new request, so isLoaded can become true
                // later without any tap.
                mInterstitialAd1.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {
                // Closing the ad counts as the tap that showed it: the counter restarts at 1, a
                // fresh ad is requested for the next cycle, and the viewer opens for posi, the
                // item tapped before the ad appeared.
                Config.pictureClicks = 1;
                mInterstitialAd1.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(mContext,ViewImage.class);
                intent.putExtra("img", albumList.get(posi).getImage());
                intent.putExtra("id",albumList.get(posi).getId());
                intent.putExtra("name",albumList.get(posi).getUploadBy());
                mContext.startActivity(intent);
            }
        });
    }
}
