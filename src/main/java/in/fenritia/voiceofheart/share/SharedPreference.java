/*
 * Stores a list of Album records (id, name, image) as one JSON array string under a single key in
 * a private preferences file. Reading parses the whole array back into Albums. Adding reads the
 * array, appends one object and writes the whole string back. Removing deletes the key.
 */
package in.fenritia.voiceofheart.share;

import android.content.Context;
import android.content.SharedPreferences;

import in.fenritia.voiceofheart.Models.Album;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the categories fetched by the splash screen (id, name, picture). */
public class SharedPreference {

    public static final String PREFS_NAME = "categories";
    public static final String FAVORITES = "category_list";

    public ArrayList<Album> getFavorites(Context context) {
        String json = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(FAVORITES, null);
        if (json == null) {
            // Returns null, not an empty list, when nothing has been saved, so callers must check
            // for it.
            return null;
        }
        ArrayList<Album> favorites = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Album album = new Album();
                album.setId(object.getString("id"));
                album.setName(object.getString("name"));
                album.setImage(object.getString("image"));
                favorites.add(album);
            }
        } catch (JSONException e) {
            // On malformed JSON, the Albums parsed before the bad entry are still returned; an
            // error at index 2 yields the first two.
            e.printStackTrace();
        }
        return favorites;
    }

    public void addFavorite(Context context, Album album) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        try {
            // A missing key starts from an empty array, so the first add stores a one-element
            // list.
            JSONArray array = new JSONArray(settings.getString(FAVORITES, "[]"));
            // Appends without comparing ids, so adding the same album twice stores it twice.
            array.put(new JSONObject().put("id", album.getId()).put("name", album.getName())
                    .put("image", album.getImage()));
            // commit writes synchronously, so a getFavorites call right after sees the new entry.
            settings.edit().putString(FAVORITES, array.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeFavorite(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(FAVORITES).commit();
    }
}
