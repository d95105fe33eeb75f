/*
 * Shows the category list that the app keeps in shared preferences as a two-column grid of name
 * and image. A tap starts the category picture screen with the category's name as "title" and its
 * id as "cat". The nested adapter holds the list read once in onCreateView. Later changes to the
 * stored list show only when the view is recreated.
 */
package in.fenritia.voiceofheart.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import in.fenritia.voiceofheart.List_images_category;
import in.fenritia.voiceofheart.Models.Album;
import in.fenritia.voiceofheart.R;
import in.fenritia.voiceofheart.share.SharedPreference;

import java.util.ArrayList;
import java.util.List;

/** The categories saved by the splash screen; a tap opens that category's pictures. */
public class Category_List extends Fragment {
    /**
     * Only used to read the saved category list when the view is built.
     */
    SharedPreference sharedPreference = new SharedPreference();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);
        // A null result, meaning nothing has been saved, becomes an empty list, so the adapter's
        // size call never meets null.
        List<Album> categories = sharedPreference.getFavorites(getActivity());
        if (categories == null) {
            categories = new ArrayList<>();
        }
        RecyclerView recyclerView = view.findViewById(R.id.category_recycler_view);
        // The second argument is the span count, giving two categories per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new CategoryAdapter(getActivity(), categories));
        return view;
    }

    /**
     * Static, so it holds no hidden reference to the fragment; the context it needs is passed in
     * explicitly.
     */
    static class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
        private final Context mContext;
        private final List<Album> categories;

        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView image;
            ViewHolder(View view) {
                super(view);
                name = view.findViewById(R.id.category_name);
                image = view.findViewById(R.id.category_image);
            }
        }

        CategoryAdapter(Context mContext, List<Album> categories) {
            this.mContext = mContext;
            this.categories = categories;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.category_raw, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Declared final so the click listener below can capture this row's album.
            final Album album = categories.get(position);
            holder.name.setText(album.getName());
            Glide.with(mContext)
                    .load(album.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.pleasewaitloading)
                    .into(holder.image);
            // A fresh listener is set on every bind, replacing the previous one. A recycled cell
            // therefore opens the category it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // List_images_category expects the display title and the category id under
                    // these exact keys.
                    Intent intent = new Intent(mContext, List_images_category.class);
                    intent.putExtra("title", album.getName());
                    intent.putExtra("cat", album.getId());
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
