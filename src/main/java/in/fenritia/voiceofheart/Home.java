/*
 * Main screen after login: a bottom navigation bar swaps fragments into frame_container, and an
 * options menu opens the terms, change-password and links screens or logs out. Two static fields
 * remember the selected tab across Home instances; onCreate checks the menu item at that index but
 * always loads the category list first.
 */
package in.fenritia.voiceofheart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import in.fenritia.voiceofheart.Activity.ChangePassword;
import in.fenritia.voiceofheart.Activity.Links_New;
import in.fenritia.voiceofheart.Activity.Terms_condition;
import in.fenritia.voiceofheart.Fragments.Category_List;
import in.fenritia.voiceofheart.Fragments.New_Post;
import in.fenritia.voiceofheart.Fragments.UploadImage;
import in.fenritia.voiceofheart.Fragments.User_Profile;

public class Home extends AppCompatActivity {
    /**
     * Static, so the values outlive a single Home instance; selectedTab is used directly as a menu
     * index, and onResume re-checks that item only when tabState is 1.
     */
    static int tabState = 2, selectedTab = 2;
    private ActionBar toolbar;
    BottomNavigationView navigation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        toolbar = getSupportActionBar();
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        Menu menu = navigation.getMenu();
        // The index must lie within the menu's item count; the checked item follows selectedTab
        // even though the fragment loaded below is always Category_List.
        MenuItem menuItem = menu.getItem(selectedTab);
        menuItem.setChecked(true);
        toolbar.setTitle("Category List");
        CategoryArt();
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.title_dboard:

                    selectedTab = 0;
                    tabState = 0;
                    toolbar.setTitle("My Profile");
                    User_Profile user_profile = new User_Profile();
                    loadFragment(user_profile);
                    return true;
                // Unlike the other tabs, upload leaves selectedTab and tabState unchanged, so the
                // remembered tab stays the previous one.
                case R.id.ic_upload:
                    toolbar.setTitle("Upload New Pictures");
                    UploadImage uploadImage = new UploadImage();
                    loadFragment(uploadImage);
                    return true;
                case R.id.ic_category:
                    selectedTab = 2;
                    tabState = 2;
                    toolbar.setTitle("Pictures Category List");
                    Category_List category_list = new Category_List();
                    loadFragment(category_list);
                    return true;
                case R.id.title_new:

                    selectedTab = 3;
                    tabState = 3;
                    toolbar.setTitle("New Posts");
                    New_Post new_fragment = new New_Post();
                    loadFragment(new_fragment);
                    return true;


            }
            // Unknown ids return false, so the tapped item is not shown as selected.
            return false;
        }

    };

    private void CategoryArt() {
        loadFragment(new Category_List());
    }

    /**
     * Replaces the container's fragment and pushes the transaction onto the back stack, so every
     * tab tap adds one entry.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.uppermenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.terms_services:
                Intent open_t = new Intent(getApplicationContext(), Terms_condition.class);
                startActivity(open_t);
                return true;
            case R.id.menu_changepass:
                Intent open_change_pass = new Intent(getApplicationContext(), ChangePassword.class);
                startActivity(open_change_pass);
                return true;
            case R.id.menu_logout:
                SharedPreferences sharedPref = getSharedPreferences("ah_firebase", MODE_PRIVATE);
                // Six keys are removed with a separate commit each; removing "email" is what makes
                // FlashForm route to Login on the next launch.
                sharedPref.edit().remove("fname").commit();
                sharedPref.edit().remove("id").commit();
                sharedPref.edit().remove("photo").commit();
                sharedPref.edit().remove("phone").commit();
                sharedPref.edit().remove("email").commit();
                sharedPref.edit().remove("f_id").commit();
                Intent page = new Intent(this, Login.class);
                startActivity(page);
                finish();
                return true;
            case R.id.menu_links:
                Intent page_links = new Intent(this, Links_New.class);
                startActivity(page_links);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onBackPressed() {
        // super pops one fragment entry if any exist, but finish() then closes Home anyway, so a
        // single back press always leaves this screen.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks the remembered tab's menu item and resets tabState to that index.
        if (tabState == 1) {

            tabState = selectedTab;
            Menu menu = navigation.getMenu();
            MenuItem menuItem = menu.getItem(selectedTab);
            menuItem.setChecked(true);
        }
    }
}
