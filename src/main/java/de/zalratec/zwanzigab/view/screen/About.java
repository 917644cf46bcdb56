/*
 * Builds the about screen as an expandable list of five categories (version, rating, licences,
 * privacy, imprint), each with its items, and hands them to ExpandableAdapter. The menu opens a
 * share screen, or for the legal item either a consent dialog or, for premium users, a toast. The
 * click handlers open store pages for given package names, trying the store app scheme and falling
 * back to the web page.
 */
package de.zalratec.zwanzigab.view.screen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.GdprHelper;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.util.adapter.CategoryExpandList;
import de.zalratec.zwanzigab.util.adapter.ExpandableAdapter;
import de.zalratec.zwanzigab.util.adapter.ItemExpandList;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;
import de.zalratec.zwanzigab.view.updateNotes.UpdateFacebookLike;

import java.util.ArrayList;
import java.util.List;

public class About extends BaseActivity {
    ExpandableListView expandableList;
    ExpandableAdapter adapter;
    ToastZwanzigAb toastZwanzigAb;
    Preferences preferences;

    /**
     * The order in which categories are added decides their group index, which expandGroup relies
     * on.
     */
    private List<CategoryExpandList> categoryExpandLists = new ArrayList<CategoryExpandList>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        preferences = new Preferences(this);

        toastZwanzigAb = new ToastZwanzigAb(this);
        expandableList = (ExpandableListView) findViewById(R.id.expandableListView1);

        // Stays empty if the package lookup throws, and the version item then shows an empty name.
        String versionText = "";
        try {
            // Shown version number is the version code shifted by 19
            versionText = getString(R.string.version_latest) + ": " + String.valueOf(getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode - 19);
        } catch (Exception ex) {}
        // Ids run from 0 to 12 across categories and items, each one distinct.
        CategoryExpandList version = createCategory(getString(R.string.version), getString(R.string.version_path), 0);
        // The description joins the latest changes and the full history, separated by blank CRLF
        // lines.
        version.addItemToCategory(createItem(versionText, getString(R.string.version_latest_changes) + "\r\n\r\n\r\n" + getString(R.string.version_all_history) + "\r\n\r\n" + getString(R.string.version_history_changes), 1));
        categoryExpandLists.add(version);

        CategoryExpandList googlePlay = createCategory(getString(R.string.rate_google_play), getString(R.string.rate_now), 2);
        googlePlay.addItemToCategory(createItem(getString(R.string.link_google_play), "", 3));
        categoryExpandLists.add(googlePlay);

        CategoryExpandList licences = createCategory(getString(R.string.licences), getString(R.string.open_source_licences), 4);
        licences.addItemToCategory(createItem(getString(R.string.android_name) + "\r\n", getString(R.string.android_licence), 5));
        licences.addItemToCategory(createItem(getString(R.string.joda_times_name) + "\r\n", getString(R.string.joda_time_licence), 6));
        licences.addItemToCategory(createItem(getString(R.string.green_dao_name) + "\r\n", getString(R.string.green_dao_licence), 7));
        licences.addItemToCategory(createItem(getString(R.string.holo_graph_name) + "\r\n", getString(R.string.holo_graph_licence), 8));
        categoryExpandLists.add(licences);
        CategoryExpandList privacy = createCategory(getString(R.string.privacy), "", 9);
        privacy.addItemToCategory(createItem(getString(R.string.fest_privacy_url), "", 10));
        categoryExpandLists.add(privacy);

        CategoryExpandList imprint = createCategory(getString(R.string.imprint), "", 11);
        imprint.addItemToCategory(createItem(getString(R.string.company_name), getString(R.string.company_address), 12));
        categoryExpandLists.add(imprint);

        adapter = new ExpandableAdapter(categoryExpandLists, About.this);
        expandableList.setAdapter(adapter);
        // Index 1 is the rating category, the second one added, so it opens already expanded.
        expandableList.expandGroup(1);
    }

    private CategoryExpandList createCategory(String name, String description, long id) {
        return new CategoryExpandList(id, name, description);
    }
    private ItemExpandList createItem(String name, String description, int id) {
        // The second constructor argument is always 0 here.
        return new ItemExpandList(id, 0, name, description);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_share) {
            Intent facebookLike = new Intent(this, UpdateFacebookLike.class);
            startActivity(facebookLike);
        } else if (id == R.id.menu_legal) {
            // Only non-premium users get the consent dialog.
            if (!preferences.isPremiumActivated()) {
                new GdprHelper(About.this, true).initialise();
            } else {
                toastZwanzigAb.showToast(About.this, getString(R.string.premium_no_gdpr_neccessary), Toast.LENGTH_LONG);
            }
        }

        // Handled items also reach the superclass, and its result is what gets returned.
        return super.onOptionsItemSelected(item);
    }

    public void gotToPinochleGooglePlayClicked(View view) {
        navigateToGooglePlay("de.zalratec.binokel");
    }
    public void gotToHockeyManagerGooglePlayClicked(View view) {
        navigateToGooglePlay("de.zalratec.hockeymanager.app");
    }
    public void gotToFootballCoachGooglePlayClicked(View view) {
        navigateToGooglePlay("de.zalratec.soccermanager.app");
    }

    /**
     * The market scheme opens the store app; if no activity handles it, the thrown
     * ActivityNotFoundException leads to the web address instead, and a failure there is not
     * caught.
     */
    public void navigateToGooglePlay (String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
