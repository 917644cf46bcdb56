/*
 * Fragment with Google Play Games sign-in, sign-out and show-leaderboards buttons, all acting on
 * the hosting Ranking activity's mGoogleApiClient and mSignInClicked fields. The host is told
 * through the listener once the activity is created, and calls displayViews to switch between the
 * connected view and the waiting view. The fragment opens its own DAO session when its view is
 * created and closes the database helper when the view is destroyed.
 */
package de.zalratec.zwanzigab.view.screen.ranking;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.Games;

import dao.model.DaoMaster;
import dao.model.DaoSession;
import dao.model.MatchParticipant;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.DatabaseHelper;

import java.util.HashMap;
import java.util.Map;

public class LeaderboardCommunityUsersFragment extends Fragment {

    /**
     * Interface
     */
    LeaderboardCommunityUsersFragmentCreatedListener leaderboardCommunityUsersFragmentCreatedListener;
    Map<MatchParticipant, Float> allMpsOverallMatches = new HashMap<>();
    Ranking activity;
    SignInButton signInButton;
    Button signOutButton;
    ProgressBar progressBar;
    DatabaseHelper helper;
    private SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    Button buttonLeaderboardShow;

    public static LeaderboardCommunityUsersFragment newInstance() {
        LeaderboardCommunityUsersFragment fragment = new LeaderboardCommunityUsersFragment();
        return fragment;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the activity doesn't implement the interface, the exception is swallowed and the
            // listener stays null.
            leaderboardCommunityUsersFragmentCreatedListener = (LeaderboardCommunityUsersFragmentCreatedListener) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_leaderboard, container, false);

        // Kept in a field so onDestroyView can close it.
        helper = new DatabaseHelper(getActivity());
        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        daoSession.clear();

        // Set up button click handlers
        signInButton = (SignInButton) view.findViewById(R.id.button_sign_in);
        signInButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Marks the sign-in as started by the user, then starts connecting the activity's
                // client.
                activity.mSignInClicked = true;
                activity.mGoogleApiClient.connect();
            }
        });

        signOutButton = (Button) view.findViewById(R.id.button_sign_out);
        signOutButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Signs out and disconnects only when a client exists and is connected; the
                // activity is finished in either case.
                if (activity.mGoogleApiClient != null && activity.mGoogleApiClient.isConnected()) {
                    // user is currently connected to Google Play, so disconnect
                    activity.mSignInClicked = false;
                    Games.signOut(activity.mGoogleApiClient);
                    activity.mGoogleApiClient.disconnect();
                }

                getActivity().finish();


            }
        });

        buttonLeaderboardShow = (Button) view.findViewById(R.id.button_leaderboard);
        // The leaderboards screen opens only while connected; 4567 is the request code handed back
        // with the activity result.
        buttonLeaderboardShow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Show all the leaderboards
                if (activity.mGoogleApiClient != null && activity.mGoogleApiClient.isConnected())
                    startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(activity.mGoogleApiClient), 4567);
            }
        });


        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        leaderboardCommunityUsersFragmentCreatedListener.leaderboardCommunityUsersFragmentCreated();
        // The listener call comes before activity is assigned, and the click handlers above depend
        // on this assignment having happened.
        activity = (Ranking) getActivity();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        helper.close();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Connected shows the leaderboard and sign-out buttons and hides the progress bar; otherwise
     * the reverse. An exception, such as a call before the views exist, is printed and ignored.
     */
    protected void displayViews(boolean connected) {
        try {
            if (connected) {
                buttonLeaderboardShow.setVisibility(View.VISIBLE);
                signOutButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                buttonLeaderboardShow.setVisibility(View.INVISIBLE);
                signOutButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public interface LeaderboardCommunityUsersFragmentCreatedListener {
        void leaderboardCommunityUsersFragmentCreated();
    }
}
