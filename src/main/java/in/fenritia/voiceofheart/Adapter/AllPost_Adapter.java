package in.fenritia.voiceofheart.Adapter;

import android.content.Context;

import in.fenritia.voiceofheart.CustomItemClickListener;
import in.fenritia.voiceofheart.Models.Album;

import java.util.List;

/** All posts are shown exactly as a category's pictures are. */
public class AllPost_Adapter extends List_Cat_Adapter {

    public AllPost_Adapter(Context mContext, List<Album> albumList, CustomItemClickListener listener) {
        super(mContext, albumList, listener);
    }
}
