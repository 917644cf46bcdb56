package de.zalratec.zwanzigab.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import dao.model.DaoMaster;
import dao.model.DaoSession;
import dao.model.Match;
import dao.model.MatchDao;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.view.updateNotes.UpdateBalance;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * Activity-level base class. Owns:
 * <ul>
 *     <li>the application {@code Context} (exposed via {@link #context}),</li>
 *     <li>the {@link ColorStateListHelper}, {@link Preferences}, {@link DatabaseHelper} and GreenDAO
 *         {@link DaoSession} that the whole zwanzigAb view layer relies on,</li>
 *     <li>a consistent slide animation on {@link #startActivity}, {@link #onBackPressed()} and the
 *         action-bar "Home" item.</li>
 * </ul>
 * <p>
 *     //TODO Move logic part to the Activity who really needs it! That makes more sense and makes the code cleaner and there is much less logic.
 * </p>
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Holds the application context, so keeping it does not keep this activity alive.
     */
    public Context context;
    public ColorStateListHelper cslHelper;
    Preferences preferences;
    DatabaseHelper helper;
    private DaoSession daoSession;
    private DaoMaster daoMaster;
    private SQLiteDatabase db;

    /**
     * Set back to true on every onResume.
     */
    public boolean shouldDisconnectFromGooglePlayService = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = getApplicationContext();
        cslHelper = new ColorStateListHelper(context);
        preferences = new Preferences(this);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Each activity opens its own helper, writable database and session. Clearing the new
        // session makes its identity scope start empty.
        helper = new DatabaseHelper(this);
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        daoSession.clear();
    }


    @Override
    protected void onResume() {
        super.onResume();
        shouldDisconnectFromGooglePlayService = true;

        // If the package lookup fails, pInfo stays null and the update check is skipped.
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pInfo != null) {
            int versionCode = pInfo.versionCode;
            // Opens the update notes only when the stored version code is below the installed one
            // and this is not the first launch. For example, stored 12 and installed 13 opens
            // UpdateBalance.
            if (preferences.getVersionCode() < versionCode && !preferences.isFirstTimeUsage()) {
                Intent intent = new Intent(this, UpdateBalance.class);
                this.startActivity(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Slide-out pair after finishing, mirroring the slide-in used in startActivity.
        overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);
    }

    @Override

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow acts like back and gets the same slide-out animation.
            case android.R.id.home:
                onBackPressed();
                overridePendingTransition(R.anim.slide_out_enter, R.anim.slide_out_exit);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every start through this activity gets the slide-in. overridePendingTransition only
        // applies when called right after startActivity.
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_enter, R.anim.slide_in_exit);
    }

    //TODO has Nothing To Do with Base Actitiy! Move it to an other place.
    public List<Match> getAllMatchesForRestore(){

        // Selects matches still running, plus ended matches from which no follow-up match was
        // created, whoever won. Newest edit comes first.
        QueryBuilder<Match> matchBuilder = getDaoSession().getMatchDao().queryBuilder();
        matchBuilder.whereOr(  MatchDao.Properties.IsEnded.eq(false),
                matchBuilder.and( MatchDao.Properties.IsEnded.eq(true),
                        MatchDao.Properties.IsWonByHumanPlayer.eq(false),
                        MatchDao.Properties.IsNewMatchCreatedFromThis.eq(false)),
                matchBuilder.and(MatchDao.Properties.IsEnded.eq(true),
                        MatchDao.Properties.IsWonByHumanPlayer.eq(true),
                        MatchDao.Properties.IsNewMatchCreatedFromThis.eq(false))
        );
        matchBuilder.orderDesc(MatchDao.Properties.LastEditDate);
        matchBuilder.list();

        return  matchBuilder.list();
    }

    //TODO Has Nothing To Do with Base Actitiy! Move it to an other place.
    public boolean isAtLeastOneMatchCreated(){
        // Loads every match only to count them. Returns true once a single match exists.
        long amountOfMatches = getDaoSession().getMatchDao().loadAll().size();
        return amountOfMatches > 0;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }


}
