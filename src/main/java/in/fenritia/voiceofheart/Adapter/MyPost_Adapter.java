/*
 * Binds the signed-in user's posts into rows showing the upload date, category, thumbnail and, for
 * rejected posts only, the rejection reason. The caller owns the album list and the click
 * listener. A row click reports its current adapter position to that listener, which decides what
 * happens next.
 */
package in.fenritia.voiceofheart.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.fenritia.voiceofheart.CustomItemClickListener;
import in.fenritia.voiceofheart.Models.Album;
import in.fenritia.voiceofheart.R;

import java.util.List;

/** The signed-in user's own posts: picture, date, category and, when rejected, the reason. */
public class MyPost_Adapter extends RecyclerView.Adapter<MyPost_Adapter.ViewHolder> {
    private List<Album> albumList;
    private Context mContext;
    /**
     * Receives every row click; it must be non-null, because onClick calls it without a check.
     */
    CustomItemClickListener listener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_date, tv_category, tv_reason;
        public ImageView imageView;
        ViewHolder(View view) {
            super(view);
            tv_date = view.findViewById(R.id.textdate);
            tv_category = view.findViewById(R.id.textcategory);
            tv_reason = view.findViewById(R.id.textreason);
            imageView = view.findViewById(R.id.thumbnail);
        }
    }

    public MyPost_Adapter(Context mContext, List<Album> albumList, CustomItemClickListener listener) {
        this.albumList = albumList;
        this.mContext = mContext;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_post_raw, parent, false);
        final ViewHolder mViewHolder = new ViewHolder(view);
        // The listener is attached once per holder. It reads the holder's position at click time,
        // so a recycled view still reports the row it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, mViewHolder.getPosition());
            }
        });
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Album album = albumList.get(position);
        holder.tv_date.setText(album.getUploadDate());
        holder.tv_category.setText(album.getCategory());
        // reject_reason must be non-null here. An empty string means the post was not rejected.
        if (album.getReject_reason().equals("")) {
            // Both branches set visibility, because holders are reused. Without the VISIBLE call,
            // a row once hidden would stay hidden for a later rejected post.
            holder.tv_reason.setVisibility(View.GONE);
        } else {
            holder.tv_reason.setVisibility(View.VISIBLE);
            holder.tv_reason.setText("Reason: " + album.getReject_reason());
        }
        // Glide caches both the source and resized images on disk. It shows the loading drawable
        // if the URL fails to load.
        Glide.with(mContext)
                .load(album.getImage())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.pleasewaitloading)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return albumList.size();
    }
}
