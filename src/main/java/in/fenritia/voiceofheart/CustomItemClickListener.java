/*
 * Callback a list adapter calls with the clicked row's view and position.
 */
package in.fenritia.voiceofheart;

import android.view.View;

public interface CustomItemClickListener {

    void onItemClick(View v, int position);
}
