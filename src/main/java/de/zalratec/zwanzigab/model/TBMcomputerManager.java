/*
 * Supports a four-seat, turn-based card match screen on behalf of a TBMatchManager: it orders the
 * other participants by seat relative to the device's own participant, refreshes the three
 * opposing scoreboards, places played cards on the table with slide-in animations, and builds
 * layout params for the trump icon. All view work goes through the activity taken from the
 * manager, and participant and turn data are read fresh from the manager on each call rather than
 * cached. Fold indicators are separate ImageViews in the activity's root layout, found again by
 * string tag, so repeated refreshes add at most one per side and remove it once that player is no
 * longer folded.
 */
package de.zalratec.zwanzigab.model;

import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dao.model.DaoSession;
import dao.model.MatchParticipant;
import dao.model.ParticipantCard;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.CardView;
import de.zalratec.zwanzigab.view.screen.multiplayer.TBMatchManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class TBMcomputerManager {

    /**
     * Tags that identify fold-indicator ImageViews in the root layout; findViewWithTag matches
     * them by equals, so each side's indicator can be found again on later refreshes.
     */
    public static final String FOLD_VIEW_LEFT = "FOLD_VIEW_LEFT";
    public static final String FOLD_VIEW_TOP = "FOLD_VIEW_TOP";
    public static final String FOLD_VIEW_RIGHT = "FOLD_VIEW_RIGHT";
    public static final String FOLD_VIEW_BOTTOM = "FOLD_VIEW_BOTTOM";

    TBMatchManager tbMatchManager;
    DaoSession daoSession;
    Preferences preferences;
    BaseActivity activity;

    /**
     * Pixel sizes read once in the constructor and truncated to int; the left and right fold
     * indicators use paddingBottom in portrait and paddingTop in any other orientation.
     */
    int paddingTop;
    int paddingBottom;

    /**
     * The manager's activity must already exist here, because both the DAO session and the
     * resource dimensions are read from it immediately.
     */
    public TBMcomputerManager(TBMatchManager tbMatchManager) {
        this.tbMatchManager = tbMatchManager;
        daoSession = this.tbMatchManager.getActivity().getDaoSession();
        this.preferences = new Preferences(this.tbMatchManager.getActivity());
        activity = tbMatchManager.getActivity();

        paddingTop = (int) activity.getResources().getDimension(R.dimen.padding_top_fold_indicator);
        paddingBottom = (int) activity.getResources().getDimension(R.dimen.padding_bottom_fold_indicator);
    }

    /**
     * Looks up the participant's card stack in the manager's collection using the seating position
     * as the key or index.
     */
    private List<ParticipantCard> getComputerCardStack(MatchParticipant mp) {
        return tbMatchManager.getAllPlayersCardStacks().get(mp.getSeatingPosition());
    }


    /**
     * Returns participants seated after the device's participant in ascending seat order, e.g.
     * device at seat 1 with seats 0 to 3 filled gives seats 2 and 3; with onlyActive, players
     * folded this round are dropped.
     */
    public List<MatchParticipant> getAllSeatsAfterPlayer(boolean onlyActive) {
        MatchParticipant mpOnDevice = tbMatchManager.getMpOnDevice();
        List<MatchParticipant> mpList = tbMatchManager.getAllMatchParticipants();

        // Keying by seat means two participants with the same seat collapse to the later one in
        // the manager's list.
        HashMap<Integer, MatchParticipant> mapToBeSorted = new HashMap<>();

        for (MatchParticipant mp : mpList) {
            mapToBeSorted.put(mp.getSeatingPosition(), mp);
        }


        // Each branch removes seats 0 up to and including the device's seat; a device seat outside
        // 0 to 3 removes nothing, so every participant is returned.
        if (mpOnDevice.getSeatingPosition() == 0) {
            mapToBeSorted.remove(0);
        } else if (mpOnDevice.getSeatingPosition() == 1) {
            mapToBeSorted.remove(0);
            mapToBeSorted.remove(1);
        } else if (mpOnDevice.getSeatingPosition() == 2) {
            mapToBeSorted.remove(0);
            mapToBeSorted.remove(1);
            mapToBeSorted.remove(2);
        } else if (mpOnDevice.getSeatingPosition() == 3) {
            mapToBeSorted.remove(0);
            mapToBeSorted.remove(1);
            mapToBeSorted.remove(2);
            mapToBeSorted.remove(3);
        }

        ArrayList<MatchParticipant> sortedList = getSortedListFromMap(mapToBeSorted);

        if (onlyActive == false) {
            return sortedList;
        } else {
            List<MatchParticipant> sortedListNoFold = new ArrayList<>();

            for (MatchParticipant mp : sortedList) {
                if (!mp.getFoldedRound()) {
                    sortedListNoFold.add(mp);
                }
            }

            return sortedListNoFold;
        }

    }

    /**
     * Mirror of getAllSeatsAfterPlayer: returns participants seated before the device's
     * participant in ascending seat order, e.g. device at seat 2 gives seats 0 and 1, optionally
     * without folded players.
     */
    public List<MatchParticipant> getAllSeatsBeforePlayer(boolean onlyActive) {
        List<MatchParticipant> mpList = tbMatchManager.getAllMatchParticipants();
        MatchParticipant mpOnDevice = tbMatchManager.getMpOnDevice();
        HashMap<Integer, MatchParticipant> mapToBeSorted = new HashMap<>();

        for (MatchParticipant mp : mpList) {
            mapToBeSorted.put(mp.getSeatingPosition(), mp);
        }


        // Seat 0 has nobody before it, so the map is emptied; the other branches remove the
        // device's seat and every higher seat up to 3. Seats above 3 are never removed.
        if (mpOnDevice.getSeatingPosition() == 0) {
            mapToBeSorted.clear();
        } else if (mpOnDevice.getSeatingPosition() == 1) {
            mapToBeSorted.remove(1);
            mapToBeSorted.remove(2);
            mapToBeSorted.remove(3);
        } else if (mpOnDevice.getSeatingPosition() == 2) {
            mapToBeSorted.remove(2);
            mapToBeSorted.remove(3);
        } else if (mpOnDevice.getSeatingPosition() == 3) {
            mapToBeSorted.remove(3);
        }

        ArrayList<MatchParticipant> sortedList = getSortedListFromMap(mapToBeSorted);


        if (onlyActive == false) {
            return sortedList;
        } else {
            List<MatchParticipant> sortedListNoFold = new ArrayList<>();

            for (MatchParticipant mp : sortedList) {
                if (!mp.getFoldedRound()) {
                    sortedListNoFold.add(mp);
                }
            }

            return sortedListNoFold;
        }

    }

    /**
     * The TreeSet copy of the keys iterates in ascending integer order, so the result is ordered
     * by seating position regardless of HashMap iteration order.
     */
    private ArrayList<MatchParticipant> getSortedListFromMap(HashMap<Integer, MatchParticipant> map) {
        ArrayList<MatchParticipant> listSorted = new ArrayList<>();


        Set<Integer> keysSorted = new TreeSet<>(map.keySet());
        for (int key : keysSorted) {
            listSorted.add(map.get(key));
        }

        return listSorted;
    }

    /**
     * Swaps a possibly stale participant object for the instance currently held by the manager,
     * matched by id.
     */
    public MatchParticipant getUpdatedMP(MatchParticipant mpToUpdate) {
        List<MatchParticipant> allMatchParticipants = tbMatchManager.getAllMatchParticipants();
        for (MatchParticipant mp : allMatchParticipants) {
            // Comparing the long values checks the numeric ids; using == on two Long objects would
            // compare references.
            if (mp.getId().longValue() == mpToUpdate.getId().longValue()) {
                return mp;
            }
        }
        // Null when no current participant has that id, so callers must check the result.
        return null;
    }

    /**
     * Refreshes the scoreboard of the participant shown on the right and shows or removes that
     * side's fold indicator; the player 1 and player 2 versions follow the same steps for the left
     * and top sides.
     */
    public void showPlayer3Scoreboard(LinearLayout linearLayout, ImageView player3Icon, TextView tvPlayer3_points, TextView tvPlayer3_tricks, TextView tvPlayer3_changed, MatchParticipant mp3) {
        linearLayout.setVisibility(View.VISIBLE);
        mp3.getPlayer().setPlayerImageIntoView(activity, player3Icon, mp3.getPlayer().getTbmPlayerIconImageUri());
        tvPlayer3_points.setText(String.format(activity.getString(R.string.points_with_placeholder), String.valueOf(mp3.getHarmonizedTotalPoints())));
        tvPlayer3_tricks.setText(String.format(activity.getString(R.string.tricks_with_placeholder), String.valueOf(mp3.getTricksRound())));
        tvPlayer3_changed.setText(String.format(activity.getString(R.string.changed_with_placeholder), String.valueOf(mp3.getCardsExchangedRound())));

        // Tricks and exchanged-card counts become visible only while turnCounter is below the
        // participant count or the manager reports the round as over; otherwise their current
        // visibility is left unchanged.
        if (tbMatchManager.getTbMatchData().turnCounter < tbMatchManager.getAllMatchParticipants().size() || tbMatchManager.isCounterIndicatingRoundOver(tbMatchManager.getTbMatchData().turnCounter, tbMatchManager.getNumberOfNotFoldedPlayers())) {
            tvPlayer3_tricks.setVisibility(View.VISIBLE);
            tvPlayer3_changed.setVisibility(View.VISIBLE);
        }

        RelativeLayout rootLayout = activity.findViewById(R.id.rootView);

        // This runs after the visibility step, so a folded player's counts are hidden even if they
        // were just made visible; INVISIBLE keeps their layout space.
        if (mp3.getFoldedRound()) {
            tvPlayer3_tricks.setVisibility(View.INVISIBLE);
            tvPlayer3_changed.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams rLayP;

            rLayP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            ImageView iv = new ImageView(activity);
            iv.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_folded));
            iv.setTag(FOLD_VIEW_RIGHT);
            rLayP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rLayP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // In portrait the indicator gets bottom padding, in any other orientation top padding,
            // using the pixel values cached in the constructor.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                iv.setPadding(0,0,0,paddingBottom);
            } else {
                iv.setPadding(0,paddingTop,0,0);
            }

            iv.setLayoutParams(rLayP);
            // The tag check keeps repeated refreshes from stacking indicators; the ImageView built
            // above is simply discarded when one already exists.
            if (rootLayout.findViewWithTag(FOLD_VIEW_RIGHT) == null) {
                rootLayout.addView(iv);
            }
        } else {
            // A player who is no longer folded loses any indicator left over from an earlier
            // refresh.
            ImageView iv = rootLayout.findViewWithTag(FOLD_VIEW_RIGHT);
            if (iv != null) {
                rootLayout.removeView(iv);
            }
        }
    }

    public void showPlayer2Scoreboard(LinearLayout linearLayout, ImageView player2Icon, TextView tvPlayer2_points, TextView tvPlayer2_tricks, TextView tvPlayer2_changed, MatchParticipant mp2) {
        linearLayout.setVisibility(View.VISIBLE);
        mp2.getPlayer().setPlayerImageIntoView(activity, player2Icon, mp2.getPlayer().getTbmPlayerIconImageUri());
        tvPlayer2_points.setText(String.format(activity.getString(R.string.points_with_placeholder), String.valueOf(mp2.getHarmonizedTotalPoints())));
        tvPlayer2_tricks.setText(String.format(activity.getString(R.string.tricks_with_placeholder), String.valueOf(mp2.getTricksRound())));
        tvPlayer2_changed.setText(String.format(activity.getString(R.string.changed_with_placeholder), String.valueOf(mp2.getCardsExchangedRound())));

        if (tbMatchManager.getTbMatchData().turnCounter < tbMatchManager.getAllMatchParticipants().size() || tbMatchManager.isCounterIndicatingRoundOver(tbMatchManager.getTbMatchData().turnCounter, tbMatchManager.getNumberOfNotFoldedPlayers())) {
            tvPlayer2_tricks.setVisibility(View.VISIBLE);
            tvPlayer2_changed.setVisibility(View.VISIBLE);
        }

        RelativeLayout rootLayout = activity.findViewById(R.id.rootView);

        if (mp2.getFoldedRound()) {
            tvPlayer2_tricks.setVisibility(View.INVISIBLE);
            tvPlayer2_changed.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams rLayP;

            rLayP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            ImageView iv = new ImageView(activity);
            iv.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_folded));
            iv.setTag(FOLD_VIEW_TOP);
            rLayP.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            rLayP.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // The top indicator is offset by a margin taken from a dimension resource instead of
            // the orientation-dependent padding used on the sides.
            rLayP.topMargin = (int) activity.getResources().getDimension(R.dimen.player_info_margin);
            iv.setLayoutParams(rLayP);
            if (rootLayout.findViewWithTag(FOLD_VIEW_TOP) == null) {
                rootLayout.addView(iv);
            }
        } else {
            ImageView iv = rootLayout.findViewWithTag(FOLD_VIEW_TOP);
            if (iv != null) {
                rootLayout.removeView(iv);
            }
        }
    }

    public void showPlayer1Scoreboard(LinearLayout linearLayout, ImageView player1Icon, TextView tvPlayer1_points, TextView tvPlayer1_tricks, TextView tvPlayer1_changed, MatchParticipant mp1) {
        linearLayout.setVisibility(View.VISIBLE);
        mp1.getPlayer().setPlayerImageIntoView(activity, player1Icon, mp1.getPlayer().getTbmPlayerIconImageUri());
        tvPlayer1_points.setText(String.format(activity.getString(R.string.points_with_placeholder), String.valueOf(mp1.getHarmonizedTotalPoints())));
        tvPlayer1_tricks.setText(String.format(activity.getString(R.string.tricks_with_placeholder), String.valueOf(mp1.getTricksRound())));
        tvPlayer1_changed.setText(String.format(activity.getString(R.string.changed_with_placeholder), String.valueOf(mp1.getCardsExchangedRound())));

        if (tbMatchManager.getTbMatchData().turnCounter < tbMatchManager.getAllMatchParticipants().size() || tbMatchManager.isCounterIndicatingRoundOver(tbMatchManager.getTbMatchData().turnCounter, tbMatchManager.getNumberOfNotFoldedPlayers())) {
            tvPlayer1_tricks.setVisibility(View.VISIBLE);
            tvPlayer1_changed.setVisibility(View.VISIBLE);
        }

        RelativeLayout rootLayout = activity.findViewById(R.id.rootView);

        if (mp1.getFoldedRound()) {
            tvPlayer1_tricks.setVisibility(View.INVISIBLE);
            tvPlayer1_changed.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams rLayP;

            rLayP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            ImageView iv = new ImageView(activity);
            iv.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_folded));
            iv.setTag(FOLD_VIEW_LEFT);
            rLayP.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rLayP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                iv.setPadding(0,0,0,paddingBottom);
            } else {
                iv.setPadding(0,paddingTop,0,0);
            }
            iv.setLayoutParams(rLayP);
            if (rootLayout.findViewWithTag(FOLD_VIEW_LEFT) == null) {
                rootLayout.addView(iv);
            }
        } else {
            ImageView iv = rootLayout.findViewWithTag(FOLD_VIEW_LEFT);
            if (iv != null) {
                rootLayout.removeView(iv);
            }

        }
    }


    /**
     * Adds the device player's played card at the bottom centre of parentViewForAnimation, tags it
     * BOTTOM and appends it to cardViewList; the comp methods below follow the same steps for the
     * other three sides.
     */
    public void placeTableCardForSelf(CardView cardSelectedOfAuto, ParticipantCard card, boolean animate, RelativeLayout parentViewForAnimation, View parentView, List<CardView> cardViewList) {
        CardView cardViewNew = new CardView(activity, card);
        // The new card takes the current pixel width and height of cardSelectedOfAuto, so that
        // view needs to have been laid out already.
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(cardSelectedOfAuto.getWidth(), cardSelectedOfAuto.getHeight());

        layParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // TranslateAnimation deltas are in pixels: the card starts 180 px below its final spot and
        // slides up into place over 500 ms when animate is set.
        Animation ani = new TranslateAnimation(0, 0, 180, 0);
        cardViewNew.setLayoutParams(layParams);
        cardViewNew.setTag(TBMatchManager.BOTTOM);
        parentViewForAnimation.addView(cardViewNew);
        if (animate) {
            ani.setDuration(500);
            cardViewNew.startAnimation(ani);
        }
        cardViewList.add(cardViewNew);
    }

    public void placeTableCardComp3(CardView cardSelectedOfAuto, ParticipantCard card, boolean animate, RelativeLayout parentViewForAnimation, View parentView, List<CardView> cardViewList) {
        CardView cardViewNew = new CardView(activity, card);
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(cardSelectedOfAuto.getWidth(), cardSelectedOfAuto.getHeight());

        layParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Placed to the right of parentView by its id, so parentView must have an id and sit in
        // the same RelativeLayout.
        layParams.addRule(RelativeLayout.RIGHT_OF, parentView.getId());

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the side cards are turned 90 degrees; the left-side card uses -90.
            cardViewNew.setRotation(90);
        }

        // Starts 180 px to the right and slides left into place.
        Animation ani = new TranslateAnimation(180, 0, 0, 0);
        cardViewNew.setLayoutParams(layParams);
        cardViewNew.setTag(TBMatchManager.RIGHT);
        parentViewForAnimation.addView(cardViewNew);
        if (animate) {
            ani.setDuration(500);
            cardViewNew.startAnimation(ani);
        }
        cardViewList.add(cardViewNew);
    }

    public void placeTableCardComp2(CardView cardSelectedOfAuto, ParticipantCard card, boolean animate, RelativeLayout parentViewForAnimation, View parentView, List<CardView> cardViewList) {
        CardView cardViewNew = new CardView(activity, card);
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(cardSelectedOfAuto.getWidth(), cardSelectedOfAuto.getHeight());

        layParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

        // Starts 180 px above and slides down into place.
        Animation ani = new TranslateAnimation(0, 0, -180, 0);
        cardViewNew.setLayoutParams(layParams);
        cardViewNew.setTag(TBMatchManager.TOP);
        parentViewForAnimation.addView(cardViewNew);
        if (animate) {
            ani.setDuration(500);
            cardViewNew.startAnimation(ani);
        }
        cardViewList.add(cardViewNew);

    }

    public void placeTableCardComp1(CardView cardSelectedOfAuto, ParticipantCard card, boolean animate, RelativeLayout parentViewForAnimation, View parentView, List<CardView> cardViewList) {
        CardView cardViewNew = new CardView(activity, card);
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(cardSelectedOfAuto.getWidth(), cardSelectedOfAuto.getHeight());

        layParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layParams.addRule(RelativeLayout.LEFT_OF, parentView.getId());

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            cardViewNew.setRotation(-90);

        }

        // Starts 180 px to the left and slides right into place.
        Animation ani = new TranslateAnimation(-180, 0, 0, 0);
        cardViewNew.setLayoutParams(layParams);
        cardViewNew.setTag(TBMatchManager.LEFT);
        parentViewForAnimation.addView(cardViewNew);
        if (animate) {
            ani.setDuration(500);
            cardViewNew.startAnimation(ani);
        }
        cardViewList.add(cardViewNew);


    }

    /**
     * The 60 by 60 size is in raw pixels, not density-independent units.
     */
    public RelativeLayout.LayoutParams getTrumpIconRIGHTparams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(60, 60);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The cast binds before the multiplication, so the dimension is truncated first and then
        // doubled, e.g. 12.5 px becomes 12 and then 24.
        int paddingSides = (int) activity.getResources().getDimension(R.dimen.table_padding) * 2;
        params.setMargins(0, 0, paddingSides, 0);
        return params;
    }

    public RelativeLayout.LayoutParams getTrumpIconTOPparams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(60, 60);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // This local paddingTop shadows the field of the same name; the field keeps its
        // constructor value.
        int paddingTop = (int) activity.getResources().getDimension(R.dimen.table_padding) * 2;
        params.setMargins(0, paddingTop, 0, 0);

        return params;
    }

    public RelativeLayout.LayoutParams getTrumpIconLEFTparams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(60, 60);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        int paddingSides = (int) activity.getResources().getDimension(R.dimen.table_padding) * 2;
        params.setMargins(paddingSides, 0, 0, 0);
        return params;
    }

    /**
     * Only the size of turnTakers and the seat of turnTaker are used; the list contents are never
     * read. The table equals (seat minus size) mod 4, e.g. seat 1 with three turn takers gives (1
     * - 3) mod 4 = 2.
     */
    public int getPositionOfTurnTakerMP(List<MatchParticipant> turnTakers, MatchParticipant turnTaker) {
        if (turnTaker.getSeatingPosition() == 0) {
            if (turnTakers.size() == 1) {
                return 3;
            } else if (turnTakers.size() == 2) {
                return 2;
            } else if (turnTakers.size() == 3) {
                return 1;
            }
        } else if (turnTaker.getSeatingPosition() == 1) {
            if (turnTakers.size() == 0) {
                return 1;
            } else if (turnTakers.size() == 2) {
                return 3;
            } else if (turnTakers.size() == 3) {
                return 2;
            }
        } else if (turnTaker.getSeatingPosition() == 2) {
            if (turnTakers.size() == 0) {
                return 2;
            } else if (turnTakers.size() == 1) {
                return 1;
            } else if (turnTakers.size() == 3) {
                return 3;
            }
        } else if (turnTaker.getSeatingPosition() == 3) {
            if (turnTakers.size() == 0) {
                return 3;
            } else if (turnTakers.size() == 1) {
                return 2;
            } else if (turnTakers.size() == 2) {
                return 1;
            }
        }
        // Reached when size equals the seat, e.g. seat 2 with two turn takers, or when seat or
        // size fall outside the table, so all those cases yield 1.
        return 1;
    }
}
