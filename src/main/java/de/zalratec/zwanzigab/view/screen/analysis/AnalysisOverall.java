/*
 * Hosts the analysis screen: a one-tab action bar, a ViewPager whose only page is the bar-graph
 * fragment, and an export menu entry. Loading follows a chain of callbacks. Once the fragment's
 * activity is created, the fragment calls onBarGraphCreated, which cancels any running load and
 * starts a new AllMatchesCreationTask. When that task finishes, allMatchesBarLoaded fills the
 * fragment. While a load runs, the fragment's progress bar is shown and the export item is hidden.
 * Export starts a StatStoreAndExportTask with the ranking type taken from the selected tab.
 */
package de.zalratec.zwanzigab.view.screen.analysis;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.RANKING_TYPE;
import de.zalratec.zwanzigab.view.screen.analysis.holoGraph.Bar;

import java.util.ArrayList;

public class AnalysisOverall extends BaseActivity implements ActionBar.TabListener,
        MatchParticipantBarsFragment.BarGraphCreationListener, AllMatchesCreationTask.AllMatchesBarLoadedListener{

    /**
     * Serves as both the pager's page count and its off-screen page limit; there is one tab and
     * one page.
     */
    private static int NUMBER_OF_TABS = 1;
    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;
    AllMatchesCreationTask matchesCreationTask;
    MatchParticipantBarsFragment matchParticipantBarsFragment;

    MenuItem exportMenuItem;

    /**
     * Set only when a tab is selected and passed on to the export task; it stays null until a tab
     * is selected.
     */
    RANKING_TYPE rankingType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analyse_matches);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        actionBar.addTab(actionBar.newTab().setText(getString(R.string.all_matches)).setTabListener(this));

        this.mPager = (ViewPager) findViewById(R.id.analysisPager);

        this.mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        this.mPager.setAdapter(mPagerAdapter);

        this.mPager.setOffscreenPageLimit(NUMBER_OF_TABS);

    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        this.setAnalysisType(tab.getPosition());
    }

    /**
     * Maps tab position 0 to device ranking and 1 to community ranking. Any other position leaves
     * the previous value in place.
     */
    private void setAnalysisType(int position){
        if(position == 0){
            rankingType = RANKING_TYPE.DEVICE_RANKING;
        }else if(position == 1){
            rankingType = RANKING_TYPE.COMMUNITY_RANKING;
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    private class ScreenSlidePagerAdapter extends FragmentPagerAdapter {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Keeps the new fragment so updateBarGraph and allMatchesBarLoaded can reach it. After
            // the activity is recreated, the fragment manager restores the page without calling
            // getItem, so this field stays null and updateBarGraph finds the fragment by its tag.
            matchParticipantBarsFragment = MatchParticipantBarsFragment.newInstance();
            return matchParticipantBarsFragment;
        }

        @Override
        public int getCount() {
            return NUMBER_OF_TABS;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_analysis, menu);


        return true;
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.menu_export){
            // The task takes its screenshot in onPreExecute, so the export shows the screen as it
            // looks when the item is chosen.
            StatStoreAndExportTask statStoreAndExportTask = new StatStoreAndExportTask(this,rankingType);
            statStoreAndExportTask.execute();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * cancel(true) interrupts the background work and keeps the cancelled task from calling
     * allMatchesBarLoaded. Clearing the field is what lets updateBarGraph start a new task.
     */
    private void stopTaskIfLoading(){
        if(matchesCreationTask != null){
            this.matchesCreationTask.cancel(true);
            this.matchesCreationTask = null;
        }
    }

    @Override
    public void onBarGraphCreated() {

        // Cancelling and clearing first is required, because updateBarGraph starts a task only
        // when none is held.
        stopTaskIfLoading();

        updateBarGraph();

    }

    private void updateBarGraph(){

        // FragmentPagerAdapter tags its fragments as "android:switcher:<pagerId>:<position>"
        if(matchParticipantBarsFragment == null){
            this.matchParticipantBarsFragment = (MatchParticipantBarsFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":0");
        }

        // A load starts only when a fragment is known and no task is held. If the fragment is
        // still missing, nothing loads and the export item keeps its current visibility.
        if((this.matchParticipantBarsFragment != null) && (matchesCreationTask == null)){
            matchesCreationTask = new AllMatchesCreationTask(this,this);
            matchesCreationTask.execute();
            this.matchParticipantBarsFragment.setViewVisibility(true);

            setVisibilityMenuExport(false);
        }
    }

    @Override
    public void allMatchesBarLoaded(ArrayList<Bar> results) {
        if(this.matchParticipantBarsFragment != null){
            // updateViews already hides the progress bar; the next call sets the same state.
            this.matchParticipantBarsFragment.updateViews(results);
            this.matchParticipantBarsFragment.setViewVisibility(false);
        }
        // The export, hidden while a load runs, is offered again once the bars are loaded.
        setVisibilityMenuExport(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Cancelling here stops a running load from delivering bars to a screen that is closing.
        stopTaskIfLoading();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Caches the export item so setVisibilityMenuExport can toggle it later. Until the menu is
        // prepared, the field is null and visibility changes are dropped.
        exportMenuItem = menu.findItem(R.id.menu_export);

        return true;
    }

    private void setVisibilityMenuExport(boolean isVisible){
        if(exportMenuItem != null){
            exportMenuItem.setVisible(isVisible);
        }
    }
}
