/*
 * Runs one multiplayer card match on the game screen and keeps its state in a TBMatchData object,
 * which the constructor either receives or builds, deals into and writes back through persist.
 * Participants are tied to the device through Games.Players.getCurrentPlayerId. The seats before
 * and after that player are computed once in the constructor and map each opponent to the LEFT,
 * TOP or RIGHT slot used for scoreboards, the trump icon and played cards. A finished trick goes
 * through evaluateTableCards, which finds the winner and marks who leads next, then
 * actionAfterCardEvaluation, which animates the cards away, scores the trick, checks for a match
 * winner and, when the device player's hand is empty, runs postRoundAction and opens the
 * scoreboard.
 */
package de.zalratec.zwanzigab.view.screen.multiplayer;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import dao.model.Card;
import dao.model.CardDeck;
import dao.model.CardDeckCard;
import dao.model.LastTrickCard;
import dao.model.Level;
import dao.model.LevelDao;
import dao.model.Match;
import dao.model.MatchParticipant;
import dao.model.ParticipantCard;
import dao.model.Player;
import dao.model.PointHistoryItem;
import dao.model.TableCard;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.model.Suite;
import de.zalratec.zwanzigab.model.TBMcomputerManager;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.CardView;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Each instance is bound to one MultiplayerStart activity and one TurnBasedMatch. Its view fields
 * are looked up once in the constructor, so the activity's layout must already be set when it is
 * built.
 */
public class TBMatchManager {

public final static String TBM_RESUME_MATCH_SCOREBOARD = "resumeMatchFromScoreboard";
public final static String TBM_TAG_ID = "tbMatchId";
public final static String TRUMP_DEFINER_ICON_TAG = "TRUMP_DEFINER_ICON_TAG";
/**
 * Base id for every entity created here. The match and card deck use it as is, while participants,
 * point history items, participant cards and last trick cards add their list index to it.
 */
public static final long TBM__ID = 500000L;

/**
 * Supplies views, resources, the DAO session and the turn callbacks such as onDoneClicked and
 * activateCards.
 */
MultiplayerStart activity;
    /**
     * Used to read the current player id through Games.Players.getCurrentPlayerId. getMpOnDevice
     * and getPlayerCards depend on it to find the device's participant.
     */
    private GoogleApiClient mGoogleApiClient;

    ToastZwanzigAb toastZwanzigAb;
    /**
     * Derived in the constructor from the TurnBasedMatch's participant count. It selects the Level
     * row for a newly built match.
     */
    int levelNumber;
    /**
     * Holds the Match passed in, or the one the constructor creates. Most accessors read
     * tbMatchData.getMatch() instead.
     */
    Match match;
    TurnBasedMatch tbMatch;
    TBMatchData tbMatchData;
    TBMcomputerManager tbMcomputerManager;
    Preferences preferences;
    /**
     * Participants seated before the device player, as returned by TBMcomputerManager. These are
     * assigned only in the constructor and only when the device's participant is found, so they
     * stay null otherwise. Their sizes decide which screen slot each opponent uses.
     */
    List<MatchParticipant> allSeatBefore;
    List<MatchParticipant> allSeatAfter;
    /**
     * Screen slots around the table, clockwise from the device player at the bottom. They serve
     * both as return codes and as view tags for the card views placed on tableRootView.
     */
    public static final int BOTTOM = 0;
    public static final int TOP = 2;
    public static final int LEFT = 1;
    public static final int RIGHT = 3;
    /**
     * Milliseconds used for card movement animations and for the delays that wait for them to
     * finish.
     */
    public static final int ANIMATION_DURATION = 900;

    public enum MatchAction{
        CARDS_DEALT, TRUMP_DEFINED, PLAYING_STARTED, HEARTS_BLIND_TRUMP_QUESTION
    }

    /**
     * Scoreboard widgets of the device's own player, at the bottom slot.
     */
    TextView textPlayerPoints
            ,textPlayerTricks
            ,textPlayerName;
    /**
     * Widgets of the opponent whose cards go to the LEFT slot. Comp2 is TOP and Comp3 is RIGHT,
     * matching placeTableCardComp1 to Comp3.
     */
    LinearLayout layoutComp1;
    ImageView imageViewComp1;
    TextView textComp1Points
            ,textComp1Tricks
            ,textComp1ExchangeCards;
    LinearLayout layoutComp2;
    ImageView imageViewComp2;
    TextView textComp2Points
            ,textComp2Tricks
            ,textComp2ExchangeCards;
    LinearLayout layoutComp3;
    ImageView imageViewComp3;
    TextView textComp3Points
            ,textComp3Tricks
            ,textComp3ExchangeCards;

    /**
     * Container for table card views and the trump definer icon. Views on it are found again by
     * their tags.
     */
    RelativeLayout tableRootView;
    View centerTableView;
    Button buttonFolding;
    TextView textFoldReason;
    ProgressBar  progressBarLeft
                ,progressBarTop
                ,progressBarRight;
    LinearLayout linearLayoutStatus;
    ProgressBar progressBarCenter;
    TextView textViewStatus
            ,textShare;
    LinearLayout linearLayoutShare;
    ImageView imageViewShare;
    boolean wasMatchAlreadyReset;

    /**
     * Builds or resumes the match in a fixed order: it settles the data object and match, records
     * whose turn it is, deals a fresh hand if this device should, and resets per-round participant
     * fields before play starts. It then computes the device player's neighbours, draws the
     * scoreboards and persists.
     */
    public TBMatchManager(MultiplayerStart act, Match m, TurnBasedMatch tbm, TBMatchData tbMatchData, boolean resumeTbMatch, String activeTbmParticipantId, GoogleApiClient googleApiClient) {
        activity = act;

        mGoogleApiClient = googleApiClient;
        toastZwanzigAb = new ToastZwanzigAb(act);
        // Example: a TurnBasedMatch with 2 participant ids and 1 open auto-match slot counts as 3
        // players, which gives level 2.
        levelNumber = getLevelBasedOnTbmParticipants(tbm);
        match = m;

        tbMatch = tbm;
        // A missing data object is created with the deck options chosen on the activity. The
        // parameter is reassigned here, so later uses of tbMatchData in this constructor refer to
        // the same object as the field.
        if (tbMatchData == null) {
            tbMatchData = new TBMatchData();
            this.tbMatchData = tbMatchData;
            this.tbMatchData.setCardDeckDouble(activity.isDoubleDeck);
            this.tbMatchData.setIs10High(activity.is10High);
        } else {
            this.tbMatchData = tbMatchData;

        }

        // Set before any lookups, because getMpHasTurn compares each participant's player id
        // against this value.
        this.tbMatchData.setPlayerIdOfCurrentTurn(activeTbmParticipantId);

        // The computer manager gets this instance, so it must not be used before the fields it
        // reads are set further down.
        tbMcomputerManager = new TBMcomputerManager(this);

        preferences = new Preferences(act);
        textPlayerPoints = (TextView) activity.findViewById(R.id.player_total_points);
        textPlayerTricks = (TextView) activity.findViewById(R.id.player_tricks);
        textPlayerName = (TextView) activity.findViewById(R.id.player_name);

        layoutComp1 = (LinearLayout) activity.findViewById(R.id.layout_comp1);
        imageViewComp1 = (ImageView) activity.findViewById(R.id.imageViewComp1);
        textComp1Points = (TextView) activity.findViewById(R.id.comp1_total_points);
        textComp1Tricks = (TextView) activity.findViewById(R.id.comp1_tricks);
        textComp1ExchangeCards = (TextView) activity.findViewById(R.id.comp1_exchange_cards);

        layoutComp2 = (LinearLayout) activity.findViewById(R.id.layout_comp2);
        imageViewComp2 = (ImageView) activity.findViewById(R.id.imageViewComp2);
        textComp2Points = (TextView) activity.findViewById(R.id.comp2_total_points);
        textComp2Tricks = (TextView) activity.findViewById(R.id.comp2_tricks);
        textComp2ExchangeCards = (TextView) activity.findViewById(R.id.comp2_exchange_cards);

        layoutComp3 = (LinearLayout) activity.findViewById(R.id.layout_comp3);
        imageViewComp3 = (ImageView) activity.findViewById(R.id.imageViewComp3);
        textComp3Points = (TextView) activity.findViewById(R.id.comp3_total_points);
        textComp3Tricks = (TextView) activity.findViewById(R.id.comp3_tricks);
        textComp3ExchangeCards = (TextView) activity.findViewById(R.id.comp3_exchange_cards);

        tableRootView = (RelativeLayout) activity.findViewById(R.id.tableRootView);
        centerTableView = activity.findViewById(R.id.centerTable);
        buttonFolding = (Button) activity.findViewById(R.id.fold_round_button);
        textFoldReason = (TextView) activity.findViewById(R.id.text_not_fold_reason);
        progressBarLeft = (ProgressBar) activity.findViewById(R.id.progress_bar_left);
        progressBarTop = (ProgressBar) activity.findViewById(R.id.progress_bar_top);
        progressBarRight = (ProgressBar) activity.findViewById(R.id.progress_bar_right);
        linearLayoutStatus = (LinearLayout) activity.findViewById(R.id.layout_status);
        progressBarCenter = (ProgressBar) activity.findViewById(R.id.progress_bar_center);
        textViewStatus = (TextView) activity.findViewById(R.id.text_view_status);

        linearLayoutShare = (LinearLayout)activity.findViewById(R.id.layout_share);
        textShare = (TextView)activity.findViewById(R.id.text_share);
        // The share text and the share image both open the same send chooser.
        textShare.setOnClickListener(shareClicked);
        imageViewShare = (ImageView)activity.findViewById(R.id.image_share);
        imageViewShare.setOnClickListener(shareClicked);

        // A new match is built when none was given. It is also built when resuming one that is
        // marked ended but never had its trump defined. Example: match ended, resumeTbMatch true,
        // trump not defined gives a fresh match. The same match with its trump defined is kept.
        if (match == null || (match.getIsEnded() && resumeTbMatch && !match.getIsTrumpDefined())) {
            match = new Match();
            match.setId(TBM__ID);
            match.setIsEnded(false);
            match.setIsWonByHumanPlayer(false);
            match.setIsNewMatchCreatedFromThis(false);
            match.setMatchStartDate(new Date());
            match.setIsPlayingStarted(false);
            match.setIsTrumpDefined(false);
            match.setIsLatestRoundHeartsBlind(false);
            match.setIslatestRoundOver(false);
            match.setHasSeenOptionHeartsBlind(false);
            // Round counting starts at 1. In round 1 seat 0 defines the trump and folding is
            // refused.
            match.setNumberOfRounds(1);

            // Uses the Level row whose number matches levelNumber. Without such a row the match
            // falls back to level id 1.
            QueryBuilder queryBuilder = activity.getDaoSession().getLevelDao().queryBuilder().where(LevelDao.Properties.LevelNumber.eq(levelNumber));
            if (queryBuilder.list().size() > 0) {
                Level level = (Level) queryBuilder.list().get(0);
                match.setLevel(level);

            } else {
                match.setLevelId(1L);
            }

            match.setMatchName("New TBMatch " + match.getLevel().getLevelName());

            this.tbMatchData.setMatch(match);

            // Participant i gets the i-th stored Player, so the Player table needs at least as
            // many rows as the level has players, or get(i) throws.
            List<Player> preparedPlayers = act.getDaoSession().getPlayerDao().loadAll();
            List<MatchParticipant> preparedMatchParticipants = new ArrayList<MatchParticipant>();
            List<PointHistoryItem> preparedPointHistoryItems = new ArrayList<PointHistoryItem>();
            for (int i = 0; i < match.getLevel().getNumberOfPlayers(); i++) {
                MatchParticipant matchParticipant = new MatchParticipant();
                matchParticipant.setId(TBM__ID + i);
                matchParticipant.setMatch(match);
                matchParticipant.setPlayer(preparedPlayers.get(i));
                matchParticipant.setSeatingPosition(i);
                matchParticipant.setFoldedRound(false);
                matchParticipant.setFoldedLastRound(false);
                // Points count down from 20. A participant wins by reaching zero or below, see
                // checkIfMatchEnded.
                matchParticipant.setTotalPoints(20);
                matchParticipant.setIsMatchWinner(false);
                matchParticipant.setCardsExchangedRound(0);
                matchParticipant.setIsInitDone(false);

                preparedMatchParticipants.add(matchParticipant);

                PointHistoryItem pointHistoryItem = new PointHistoryItem();
                pointHistoryItem.setId(TBM__ID + i);
                pointHistoryItem.setPoints(matchParticipant.getTotalPoints());
                // The starting history item is stored as round 0. getLastPointHistoryItemOfMP
                // looks for round numberOfRounds - 1, so it finds this item during round 1.
                pointHistoryItem.setRound(match.getNumberOfRounds() - 1);
                pointHistoryItem.setMatchParticipant(matchParticipant);

                preparedPointHistoryItems.add(pointHistoryItem);


            }

            this.tbMatchData.setPlayers(preparedPlayers);
            this.tbMatchData.setMatchParticipants(preparedMatchParticipants);
            this.tbMatchData.setAllPointHistoryItems(preparedPointHistoryItems);
        }

        // The flag stays true unless both the device participant and the turn holder are known and
        // they either differ or this is not a resume. Example: resuming with the device holding
        // the turn gives true, while a resume where another player holds the turn gives false.
        boolean myTurnOrCreatedNewTbm = false;

        if(!(getMpOnDevice()!= null && getMpHasTurn()!= null && (getMpOnDevice().getId().longValue() != getMpHasTurn().getId().longValue() || !resumeTbMatch))){
            myTurnOrCreatedNewTbm = true;
        }



        // A hand is dealt only when no deck exists yet, the TurnBasedMatch reports this device's
        // turn, and the flag above holds. postRoundAction clears the deck, so the next hand is
        // dealt this way.
        if (this.tbMatchData.getCardDeck() == null && tbm.getTurnStatus() == TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN && myTurnOrCreatedNewTbm) {
            CardDeck cardDeck = new CardDeck();
            cardDeck.setId(TBM__ID);
            // Cards for exchanging are drawn from the deck after the first players × 5 positions.
            // Example: four players start exchanging at index 20.
            cardDeck.setIndexOfNextCardForExchange(getNumberOfPlayers() * 5);

            this.tbMatchData.setCardDeck(cardDeck);

            cardDeck.prepareCardDeck(activity, this.tbMatchData, getNumberOfPlayers(), this.tbMatchData.getMatch().getNumberOfRounds());
            cardDeck.setIs10High(tbMatchData.getIs10High());

            this.tbMatchData.getMatch().setCardDeck(cardDeck);

            this.tbMatchData.getMatch().setIslatestRoundOver(false);
            this.tbMatchData.getMatch().setIsPlayingStarted(false);
            tbMatchData.setMatch(match);
            // A new hand starts with an empty table and turnCounter 0. The participant loop below
            // uses that zero to reset exchange and fold state.
            tbMatchData.getTableCards().clear();
            tbMatchData.turnCounter = 0;
            tbMatchData.setCardDeck(cardDeck);
            dealStartCards();
        }

        List<MatchParticipant> preparedMPs = new ArrayList<>();

        for (MatchParticipant mp : getAllMatchParticipants()) {



            boolean isTrumpDefiner = isTrumpDefiner(mp);

            // Only the device's own participant triggers the neighbour calculation. The trump icon
            // is placed after it because setTrumpDefinerIconOnTable reads allSeatBefore and
            // allSeatAfter.
            if(getMpOnDevice()!=null && getMpOnDevice().getId().longValue() == mp.getId().longValue()){

                allSeatBefore = tbMcomputerManager.getAllSeatsBeforePlayer(false);
                allSeatAfter = tbMcomputerManager.getAllSeatsAfterPlayer(false);
                setTrumpDefinerIconOnTable();

            }


            // Per-round fields are reset only while play has not started, so a resumed match in
            // progress keeps its trick counts and fold state.
            if(!this.tbMatchData.getMatch().getIsPlayingStarted()){
            mp.setIsTrumpDefiner(isTrumpDefiner);
            mp.setTricksRound(0);

                // Exchange counts and folds are cleared only at the very start of a hand, when no
                // turn has been taken yet.
                if(tbMatchData.turnCounter == 0){

                    mp.setCardsExchangedRound(0);
                    mp.setFoldedRound(false);

                }

            // The trump definer is marked as holding the winning card, which makes getFirstCardMP
            // and getStarterSeatingPosition pick that player to lead the first trick.
            mp.setHasRoundWinningCard(isTrumpDefiner);
            preparedMPs.add(mp);

            if(mp.getIsTrumpDefiner() && mp.getPlayer().getIsComputer()){
            }
            }

        }
        setScoreboards();

        tbMatchData.persist();

    }


    /**
     * Places one icon showing who defined the trump. By default the icon goes bottom centre, for
     * when the device player is the definer. It moves to the definer's slot when the definer sits
     * before or after the device player. Nothing is drawn when there is no definer.
     */
    protected void setTrumpDefinerIconOnTable() {
        MatchParticipant td = getMpTrumpDefiner();
        if (td != null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The icon is 60 × 60 raw pixels, lifted off the bottom edge by twice the table
            // padding.
            RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(60, 60);

            containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            containerParams.setMargins(0, 0, 0, ((int) activity.getResources().getDimension(R.dimen.table_padding)) * 2);

            // Seats before the device player are taken to be seats 0 to size-1, so the definer's
            // seat number picks the slot directly. Example: with two seats before, seat 0 is TOP
            // and seat 1 is RIGHT. Each loop finishes in one pass, and break leaves once a slot is
            // chosen.
            for (int i = 0; i < allSeatBefore.size(); i++) {

                if (allSeatBefore.size() == 1) {
                    if (td.getSeatingPosition() == 0) {
                        containerParams = tbMcomputerManager.getTrumpIconRIGHTparams();
                        break;
                    }
                } else if (allSeatBefore.size() == 2) {

                    if (td.getSeatingPosition() == 0) {
                        containerParams = tbMcomputerManager.getTrumpIconTOPparams();
                        break;
                    } else if (td.getSeatingPosition() == 1) {
                        containerParams = tbMcomputerManager.getTrumpIconRIGHTparams();
                        break;
                    }
                } else if (allSeatBefore.size() == 3) {

                    if (td.getSeatingPosition() == 0) {
                        containerParams = tbMcomputerManager.getTrumpIconLEFTparams();
                        break;
                    } else if (td.getSeatingPosition() == 1) {
                        containerParams = tbMcomputerManager.getTrumpIconTOPparams();
                        break;
                    } else if (td.getSeatingPosition() == 2) {
                        containerParams = tbMcomputerManager.getTrumpIconRIGHTparams();
                        break;
                    }
                }
            }
            // Seats after the device player fill LEFT, TOP, RIGHT in list order. Example: device
            // at seat 1 of four gives after-list seats 2 and 3, so a definer at seat 3 goes TOP.
            for (int i = 0; i < allSeatAfter.size(); i++) {

                if (allSeatAfter.size() == 1) {
                    if (allSeatAfter.get(0).getId().longValue() == td.getId().longValue()) {
                        containerParams = tbMcomputerManager.getTrumpIconLEFTparams();
                        break;
                    }
                } else if (allSeatAfter.size() == 2) {

                    if (allSeatAfter.get(0).getId().longValue() == td.getId().longValue()) {
                        containerParams = tbMcomputerManager.getTrumpIconLEFTparams();
                        break;
                    } else if (allSeatAfter.get(1).getId().longValue() == td.getId().longValue()) {
                        containerParams = tbMcomputerManager.getTrumpIconTOPparams();
                        break;
                    }
                } else if (allSeatAfter.size() == 3) {

                    if (allSeatAfter.get(0).getId().longValue() == td.getId().longValue()) {
                        containerParams = tbMcomputerManager.getTrumpIconLEFTparams();
                        break;
                    } else if (allSeatAfter.get(1).getId().longValue() == td.getId().longValue()) {
                        containerParams = tbMcomputerManager.getTrumpIconTOPparams();
                        break;
                    } else if (allSeatAfter.get(2).getId().longValue() == td.getId().longValue()) {
                        containerParams = tbMcomputerManager.getTrumpIconRIGHTparams();
                        break;
                    }
                }
            }
            View view = inflater.inflate(R.layout.trump_definier_icon, tableRootView, false);

            view.setLayoutParams(containerParams);

            view.setTag(TRUMP_DEFINER_ICON_TAG);

            // An icon that already carries the tag is left where it is. The newly inflated view
            // with its new position is then discarded, so icons never stack.
            if (tableRootView.findViewWithTag(TRUMP_DEFINER_ICON_TAG) == null) {
                tableRootView.addView(view);
            }
        }
    }

    public TurnBasedMatch getTbMatch() {
        return tbMatch;
    }

    public void setTbMatch(TurnBasedMatch tbMatch) {
        this.tbMatch = tbMatch;
    }

    public TBMatchData getTbMatchData() {
        return tbMatchData;
    }

    public void setTbMatchData(TBMatchData tbMatchData) {
        this.tbMatchData = tbMatchData;
    }


    /**
     * The trump definer never sees fold controls. With two players the reason is empty but the
     * button still stays hidden and no reason text appears, because the button needs more than two
     * players.
     */
    public void setFoldOptions(MatchParticipant mpOnDevice) {

        if (!mpOnDevice.getIsTrumpDefiner()) {
            String notPossibleReason = getFoldingImpossibleReason(mpOnDevice);

            // The button fades in over 400 ms with a decelerating curve whenever folding is
            // allowed.
            if (notPossibleReason.length() == 0 && getNumberOfPlayers() > 2) {
                buttonFolding.setVisibility(View.VISIBLE);
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setDuration(400);
                buttonFolding.startAnimation(anim);
            } else {
                buttonFolding.setVisibility(View.INVISIBLE);
                if (notPossibleReason.length() > 0) {
                    textFoldReason.setText(notPossibleReason);
                    textFoldReason.setVisibility(View.VISIBLE);

                }
            }
        }

    }

    public void removeFoldOptions(){

        buttonFolding.setVisibility(View.INVISIBLE);
        textFoldReason.setVisibility(View.INVISIBLE);

    }

    public Match getMatch() {
        return tbMatchData.getMatch();
    }

    public CardDeck getCardDeck() {
        return tbMatchData.getCardDeck();
    }


    /**
     * Shows the name stored in Preferences. setScoreboards later overwrites it with the
     * participant's player name.
     */
    public void setPlayerNameTextView(){
        textPlayerName.setText(preferences.getPlayerName());

    }


    /**
     * Does nothing until the device's participant is known. Opponents are mapped to slots the same
     * way as the trump icon: the last seat before the device goes RIGHT, and seats after fill
     * LEFT, TOP, RIGHT. Example: two seats before show index 1 in Comp3 and index 0 in Comp2.
     */
    public void setScoreboards() {


        MatchParticipant mp = getMpOnDevice();

        if (mp != null) {
            String textPoints = activity.getString(R.string.points_with_placeholder);
            // Line breaks are removed from the string resources and a space is added after each
            // colon, so the format strings render on one line next to their number.
            textPoints = textPoints.replace("\n", "").replace("\r", "");
            textPoints = textPoints.replace(":", ": ");
            String textTricks = activity.getString(R.string.tricks_with_placeholder);
            textTricks = textTricks.replace("\n", "").replace("\r", "");
            textTricks = textTricks.replace(":", ": ");



            // Points come from getHarmonizedTotalPoints, while tricks are the round count kept on
            // the participant.
            textPlayerPoints.setText(String.format(textPoints, mp.getHarmonizedTotalPoints()));
            textPlayerTricks.setText(String.format(textTricks, mp.getTricksRound()));
            textPlayerName.setText(mp.getPlayer().getPlayerName());

            if (allSeatBefore.size() != 0) {

                if (allSeatBefore.size() == 1) {
                    // Each opponent passes through getUpdatedMP before being handed to the
                    // matching TBMcomputerManager show method.
                    tbMcomputerManager.showPlayer3Scoreboard(layoutComp3, imageViewComp3, textComp3Points, textComp3Tricks, textComp3ExchangeCards, tbMcomputerManager.getUpdatedMP(allSeatBefore.get(0)));
                } else if (allSeatBefore.size() == 2) {
                    tbMcomputerManager.showPlayer3Scoreboard(layoutComp3, imageViewComp3, textComp3Points, textComp3Tricks, textComp3ExchangeCards, tbMcomputerManager.getUpdatedMP(allSeatBefore.get(1)));
                    tbMcomputerManager.showPlayer2Scoreboard(layoutComp2, imageViewComp2, textComp2Points, textComp2Tricks, textComp2ExchangeCards, tbMcomputerManager.getUpdatedMP(allSeatBefore.get(0)));
                } else if (allSeatBefore.size() == 3) {
                    tbMcomputerManager.showPlayer3Scoreboard(layoutComp3, imageViewComp3, textComp3Points, textComp3Tricks, textComp3ExchangeCards, tbMcomputerManager.getUpdatedMP(allSeatBefore.get(2)));
                    tbMcomputerManager.showPlayer2Scoreboard(layoutComp2, imageViewComp2, textComp2Points, textComp2Tricks, textComp2ExchangeCards, tbMcomputerManager.getUpdatedMP(allSeatBefore.get(1)));
                    tbMcomputerManager.showPlayer1Scoreboard(layoutComp1, imageViewComp1, textComp1Points, textComp1Tricks, textComp1ExchangeCards, tbMcomputerManager.getUpdatedMP(allSeatBefore.get(0)));
                }
            }
            if (allSeatAfter.size() != 0) {
                if (allSeatAfter.size() == 1) {
                    tbMcomputerManager.showPlayer1Scoreboard(layoutComp1, imageViewComp1, textComp1Points, textComp1Tricks, textComp1ExchangeCards, tbMcomputerManager.getUpdatedMP(allSeatAfter.get(0)));
                } else if (allSeatAfter.size() == 2) {
                    tbMcomputerManager.showPlayer1Scoreboard(layoutComp1, imageViewComp1, textComp1Points, textComp1Tricks, textComp1ExchangeCards, tbMcomputerManager.getUpdatedMP(allSeatAfter.get(0)));
                    tbMcomputerManager.showPlayer2Scoreboard(layoutComp2, imageViewComp2, textComp2Points, textComp2Tricks, textComp2ExchangeCards, tbMcomputerManager.getUpdatedMP(allSeatAfter.get(1)));
                } else if (allSeatAfter.size() == 3) {
                    tbMcomputerManager.showPlayer1Scoreboard(layoutComp1, imageViewComp1, textComp1Points, textComp1Tricks, textComp1ExchangeCards, tbMcomputerManager.getUpdatedMP(allSeatAfter.get(0)));
                    tbMcomputerManager.showPlayer2Scoreboard(layoutComp2, imageViewComp2, textComp2Points, textComp2Tricks, textComp2ExchangeCards, tbMcomputerManager.getUpdatedMP(allSeatAfter.get(1)));
                    tbMcomputerManager.showPlayer3Scoreboard(layoutComp3, imageViewComp3, textComp3Points, textComp3Tricks, textComp3ExchangeCards, tbMcomputerManager.getUpdatedMP(allSeatAfter.get(2)));
                }
            }
        }
    }

    /**
     * Charges the trick winner: one trick more and fewer points. All other participants are
     * carried over unchanged, and the rebuilt list replaces the stored one.
     */
    public void updatePointsTricks(MatchParticipant mp,boolean resetScoreboard) {

        // A null hearts-blind flag is saved as false first, because the check below unboxes it.
        if (getMatch().getIsLatestRoundHeartsBlind() == null) {
            getMatch().setIsLatestRoundHeartsBlind(false);
            activity.getDaoSession().getMatchDao().update(getMatch());
        }
        // A trick costs 1 point, or 2 when hearts is trump, or 4 when hearts is trump and the
        // round is hearts blind. Example: 20 points under hearts blind drop to 16 after one trick.
        int pointStep = getTrumpSuite().equals(Suite.HEARTS.name()) ? 2 : 1;
        pointStep = (getTrumpSuite().equals(Suite.HEARTS.name()) && match.getIsLatestRoundHeartsBlind()) ? 4 : pointStep;

        List<MatchParticipant> preparedMPs = new ArrayList<>();


        for (MatchParticipant participant : getAllMatchParticipants()) {

            if (participant.getId().longValue() == mp.getId().longValue()) {

                participant.setTotalPoints(participant.getTotalPoints() - pointStep);
                participant.setTricksRound(participant.getTricksRound() + 1);
            }
            preparedMPs.add(participant);

        }

        tbMatchData.setMatchParticipants(preparedMPs);

        if(resetScoreboard){

            setScoreboards();
        }

    }

    /**
     * Requires a known device participant and a turn taker, or a leader found by getFirstCardMP,
     * since both are dereferenced. A BOTTOM result, the device player's own turn, leaves the bars
     * as they were.
     */
    public void showProgressBarAtTurnTakerPosition(){

        MatchParticipant turnTakerMP = getMpHasTurn();

        if(turnTakerMP==null){

            turnTakerMP = getFirstCardMP();

        }

        // The status text names the turn taker only when that is someone other than the device
        // player.
        if(turnTakerMP.getId().longValue() != getMpOnDevice().getId().longValue()){
            activity.tbmCardBlocker.updateStatusText(turnTakerMP.getPlayer().getPlayerName());

        }

        int turnTakerSeatingPosition = tbMcomputerManager.getPositionOfTurnTakerMP(allSeatBefore, turnTakerMP);

        if (turnTakerSeatingPosition == LEFT) {
            progressBarLeft.setVisibility(View.VISIBLE);
            progressBarTop.setVisibility(View.GONE);
            progressBarRight.setVisibility(View.GONE);

        } else if (turnTakerSeatingPosition == TOP) {
            progressBarTop.setVisibility(View.VISIBLE);
            progressBarLeft.setVisibility(View.GONE);
            progressBarRight.setVisibility(View.GONE);

        } else if (turnTakerSeatingPosition == RIGHT) {
            progressBarRight.setVisibility(View.VISIBLE);
            progressBarTop.setVisibility(View.GONE);
            progressBarLeft.setVisibility(View.GONE);
        }

    }

    /**
     * Maps a turn counter to a seat number between 0 and one less than the count of non-folded
     * players. Any other count returns 0.
     */
    public int getSeatingPositionOfTurnTaker(int matchCounter) {
        int seatingPositionOfTurnTaker = 0;

        // Two players: odd counters and counter 2 give seat 0, and other even counters give seat
        // 1. Example: 2 gives 0, 4 gives 1, 5 gives 0.
        if (getNumberOfNotFoldedPlayers() == 2) {
            if (matchCounter == getNumberOfNotFoldedPlayers() || !(matchCounter % getNumberOfNotFoldedPlayers() == 0)) {
                seatingPositionOfTurnTaker = 0;
            } else {
                seatingPositionOfTurnTaker = 1;
            }

        } else if (getNumberOfNotFoldedPlayers() == 3) {
            if (matchCounter == getNumberOfNotFoldedPlayers() || matchCounter % getNumberOfNotFoldedPlayers() == 1) {
                seatingPositionOfTurnTaker = 0;
            } else {
                if (matchCounter % getNumberOfNotFoldedPlayers() == 2) {
                    seatingPositionOfTurnTaker = 1;
                } else if (matchCounter % getNumberOfNotFoldedPlayers() == 0) {
                    seatingPositionOfTurnTaker = 2;
                }
            }
        } else if (getNumberOfNotFoldedPlayers() == 4) {
            if (matchCounter % 4 == 1 || matchCounter == 1) {
                seatingPositionOfTurnTaker = 0;
            } else if (matchCounter % 4 == 2 || matchCounter == 2) {
                seatingPositionOfTurnTaker = 1;
            } else if (matchCounter % 4 == 3 || matchCounter == 3) {
                seatingPositionOfTurnTaker = 2;
            } else if (matchCounter % 4 == 0) {
                seatingPositionOfTurnTaker = 3;
            }
        }

        return seatingPositionOfTurnTaker;
    }

    /**
     * Searches only non-folded participants, so a folded or absent seat gives null.
     */
    public MatchParticipant getMpBySeatingPosition(int seatingPosition){
        MatchParticipant turnTaker = null;

        for (MatchParticipant mp : getAllNonFoldingMatchParticipants()) {
            if (seatingPosition == mp.getSeatingPosition()) {
                turnTaker = mp;
                break;
            }

        }

        return turnTaker;
    }

    public void hideProgressBarAll(){
        progressBarLeft.setVisibility(View.GONE);
        progressBarTop.setVisibility(View.GONE);
        progressBarRight.setVisibility(View.GONE);
    }

    /**
     * Participants with no TurnBasedMatch participant id yet count as pending. Example: four
     * participants with two ids assigned report 2 more players.
     */
    public void setStatusForMatchInitiation(){
        int pendingMPs = 0;
        for(MatchParticipant mp: tbMatchData.getMatchParticipants()){

            if(mp.getTbmParticipantId() == null){
                pendingMPs++;
            }
        }

        String statusText = activity.getString(R.string.waiting_for_players_join_match) + "\r\n\r\n" + String.format(activity.getString(R.string.x_more_players), String.valueOf(pendingMPs));

        textViewStatus.setText(statusText);
        linearLayoutStatus.setVisibility(View.VISIBLE);
        linearLayoutShare.setVisibility(View.VISIBLE);

    }

    public void setStatusForWaitingOnTrumpDefiner(){
        // Requires a trump definer, which exists only for two to four participants. Otherwise
        // getMpTrumpDefiner returns null and this throws.
        textViewStatus.setText(String.format(activity.getString(R.string.status_waiting_for_trump_definer), String.valueOf(getMpTrumpDefiner().getPlayer().getPlayerName())));
        linearLayoutStatus.setVisibility(View.VISIBLE);
        linearLayoutShare.setVisibility(View.VISIBLE);

    }

    /**
     * Both hide methods hide the same status and share layouts.
     */
    public void hideStatusMatchInitiationLayout(){

        linearLayoutStatus.setVisibility(View.GONE);
        linearLayoutShare.setVisibility(View.GONE);

    }

    public void hideStatusTrumpDefinitionLayout(){

        linearLayoutStatus.setVisibility(View.GONE);
        linearLayoutShare.setVisibility(View.GONE);

    }

    /**
     * Returns the slot where the card belongs even when no animation runs. The animation is
     * skipped when dontAnimate is set or a view tagged with that slot already lies on the table,
     * so a slot never gets a second card view.
     */
    public int placeTableCard(CardView view, ParticipantCard participantCard, boolean isTableCardForSelf, List<CardView> tableCards, boolean dontAnimate) {

        int animatedViewPositionPlaced = BOTTOM;

        // On Device

        if (getMpOnDevice().getId().longValue() == participantCard.getMatchParticipant().getId().longValue()) {
            animatedViewPositionPlaced = BOTTOM;

            if (tableRootView.findViewWithTag(BOTTOM) == null && !dontAnimate) {
                tbMcomputerManager.placeTableCardForSelf(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);
            }

            // Other Players

        } else {


            // Seats before the device player map as in setTrumpDefinerIconOnTable. Example: device
            // at seat 2 of four gives seat 0 TOP and seat 1 RIGHT.
            boolean foundMP = false;

            for (int i = 0; i < allSeatBefore.size(); i++) {

                if (allSeatBefore.size() == 1) {

                    if (participantCard.getMatchParticipant().getSeatingPosition() == 0) {
                        foundMP = true;
                        animatedViewPositionPlaced = RIGHT;

                        if (tableRootView.findViewWithTag(RIGHT) == null && !dontAnimate) {

                            tbMcomputerManager.placeTableCardComp3(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                        }

                        break;
                    }


                } else if (allSeatBefore.size() == 2) {

                    if (participantCard.getMatchParticipant().getSeatingPosition() == 0) {
                        foundMP = true;
                        animatedViewPositionPlaced = TOP;

                        if (tableRootView.findViewWithTag(TOP) == null && !dontAnimate) {

                            tbMcomputerManager.placeTableCardComp2(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                        }
                        break;
                    } else if (participantCard.getMatchParticipant().getSeatingPosition() == 1) {
                        foundMP = true;
                        animatedViewPositionPlaced = RIGHT;

                        if (tableRootView.findViewWithTag(RIGHT) == null && !dontAnimate) {

                            tbMcomputerManager.placeTableCardComp3(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                        }
                        break;
                    }


                } else if (allSeatBefore.size() == 3) {

                    if (participantCard.getMatchParticipant().getSeatingPosition() == 0) {
                        foundMP = true;
                        animatedViewPositionPlaced = LEFT;

                        if (tableRootView.findViewWithTag(LEFT) == null && !dontAnimate) {

                            tbMcomputerManager.placeTableCardComp1(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                        }

                        break;
                    } else if (participantCard.getMatchParticipant().getSeatingPosition() == 1) {
                        foundMP = true;
                        animatedViewPositionPlaced = TOP;

                        if (tableRootView.findViewWithTag(TOP) == null && !dontAnimate) {

                            tbMcomputerManager.placeTableCardComp2(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                        }

                        break;
                    } else if (participantCard.getMatchParticipant().getSeatingPosition() == 2) {
                        foundMP = true;
                        animatedViewPositionPlaced = RIGHT;

                        if (tableRootView.findViewWithTag(RIGHT) == null && !dontAnimate) {

                            tbMcomputerManager.placeTableCardComp3(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                        }
                        break;
                    }
                }
            }

            // Seats after the device player are matched by seat number. Example: device at seat 1
            // of four sends seat 2 LEFT and seat 3 TOP, and device at seat 0 of three sends seat 1
            // LEFT and seat 2 TOP. With a single seat after, any card reaching here goes LEFT.
            if (!foundMP) {

                for (int i = 0; i < allSeatAfter.size(); i++) {

                    if (allSeatAfter.size() == 1) {

                        foundMP = true;
                        animatedViewPositionPlaced = LEFT;

                        if (tableRootView.findViewWithTag(LEFT) == null && !dontAnimate) {

                            tbMcomputerManager.placeTableCardComp1(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                        }
                        break;


                    } else if (allSeatAfter.size() == 2) {

                        if (getAllMatchParticipants().size() == 4) {

                            if (participantCard.getMatchParticipant().getSeatingPosition() == 1 || participantCard.getMatchParticipant().getSeatingPosition() == 2) {
                                foundMP = true;
                                animatedViewPositionPlaced = LEFT;

                                if (tableRootView.findViewWithTag(LEFT) == null && !dontAnimate) {

                                    tbMcomputerManager.placeTableCardComp1(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                                }
                                break;

                            } else if (participantCard.getMatchParticipant().getSeatingPosition() == 2 || participantCard.getMatchParticipant().getSeatingPosition() == 3) {
                                foundMP = true;
                                animatedViewPositionPlaced = TOP;

                                if (tableRootView.findViewWithTag(TOP) == null && !dontAnimate) {

                                    tbMcomputerManager.placeTableCardComp2(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                                }
                                break;

                            }

                        } else if (getAllMatchParticipants().size() == 3) {

                            if (participantCard.getMatchParticipant().getSeatingPosition() == 1) {
                                foundMP = true;
                                animatedViewPositionPlaced = LEFT;

                                if (tableRootView.findViewWithTag(LEFT) == null && !dontAnimate) {

                                    tbMcomputerManager.placeTableCardComp1(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                                }
                                break;

                            } else if (participantCard.getMatchParticipant().getSeatingPosition() == 2) {
                                foundMP = true;
                                animatedViewPositionPlaced = TOP;

                                if (tableRootView.findViewWithTag(TOP) == null && !dontAnimate) {

                                    tbMcomputerManager.placeTableCardComp2(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                                }
                                break;

                            }

                        }

                    } else if (allSeatAfter.size() == 3) {

                        if (participantCard.getMatchParticipant().getSeatingPosition() == 1) {
                            foundMP = true;
                            animatedViewPositionPlaced = LEFT;

                            if (tableRootView.findViewWithTag(LEFT) == null && !dontAnimate) {

                                tbMcomputerManager.placeTableCardComp1(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                            }
                            break;

                        } else if (participantCard.getMatchParticipant().getSeatingPosition() == 2) {
                            foundMP = true;
                            animatedViewPositionPlaced = TOP;

                            if (tableRootView.findViewWithTag(TOP) == null && !dontAnimate) {

                                tbMcomputerManager.placeTableCardComp2(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                            }
                            break;

                        } else if (participantCard.getMatchParticipant().getSeatingPosition() == 3) {
                            foundMP = true;
                            animatedViewPositionPlaced = RIGHT;

                            if (tableRootView.findViewWithTag(RIGHT) == null && !dontAnimate) {

                                tbMcomputerManager.placeTableCardComp3(view, participantCard, isTableCardForSelf, tableRootView, centerTableView, tableCards);

                            }
                            break;

                        }

                    }
                }

                // No seat matched: fall back to the left position without placing a card
                if (!foundMP) {
                    animatedViewPositionPlaced = LEFT;
                }
            }

        }


        return animatedViewPositionPlaced;
    }

    /**
     * Marks the winner's card on screen by bringing it to the front and dimming the rest to 0.6
     * alpha. After 1000 ms it slides every card toward the winner's slot. It then either scores
     * the trick and hands the turn on (lastOfPlay), or, once the animation delay has passed, lets
     * the device continue while the games client is connected.
     */
    public void actionAfterCardEvaluation(final MatchParticipant winner, final List<CardView> tableCardViews, final RelativeLayout rootView, final boolean lastOfPlay) {

        // The last trick is stored before the table list may be cleared further down.
        saveLastTrick(tbMatchData.getTableCards(), winner);

        for (CardView tableCardView : tableCardViews) {

            if (tableCardView.getParticipantCard().getMatchParticipant().getId().longValue() == winner.getId().longValue()) {
                tableCardView.bringToFront();
            } else {

                tableCardView.setAlpha((float) 0.6);
            }


        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Converts the winner's seat into the winner's screen slot relative to the device
                // player. The empty branches are cases where the winner is the device player, so
                // the target stays BOTTOM. Example: device at seat 2 of four, so winner seat 0 is
                // TOP, 1 is RIGHT, 2 is BOTTOM and 3 is LEFT.
                int animatedViewPositionTarget = BOTTOM;

                if (winner.getSeatingPosition() == 0) {

                    if (allSeatBefore.size() == 1) {
                        animatedViewPositionTarget = RIGHT;

                    } else if (allSeatBefore.size() == 2) {
                        animatedViewPositionTarget = TOP;

                    } else if (allSeatBefore.size() == 3) {
                        animatedViewPositionTarget = LEFT;

                    }

                } else if (winner.getSeatingPosition() == 1) {

                    if (allSeatBefore.size() == 0) {
                        animatedViewPositionTarget = LEFT;

                    } else if (allSeatBefore.size() == 1) {

                    } else if (allSeatBefore.size() == 2) {
                        animatedViewPositionTarget = RIGHT;

                    } else if (allSeatBefore.size() == 3) {
                        animatedViewPositionTarget = TOP;

                    }

                } else if (winner.getSeatingPosition() == 2) {

                    if (allSeatBefore.size() == 0) {
                        animatedViewPositionTarget = TOP;

                    } else if (allSeatBefore.size() == 1) {
                        animatedViewPositionTarget = LEFT;

                    } else if (allSeatBefore.size() == 2) {

                    } else if (allSeatBefore.size() == 3) {
                        animatedViewPositionTarget = RIGHT;

                    }

                } else if (winner.getSeatingPosition() == 3) {
                    if (allSeatBefore.size() == 0) {
                        animatedViewPositionTarget = RIGHT;

                    } else if (allSeatBefore.size() == 1) {
                        animatedViewPositionTarget = TOP;

                    } else if (allSeatBefore.size() == 2) {
                        animatedViewPositionTarget = LEFT;

                    }
                }

                for (CardView tableCardView : tableCardViews) {

                    Animation translateAnim;
                    int startX = 0;
                    int startY = 0;
                    int endX = 0;
                    int endY = 0;

                    // Each card travels one full root width or height toward the winner's slot.
                    // Example: a LEFT target uses endX = -width, which moves the card off the left
                    // edge.
                    if (animatedViewPositionTarget == BOTTOM) {

                        endY = rootView.getHeight();

                    } else if (animatedViewPositionTarget == LEFT) {
                        endX = -rootView.getWidth();
                    } else if (animatedViewPositionTarget == TOP) {
                        endY = -rootView.getHeight();
                    } else if (animatedViewPositionTarget == RIGHT) {
                        endX = rootView.getWidth();
                    }

                    translateAnim = new TranslateAnimation(startX, endX, startY, endY);

                    translateAnim.setDuration(ANIMATION_DURATION);
                    tableCardView.startAnimation(translateAnim);
                    // A ViewGroup keeps drawing a child while its animation runs even when the
                    // child is invisible, so the card shows during the slide and vanishes after
                    // it.
                    tableCardView.setVisibility(View.INVISIBLE);

                    // Every card schedules the removal of all four tagged card views. The first
                    // run clears the table, and later runs find nothing left to remove.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            tableRootView.removeView(tableRootView.findViewWithTag(BOTTOM));
                            tableRootView.removeView(tableRootView.findViewWithTag(LEFT));
                            tableRootView.removeView(tableRootView.findViewWithTag(TOP));
                            tableRootView.removeView(tableRootView.findViewWithTag(RIGHT));

                        }
                    }, ANIMATION_DURATION);

                }

                // Table cards are cleared when turnCounter minus the participant count is a
                // multiple of the non-folded count. Example: four active participants and
                // turnCounter 8 give (8 - 4) % 4 = 0, so the table is cleared.
                if (((tbMatchData.turnCounter - tbMatchData.getMatchParticipants().size()) % tbMatchData.getAllNonFoldingMatchParticipants().size()) == 0) {
                    tbMatchData.getTableCards().clear();
                    tableCardViews.clear();
                }

                if (lastOfPlay) {
                    // Points and the match winner check happen only on the last card of a trick,
                    // before the turn is passed on.
                    updatePointsTricks(winner,true);
                    checkIfMatchEnded(winner);

                    // The turn goes to the trump definer only after postRoundAction has advanced
                    // the round, so getMpTrumpDefiner already answers for the next round. An empty
                    // hand means the round is over and the scoreboard opens after the animation
                    // delay.
                    if (getPlayerCards().size() == 0) {
                        postRoundAction();
                        activity.onDoneClicked(getMpTrumpDefiner().getTbmParticipantId());


                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                goToScoreboard();
                            }
                        }, ANIMATION_DURATION);

                    }else{

                        activity.onDoneClicked(winner.getTbmParticipantId());


                    }
                }else{
                    new Handler().postDelayed(new Runnable(){
                        @Override
                        public void run(){
                            // Nothing happens in this branch while the games client is
                            // disconnected.
                            if(mGoogleApiClient.isConnected()) {

                                if (getMatch().getIslatestRoundOver()) {

                                    if (!preferences.getHasSeenScoreboardLastRoundTbMatch()) {

                                        goToScoreboard();
                                    }

                                }else{

                                    // Cards are activated only when the device player won the
                                    // trick and the activity confirms it really holds the turn.
                                    // Otherwise only the scoreboards are refreshed.
                                    if (winner.getId().longValue() == getMpOnDevice().getId().longValue() && activity.isReallyPlayersTurnWithLocalCachingConsidered) {
                                        activity.activateCards();
                                    } else {
                                        setScoreboards();
                                    }

                                    getActivity().shouldDisconnectFromGooglePlayService = true;

                                }
                            }
                        }
                    }, ANIMATION_DURATION);
                }



            }
        }, 1000);
    }

    /**
     * Stores the flag before leaving, so actionAfterCardEvaluation does not open the scoreboard a
     * second time for the same finished round. The activity is finished, so going back does not
     * return to this table.
     */
    protected void goToScoreboard() {

        preferences.setHasSeenScoreboardLastRoundTbm(true);
        activity.isActivityPaused = true;
        Intent intent = new Intent(activity, TBMscoreboard.class);
        // The scoreboard receives whatever persist returns, under the key "EBTurn".
        intent.putExtra("EBTurn", tbMatchData.persist());
        intent.putExtra(TBMscoreboard.SHOULD_INCREMENT_ACHIEVEMENTS, true);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Builds one ParticipantCard per dealt card. The n-th list from the deck goes to the n-th
     * participant, so the deck's lists must follow participant order. The new list replaces all
     * earlier participant cards.
     */
    private void dealStartCards() {

        List<List<CardDeckCard>> cardListOfListsForParticipants = match.getCardDeck().getStartCardsFromDeck(match, getNumberOfPlayers(), tbMatchData);

        int startCardNumber;
        final List<MatchParticipant> participants = getAllMatchParticipants();

        List<ParticipantCard> preparedParticipantCards = new ArrayList<ParticipantCard>();
        for (int participantNumber = 0; participantNumber < participants.size(); participantNumber++) {
            startCardNumber = 0;
            while (startCardNumber < cardListOfListsForParticipants.get(participantNumber).size()) {

                final CardDeckCard cardDeckItem = cardListOfListsForParticipants.get(participantNumber).get(startCardNumber);

                ParticipantCard participantCard = new ParticipantCard();
                participantCard.setId(TBM__ID + participantNumber);
                participantCard.setMatchParticipant(participants.get(participantNumber));
                participantCard.setCardDeckCard(cardDeckItem);

                preparedParticipantCards.add(participantCard);

                startCardNumber++;
            }
        }

        tbMatchData.setParticipantCards(preparedParticipantCards);
    }

    /**
     * Finds the device player's stack by comparing the player id on the first card of each stack
     * with the current player id. Stacks follow participant order, and participants are created
     * with seat equal to index, so an empty stack falls back to the device's seat number. If
     * nothing matches, stack 0 is returned.
     */
    public List<ParticipantCard> getPlayerCards() {

        List<List<ParticipantCard>> allCards = getAllPlayersCardStacks();

        int positionOfPlayerCards = 0;

        for (int i = 0; i < allCards.size(); i++) {

            List<ParticipantCard> cards = allCards.get(i);


            if (cards.size() <= 0) {
                positionOfPlayerCards = getMpOnDevice().getSeatingPosition();
                break;
            }

            ParticipantCard card = cards.get(0);

            if (card.getMatchParticipant().getPlayer().getTbmPlayerId() != null) {

                if (card.getMatchParticipant().getPlayer().getTbmPlayerId().equals(Games.Players.getCurrentPlayerId(mGoogleApiClient))) {
                    positionOfPlayerCards = i;
                    break;
                }

            }


        }

        return allCards.get(positionOfPlayerCards);
    }

    /**
     * The position indexes the device player's stack as returned by getPlayerCards. The card is
     * changed in place and also returned.
     */
    public ParticipantCard exchangePlayerCard(int position, CardDeckCard cardDeckCard) {
        ParticipantCard playerCard = getPlayerCards().get(position);
        playerCard.setCardDeckCard(cardDeckCard);

        return playerCard;
    }

    /**
     * Returns one list per participant in participant order, including empty lists. getPlayerCards
     * relies on this index alignment.
     */
    public List<List<ParticipantCard>> getAllPlayersCardStacks() {
        List<MatchParticipant> matchParticipants = getAllMatchParticipants();

        List<List<ParticipantCard>> allCardStacks = new ArrayList<List<ParticipantCard>>();

        for (MatchParticipant matchParticipant : matchParticipants) {

            List<ParticipantCard> currentParticipantCards = new ArrayList<>();

            for (ParticipantCard pc : tbMatchData.getParticipantCards()) {

                if (pc.getMatchParticipant().getId().equals(matchParticipant.getId())) {
                    currentParticipantCards.add(pc);

                }

            }

            allCardStacks.add(currentParticipantCards);
        }

        return allCardStacks;
    }

    public List<MatchParticipant> getAllMatchParticipants() {

        return tbMatchData.getMatchParticipants();
    }

    /**
     * Compares player ids with the id stored as the current turn. It returns null when none
     * matches, for example while a participant's player id is still unknown.
     */
    public MatchParticipant getMpHasTurn() {

        for (MatchParticipant mp : tbMatchData.getMatchParticipants()) {

            if (mp.getPlayer().getTbmPlayerId() != null && mp.getPlayer().getTbmPlayerId().equals(tbMatchData.getPlayerIdOfCurrentTurn())) {

                return mp;
            }
        }




        return null;
    }

    /**
     * Returns null until a participant carries the current player id. Many methods dereference the
     * result, so they need the device player to be part of the match.
     */
    public MatchParticipant getMpOnDevice() {

        for (MatchParticipant mp : tbMatchData.getMatchParticipants()) {

            if (mp.getPlayer().getTbmPlayerId() != null && mp.getPlayer().getTbmPlayerId().equals(Games.Players.getCurrentPlayerId(mGoogleApiClient))) {
                return mp;

            }
        }

        return null;
    }

    public MatchParticipant getPendingMP(String tbmParticipantId){

        for(MatchParticipant mp: tbMatchData.getMatchParticipants()){

            if(mp.getTbmParticipantId() !=null && mp.getTbmParticipantId().equals(tbmParticipantId)){

                return mp;
            }

        }

        return null;
    }

    /**
     * Reads the flag set for the trump definer at the start of a hand and moved to each trick
     * winner by evaluateTableCards. Returns seat 0 when no participant holds it.
     */
    public int getStarterSeatingPosition() {

        for (MatchParticipant mp : getAllMatchParticipants()) {

            if (mp.getHasRoundWinningCard()) {

                return mp.getSeatingPosition();
            }
        }

        return 0;
    }

    /**
     * Unlike getStarterSeatingPosition, folded participants are skipped, and the result is null
     * when no active participant holds the flag.
     */
    public MatchParticipant getFirstCardMP() {

        for (MatchParticipant mp : getAllNonFoldingMatchParticipants()) {

            if (mp.getHasRoundWinningCard()) {

                return mp;
            }
        }

        return null;
    }

    /**
     * Returns a new list in participant order on every call, so removing from it does not change
     * the stored participants.
     */
    public List<MatchParticipant> getAllNonFoldingMatchParticipants() {
        List<MatchParticipant> preparedMPs = new ArrayList();

        for (MatchParticipant mp : getAllMatchParticipants()) {

            if (!mp.getFoldedRound()) {
                preparedMPs.add(mp);
            }
        }

        return preparedMPs;
    }

    /**
     * Participants whose player id is not yet known are left out, along with the device player.
     */
    public static List<MatchParticipant> getAllMatchParticipantsWithoutMPOnDevice(TBMatchData tbMatchData,GoogleApiClient googleApiClient) {

        List<MatchParticipant> allParticipantsWithoutMPOnDevice = new ArrayList<>();

        for (MatchParticipant mp : tbMatchData.getMatchParticipants()) {

            if (mp.getPlayer().getTbmPlayerId() != null && !mp.getPlayer().getTbmPlayerId().equals(Games.Players.getCurrentPlayerId(googleApiClient))) {
                allParticipantsWithoutMPOnDevice.add(mp);

            }
        }

        return allParticipantsWithoutMPOnDevice;
    }

    /**
     * checkIfMatchEnded requires this list to be empty, so a match gets at most one winner through
     * it.
     */
    public List<MatchParticipant> getWinnerMatchParticipants() {

        List<MatchParticipant> preparedMPs = new ArrayList<>();

        for (MatchParticipant mp : getAllMatchParticipants()) {

            if (mp.getIsMatchWinner()) {

                preparedMPs.add(mp);
            }
        }

        return preparedMPs;

    }

    /**
     * Returns the first participant isTrumpDefiner accepts for the current round, or null for
     * player counts other than two to four.
     */
    public MatchParticipant getMpTrumpDefiner() {

        MatchParticipant trumpDefiner = null;

        for (MatchParticipant participant : getAllMatchParticipants()) {

            if (isTrumpDefiner(participant)) {
                trumpDefiner = participant;
                break;
            }
        }

        return trumpDefiner;
    }

    /*
    Retrieves the PointHistoryItem of the participant recorded for the round before the current one, or null if there is none.
     */
    public PointHistoryItem getLastPointHistoryItemOfMP(MatchParticipant mp) {

        // Example: in round 3 this returns the item stored with round 2. postRoundAction writes
        // that item just before it advances the round.
        PointHistoryItem lastPointHistoryItem = null;

        for (PointHistoryItem pointHistoryItem : tbMatchData.getAllPointHistoryItems()) {

            if (pointHistoryItem.getMatchParticipant().getId() == mp.getId().longValue() && pointHistoryItem.getRound().intValue() == (getMatch().getNumberOfRounds().intValue() - 1)) {
                lastPointHistoryItem = pointHistoryItem;
                break;
            }
        }

        return lastPointHistoryItem;
    }

    // Returns the reason why a player may not fold, or an empty string if folding is possible

    public String getFoldingImpossibleReason(MatchParticipant mpOnDevice) {

        // The checks run in order and the first match gives the only reason shown. Example: a
        // first round with clubs as trump reports the first-round reason.
        String resultString = "";

        // No reason is given for 2 players

        if (getNumberOfPlayers() == 2) {

            return resultString;
        }

        // Folding is not allowed in first round

        if (getMatch().getNumberOfRounds().intValue() == 1) {

            resultString = activity.getString(R.string.folding_impossible_first_round);

        } else if (!getMatch().getLevel().getIsFoldingAllowed()) {

            resultString = activity.getString(R.string.folding_impossible_level_restriction);

            // Folding is not allowed for clubs as a trump suite

        } else if (getTrumpSuite().equals(Suite.CLUBS.name())) {

            resultString = activity.getString(R.string.folding_impossible_clubs_trump);

            // Folding is not allowed for a player, which has folded last round

        } else if (mpOnDevice.getFoldedLastRound()) {

            resultString = activity.getString(R.string.folding_impossible_previous_round);

            // Folding is not allowed for a player with less than 6 points

        } else if (mpOnDevice.getTotalPoints() < 6) {

            resultString = activity.getString(R.string.folding_impossible_low_score);

            //Folding is not allowed for a player if all other players have been folded and player is last player in positioning

        } else if (getAllNonFoldingMatchParticipants().size() == 2 && isLastInPositioning(mpOnDevice)) {

            resultString = activity.getString(R.string.folding_impossible_allplayers_folded_before);

        }

        return resultString;
    }

    /**
     * Maps each participant id to its table card, puts the participants in leading order and
     * knocks out losers through findWinner. The winner is then flagged as holding the
     * round-winning card, which makes it lead the next trick. Only non-folded participants have
     * the flag updated.
     */
    public MatchParticipant evaluateTableCards(List<TableCard> tableCards) {

        HashMap<Long, TableCard> tableHashMap = new HashMap<>();
        for (TableCard tableCard : tableCards) {

            // Keyed by participant id. A second card from the same participant would replace the
            // first.
            tableHashMap.put(tableCard.getParticipantCard().getMatchParticipant().getId(), tableCard);
        }

        List<MatchParticipant> preparedMPs = getAllNonFoldingMatchParticipants();

        LinkedList<MatchParticipant> positioned = sortMatchParticipantsForEvaluation(getAllMatchParticipants());


        MatchParticipant winningMatchParticipant = findWinner(positioned, tableHashMap);

        for (MatchParticipant mp : preparedMPs) {

            if (mp.getId() == winningMatchParticipant.getId()) {

                mp.setHasRoundWinningCard(true);
            } else {
                mp.setHasRoundWinningCard(false);

            }

        }

        return winningMatchParticipant;

    }

    /**
     * The first participant to reach zero or fewer points while no winner exists wins the match.
     * Example: a player on 1 point who takes a hearts trick drops to -1 and is marked winner. The
     * match counts as won by a human when that player is not a computer.
     */
    public void checkIfMatchEnded(MatchParticipant winningMP){

        if(winningMP.getTotalPoints().intValue() <= 0 && getWinnerMatchParticipants().size() == 0){

            winningMP.setIsMatchWinner(true);
            getMatch().setIsEnded(true);
            if(!winningMP.getPlayer().getIsComputer()){

                getMatch().setIsWonByHumanPlayer(true);

            }

        }

    }

    /**
     * Eliminates one card per call: the first two participants in leading order are compared, the
     * loser is removed from the list it was given, and the method recurses until one participant
     * is left. Example with spades as trump: hearts 7 and then the spades king leaves the king,
     * and the king against a hearts ace keeps the king.
     */
    private MatchParticipant findWinner(List<MatchParticipant> positioned, HashMap<Long, TableCard> tableHashMap) {
        /*
         * There are two basic rules for winner evaluation:
         * 1. The cards of the trump suite are stronger than all other cards
         * 2. Within the same suite, higher ranks are stronger than lower ranks; on equal rank the earlier card wins.
         * 
         * Therefore the card evaluation process has this algorithm:
         * 1. First check if both cards are in same suite.
         * If YES continue to step 2.
         * If NO continue to step 3.
         * 2. Compare ranks of two cards in the same suite.
         * 3. Compare cards if one of them is the trump; otherwise the earlier card wins.
         */

        for (int i = 0; i < positioned.size(); i++) {
            int index = i + 1;

            // A single remaining participant is the winner.
            if (index >= positioned.size())
                return positioned.get(0);

            MatchParticipant firstMatchParticipant = positioned.get(i);
            TableCard firstTableCard = tableHashMap.get(firstMatchParticipant.getId());

            MatchParticipant secondMatchParticipant = positioned.get(index);
            TableCard secondTableCard = tableHashMap.get(secondMatchParticipant.getId());

            try {
                if (firstTableCard.getParticipantCard().getCardDeckCard().getCard().getSuite()
                        .equals(secondTableCard.getParticipantCard().getCardDeckCard().getCard().getSuite())) {
                    // Equal ranks keep the first card, because the comparison uses >=.
                    if (firstTableCard.getParticipantCard().getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck()) >= secondTableCard
                            .getParticipantCard().getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck())) {
                        positioned.remove(secondMatchParticipant);
                    } else {
                        positioned.remove(firstMatchParticipant);
                    }

                    return findWinner(positioned, tableHashMap);
                } else if (firstTableCard.getParticipantCard().getCardDeckCard().getCard().getSuite().equals(getTrumpSuite())) {
                    positioned.remove(secondMatchParticipant);
                    return findWinner(positioned, tableHashMap);
                } else if (secondTableCard.getParticipantCard().getCardDeckCard().getCard().getSuite().equals(getTrumpSuite())) {
                    positioned.remove(firstMatchParticipant);
                    return findWinner(positioned, tableHashMap);
                } else {
                    // Neither card is trump and the suites differ, so the later card cannot beat
                    // the earlier one and is dropped.
                    positioned.remove(secondMatchParticipant);
                    return findWinner(positioned, tableHashMap);
                }
            } catch (Exception e) {
                Log.d("ZWANZIG_AB", "SF activity closed while findWinner/cardEvaluation takes place - " + e.getMessage());
                e.printStackTrace();
            }
        }

        return null;

    }

    // Rotates the participants so that the one at the starter seating position comes first and drops participants who folded this round.

    private LinkedList<MatchParticipant> sortMatchParticipantsForEvaluation(List<MatchParticipant> allMatchParticipants) {

        LinkedList<MatchParticipant> preparedMatchPlayers = new LinkedList<>();

        for (MatchParticipant mp : allMatchParticipants) {
            preparedMatchPlayers.add(mp);
        }

        MatchParticipant mp;

        // Rotates by list position, so the list must hold every seat, folded ones included.
        // Example: seats [0,1,2,3] and starter seat 2 give [2,3,0,1] after two rotations.
        int positionOfStarterCard = getStarterSeatingPosition();

        // A starter seat of 0, or any value other than 1 to 3, leaves the order unchanged.
        if (positionOfStarterCard == 1 || positionOfStarterCard == 2 || positionOfStarterCard == 3) {
            mp = preparedMatchPlayers.get(0);
            preparedMatchPlayers.remove(mp);
            preparedMatchPlayers.addLast(mp);

        }
        if (positionOfStarterCard == 2 || positionOfStarterCard == 3) {
            mp = preparedMatchPlayers.get(0);
            preparedMatchPlayers.remove(mp);
            preparedMatchPlayers.addLast(mp);

        }

        if (positionOfStarterCard == 3) {
            mp = preparedMatchPlayers.get(0);
            preparedMatchPlayers.remove(mp);
            preparedMatchPlayers.addLast(mp);
        }


        // Folded participants are removed only after the rotation, so the rotation counts them in
        // and the remaining order still starts with the leader.
        LinkedList<MatchParticipant> matchPlayersStillPlaying = new LinkedList<>();
        for (MatchParticipant p : preparedMatchPlayers) {
            if (!p.getFoldedRound()) {
                matchPlayersStillPlaying.add(p);
            }
        }

        return matchPlayersStillPlaying;
    }

    /**
     * Sorts in place by rank only, ignoring suite, and repeats passes until one pass makes no
     * swap. Cards of equal rank keep their relative order. The rank depends on the current deck,
     * for example whether 10 counts high.
     */
    public void sortCardsAscending(List<ParticipantCard> cards) {
        if (cards.size() > 1) {
            ParticipantCard first;
            ParticipantCard second;
            boolean isSorted;
            isSorted = true;

            while (isSorted) {
                isSorted = false;
                for (int i = 0; i < cards.size() - 1; i++) {
                    first = cards.get(i);
                    second = cards.get(i + 1);

                    if (first.getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck()) > second.getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck())) {
                        cards.set(i, second);
                        cards.set(i + 1, first);
                        isSorted = true;
                    }
                }
            }
        }
    }

    // Returns a boolean saying if a chosen card would be compliant or not with the rules.

    public boolean isPlayersCardCompliantWithRules(ParticipantCard chosenCard) {
        List<ParticipantCard> playersParticipatingCards = getPlayerCards();
        List<TableCard> tableCards = getMatchTableCards();

        // If the player is the first one in a round, all cards are allowed

        if (tableCards.isEmpty()) {
            return true;

        } else {

            // The first table card sets the led suite. Only higher cards of that same suite can
            // replace it as the strongest regular card, and a trump of another suite never does.
            Card strongestRegularCard = tableCards.get(0).getParticipantCard().getCardDeckCard().getCard();
            Card strongestTrumpCard = null;
            List<ParticipantCard> allowedCards = new ArrayList<>();

            // Determine strongest regular card

            for (TableCard tc : tableCards) {
                if (strongestRegularCard.getSuite().equals(tc.getParticipantCard().getCardDeckCard().getCard().getSuite())
                        && tc.getParticipantCard().getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck()) > strongestRegularCard
                        .getRankOfCard(activity, getCardDeck())) {
                    strongestRegularCard = tc.getParticipantCard().getCardDeckCard().getCard();
                }
            }

            // Determine strongest trump card

            for (TableCard tc : tableCards) {
                if (tc.getParticipantCard().getCardDeckCard().getCard().getSuite().equals(getTrumpSuite())) {
                    if (strongestTrumpCard == null) {
                        strongestTrumpCard = tc.getParticipantCard().getCardDeckCard().getCard();
                        continue;
                    }
                    if (tc.getParticipantCard().getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck()) > strongestTrumpCard
                            .getRankOfCard(activity, getCardDeck())) {
                        strongestTrumpCard = tc.getParticipantCard().getCardDeckCard().getCard();
                    }
                }

            }

            // If no TRUMP card is on the table, player has to choose a card of the regular card suite with a higher rank, otherwise any card of the regular card suite,
            // otherwise a trump card --> If player has none of these, any card may be placed

            if (strongestTrumpCard == null) {
                // Example with no trump on the table: hearts 9 is led and hearts J follows, so a
                // hand with hearts Q and hearts 7 may play only the Q. Holding just the 7, any
                // hearts card is allowed, and holding no hearts, any trump card.
                for (ParticipantCard pc : playersParticipatingCards) {
                    if (pc.getCardDeckCard().getCard().getSuite().equals(strongestRegularCard.getSuite())
                            && pc.getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck()) > strongestRegularCard.getRankOfCard(activity, getCardDeck())) {
                        allowedCards.add(pc);
                    }
                }

                if (allowedCards.isEmpty()) {
                    for (ParticipantCard pc : playersParticipatingCards) {
                        if (pc.getCardDeckCard().getCard().getSuite().equals(strongestRegularCard.getSuite())) {
                            allowedCards.add(pc);
                        }
                    }
                }

                if (allowedCards.isEmpty()) {
                    for (ParticipantCard pc : playersParticipatingCards) {
                        if (pc.getCardDeckCard().getCard().getSuite().equals(getTrumpSuite())) {
                            allowedCards.add(pc);
                        }
                    }
                }
            } // If a TRUMP card is on the table, player has to choose a higher card of the regular card suite if that suite is trump, otherwise any card of the regular
              // card suite, otherwise a higher trump card, otherwise any trump card --> If player has none of these, any card may be placed
            else {
                if (strongestTrumpCard != null) {
                    for (ParticipantCard pc : playersParticipatingCards) {
                        // This step adds cards only when the led suite is itself trump. Otherwise
                        // the search moves on to any card of the led suite, then to trumps higher
                        // than the best trump on the table, then to any trump.
                        if (pc.getCardDeckCard().getCard().getSuite().equals(strongestRegularCard.getSuite())
                                && strongestRegularCard.getSuite().equals(getTrumpSuite())
                                && pc.getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck()) > strongestRegularCard.getRankOfCard(activity, getCardDeck())) {
                            allowedCards.add(pc);
                        }
                    }

                    if (allowedCards.isEmpty()) {

                        for (ParticipantCard pc : playersParticipatingCards) {
                            if (pc.getCardDeckCard().getCard().getSuite().equals(strongestRegularCard.getSuite())) {
                                allowedCards.add(pc);
                            }
                        }

                        if (allowedCards.isEmpty()) {

                            for (ParticipantCard pc : playersParticipatingCards) {
                                if (pc.getCardDeckCard().getCard().getSuite().equals(getTrumpSuite())
                                        && pc.getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck()) > strongestTrumpCard.getRankOfCard(activity, getCardDeck())) {
                                    allowedCards.add(pc);
                                }

                            }
                        }
                    }

                    if (allowedCards.isEmpty()) {

                        for (ParticipantCard pc : playersParticipatingCards) {
                            if (pc.getCardDeckCard().getCard().getSuite().equals(getTrumpSuite())) {
                                allowedCards.add(pc);
                            }

                        }

                    }

                }
            }

            // A hand with none of the required cards may play anything.
            if (allowedCards.isEmpty()) {
                return true;
            }

            // Check if chosen card is compliant with rules

            for (ParticipantCard allowedCard : allowedCards) {
                // The check relies on List.contains, so the chosen card must equal one of the
                // allowed ParticipantCard objects.
                if (allowedCards.contains(chosenCard)) {
                    return true;
                }
            }
        }

        return false;
    }

    public List<TableCard> getMatchTableCards() {

        return tbMatchData.getTableCards();
    }

    public boolean isTrumpDefined() {

        return tbMatchData.getMatch().getIsTrumpDefined();

    }

    public void setTrumpDefined(boolean isTrumpDefined) {

        tbMatchData.getMatch().setIsTrumpDefined(isTrumpDefined);
    }

    /**
     * The trump is stored as the name of a Suite constant, which is why comparisons use
     * Suite.X.name().
     */
    public String getTrumpSuite() {

        return tbMatchData.getMatch().getTrumpSuite();

    }

    public void setTrumpSuite(Suite suite) {

        tbMatchData.getMatch().setTrumpSuite(suite.name());
    }

    public boolean isPlayingStarted() {

        return tbMatchData.getMatch().getIsPlayingStarted();

    }

    public void setPlayingStarted(boolean isPlayingStarted) {

        tbMatchData.getMatch().setIsPlayingStarted(isPlayingStarted);
    }

    /**
     * Counts every participant, folded or not. Folded players are counted by
     * getNumberOfNotFoldedPlayers.
     */
    public int getNumberOfPlayers() {

        return getAllMatchParticipants().size();
    }

    public int getNumberOfNotFoldedPlayers() {
        return getAllNonFoldingMatchParticipants().size();
    }

    public BaseActivity getActivity() {

        return activity;
    }

    public Preferences getPreferences() {

        return preferences;

    }

    /**
     * The trump definer rotates one seat per round, so the seat is (round - 1) modulo the player
     * count. Example: round 6 with four players gives 6 % 4 = 2, seat 1. Round 5 with three
     * players also gives seat 1. With two players, odd rounds pick seat 0 and even rounds seat 1.
     * Other player counts have no definer.
     */
    public boolean isTrumpDefiner(MatchParticipant mp) {

        boolean isTrumpDefiner = false;

        Match match = getMatch();



        if (getNumberOfPlayers() == 4) {

            if (match.getNumberOfRounds() % 4 == 1 || match.getNumberOfRounds() == 1) {

                if (mp.getSeatingPosition() == 0) {

                    isTrumpDefiner = true;
                }
            } else if (match.getNumberOfRounds() % 4 == 2 || match.getNumberOfRounds() == 2) {

                if (mp.getSeatingPosition() == 1) {
                    isTrumpDefiner = true;

                }
            } else if (match.getNumberOfRounds() % 4 == 3 || match.getNumberOfRounds() == 3) {

                if (mp.getSeatingPosition() == 2) {
                    isTrumpDefiner = true;

                }
            } else if (match.getNumberOfRounds().intValue() % 4 == 0) {

                if (mp.getSeatingPosition() == 3) {
                    isTrumpDefiner = true;

                }
            }
        } else if (getNumberOfPlayers() == 3) {

            if (match.getNumberOfRounds() % 3 == 1 || match.getNumberOfRounds() == 1) {

                if (mp.getSeatingPosition() == 0) {

                    isTrumpDefiner = true;
                }
            } else if (match.getNumberOfRounds() % 3 == 2 || match.getNumberOfRounds() == 2) {

                if (mp.getSeatingPosition() == 1) {
                    isTrumpDefiner = true;

                }
            } else if (match.getNumberOfRounds() % 3 == 0) {

                if (mp.getSeatingPosition() == 2) {
                    isTrumpDefiner = true;

                }
            }
        } else if (getNumberOfPlayers() == 2) {

            if (match.getNumberOfRounds() % 2 == 0 && !(match.getNumberOfRounds() == 1)) {

                if (mp.getSeatingPosition() == 1) {

                    isTrumpDefiner = true;
                }
            } else {

                if (mp.getSeatingPosition() == 0) {

                    isTrumpDefiner = true;

                }
            }

        }

        return isTrumpDefiner;

    }


    /**
     * Picks the seat just before the round's trump definer, which plays last. Example: four
     * players in round 1 give seat 3, and in round 2 seat 0. getFoldingImpossibleReason uses it to
     * stop the last player from folding when only two remain.
     */
    public boolean isLastInPositioning(MatchParticipant mp) {

        boolean isLastPositionedOne = false;
        Match match = getMatch();
        if (getNumberOfPlayers() == 4) {

            if (match.getNumberOfRounds().intValue() % 4 == 1 || match.getNumberOfRounds().intValue() == 1) {

                if (mp.getSeatingPosition() == 3) {
                    isLastPositionedOne = true;
                }
            } else if (match.getNumberOfRounds().intValue() % 4 == 2 || match.getNumberOfRounds().intValue() == 2) {

                if (mp.getSeatingPosition() == 0) {
                    isLastPositionedOne = true;

                }
            } else if (match.getNumberOfRounds().intValue() % 4 == 3 || match.getNumberOfRounds().intValue() == 3) {

                if (mp.getSeatingPosition() == 1) {
                    isLastPositionedOne = true;
                }
            } else if (match.getNumberOfRounds() % 4 == 0) {

                if (mp.getSeatingPosition() == 2) {
                    isLastPositionedOne = true;

                }
            }
        } else if (getNumberOfPlayers() == 3) {

            if (match.getNumberOfRounds() % 3 == 1 || match.getNumberOfRounds() == 1) {

                if (mp.getSeatingPosition() == 2) {
                    isLastPositionedOne = true;
                }
            } else if (match.getNumberOfRounds() % 3 == 2 || match.getNumberOfRounds() == 2) {

                if (mp.getSeatingPosition() == 0) {
                    isLastPositionedOne = true;

                }
            } else if (match.getNumberOfRounds() % 3 == 0) {

                if (mp.getSeatingPosition() == 1) {
                    isLastPositionedOne = true;

                }
            }
        } else if (getNumberOfPlayers() == 2) {

            /**
             * In case of a multiplayer match with two participants every participant counts as last in positioning.
             */

            isLastPositionedOne = true;

        }

        return isLastPositionedOne;
    }

    public TBMcomputerManager getTbMcomputerManager() {
        return tbMcomputerManager;
    }

    /**
     * Closes a round. It applies the penalty for winning no trick, records each participant's
     * points for this round, discards cards and the deck, and advances the round counter. Clearing
     * the deck makes the constructor deal a fresh hand for the next round.
     */
    public void postRoundAction() {
        if (getMatch().getIsLatestRoundHeartsBlind() == null) {
            getMatch().setIsLatestRoundHeartsBlind(false);

        }
        for (MatchParticipant mp : getAllMatchParticipants()) {

            mp.setFoldedLastRound(mp.getFoldedRound());
            mp.setIsInitDone(false);
            // Requires a history item for the previous round. The constructor's round-0 item and
            // each earlier call of this method provide it, otherwise the comparison below throws.
            PointHistoryItem lastPointHistoryItem = getLastPointHistoryItemOfMP(mp);

            // Points unchanged since the last record means no trick was won this round. The
            // penalty is 20 for the trump definer and 10 for others under hearts, doubled when
            // hearts is blind, and 10 and 5 for any other trump. Example: a non-definer on 12
            // points under blind hearts goes to 32.
            if (!mp.getFoldedRound() && lastPointHistoryItem.getPoints() == mp.getTotalPoints()) {
                if (getTrumpSuite().equals(Suite.HEARTS.name())) {
                    if (mp.getIsTrumpDefiner()) {
                        if (getMatch().getIsLatestRoundHeartsBlind()) {
                            mp.setTotalPoints(mp.getTotalPoints() + 40);

                        } else {
                            mp.setTotalPoints(mp.getTotalPoints() + 20);

                        }

                    } else {
                        if (getMatch().getIsLatestRoundHeartsBlind()) {
                            mp.setTotalPoints(mp.getTotalPoints() + 20);

                        } else {
                            mp.setTotalPoints(mp.getTotalPoints() + 10);

                        }

                    }

                } else {
                    if (mp.getIsTrumpDefiner()) {
                        mp.setTotalPoints(mp.getTotalPoints() + 10);

                    } else {

                        mp.setTotalPoints(mp.getTotalPoints() + 5);
                    }

                }

            }

            PointHistoryItem pointHistoryItem = new PointHistoryItem();
            // The item is stored under the current round before the counter advances, so
            // getLastPointHistoryItemOfMP finds it in the next round.
            pointHistoryItem.setRound(getMatch().getNumberOfRounds());
            pointHistoryItem.setPoints(mp.getTotalPoints());
            pointHistoryItem.setMatchParticipant(mp);

            tbMatchData.addPointHistoryItem(pointHistoryItem);

            tbMatchData.getParticipantCards().clear();

        }

        tbMatchData.getCardDeckCards().clear();
        tbMatchData.setCardDeck(null);

        getMatch().setNumberOfRounds(getMatch().getNumberOfRounds() + 1);
        getMatch().setIsPlayingStarted(false);
        getMatch().setIsTrumpDefined(false);
        getMatch().setIsLatestRoundHeartsBlind(false);
        getMatch().setHasSeenOptionHeartsBlind(false);
        // Marks the round as over. actionAfterCardEvaluation checks this flag to open the
        // scoreboard.
        getMatch().setIslatestRoundOver(true);
        getMatch().setCardDeck(null);

    }

    /**
     * Replaces the stored last trick with the given table cards in play order. The first card is
     * flagged as the starter, the winner's card as the winner card, and the ids run from TBM__ID
     * upward by position.
     */
    public void saveLastTrick(List<TableCard> tableCards, MatchParticipant winner) {

        getTbMatchData().getAllLastTrickCards().clear();

        for (int i = 0; i < tableCards.size(); i++) {

            TableCard tc = tableCards.get(i);
            LastTrickCard lastTrickCard = new LastTrickCard();

            if (i == 0) {

                lastTrickCard.setIsStarterCard(true);

            } else {

                lastTrickCard.setIsStarterCard(false);
            }

            if (winner.getId().longValue() == tc.getParticipantCard().getMatchParticipant().getId().longValue()) {
                lastTrickCard.setIsWinnerCard(true);

            } else {
                lastTrickCard.setIsWinnerCard(false);
            }


            lastTrickCard.setId(TBM__ID + i);
            lastTrickCard.setMatch(getMatch());
            lastTrickCard.setMatchParticipantId(tc.getParticipantCard().getMatchParticipant().getId());
            lastTrickCard.setCard(tc.getParticipantCard().getCardDeckCard().getCard());
            lastTrickCard.setSeatingPosition(tc.getParticipantCard().getMatchParticipant().getSeatingPosition());

            getTbMatchData().addLastTrickCard(lastTrickCard);


        }


    }

    /**
     * Searches only non-folded participants. When none carries the id, a constant string is
     * returned instead of null.
     */
    public String getTbmPlayerIdFromTbmParticipantId(String tbmParticipantId) {
        for (MatchParticipant mp : getAllNonFoldingMatchParticipants()) {

            if (mp.getTbmParticipantId() != null && mp.getTbmParticipantId().equals(tbmParticipantId)) {
                return mp.getPlayer().getTbmPlayerId();
            }

        }

        return "notSetSinceItIsFirstRoundAndNotAllTbmPlayerIdsAreKnown";
    }

    /**
     * Adds a folded icon at bottom centre once, with later calls finding it by tag. The new view
     * is not laid out yet, so getX and getTop still read 0 and it slides down from one root height
     * plus the player info margin above its final spot.
     */
    public void animateFoldButtonToBottom(){

        RelativeLayout.LayoutParams containerParams = null;

        RelativeLayout rootView = (RelativeLayout)activity.findViewById(R.id.rootView);

        if (rootView.findViewWithTag("FOLD_VIEW_BOTTOM") == null) {

            containerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            ImageView fold = new ImageView(activity);
            fold.setTag("FOLD_VIEW_BOTTOM");
            fold.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_folded));

            containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            containerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            fold.setLayoutParams(containerParams);
            rootView.addView(fold);

            Animation anim = new TranslateAnimation(fold.getX(), fold.getX(), -(rootView.getBottom() + (int)activity.getResources().getDimension(R.dimen.player_info_margin)), fold.getTop());
            anim.setDuration(ANIMATION_DURATION+100);
            fold.startAnimation(anim);


        }


    }


    /**
     * Counts joined participants plus open auto-match slots. Four gives level 1, three gives level
     * 2, and any other count gives level 3.
     */
    public int getLevelBasedOnTbmParticipants(TurnBasedMatch tbMatch) {
        int playerAmount = tbMatch.getParticipantIds().size() + tbMatch.getAvailableAutoMatchSlots();
        int level;
        if (playerAmount == 4) {
            level = 1;
        } else if (playerAmount == 3) {
            level = 2;
        } else {
            level = 3;
        }
        return level;
    }


    /**
     * Opens the system chooser with the recommendation text as plain text.
     */
    public View.OnClickListener shareClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.recommend_share_text));
            sendIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share)));
        }
    };

    /**
     * @return round number between 1 and 5, 0 just as fallback indicator
     */
    public int getTrickRound(int tbmTurnCounter, int preFirstRoundTurns, int participants) {
        // Turns before the first trick are subtracted first, then each block of participant turns
        // counts as one trick. Example: four participants, 4 early turns and counter 10 give 6,
        // which falls in 5 to 8, so trick 2. Counts at or below the early turns give 1, and counts
        // beyond five blocks give 0.
        int trickRound = 0;
        if (tbmTurnCounter - preFirstRoundTurns <= participants) {
            trickRound = 1;

        } else if (tbmTurnCounter - preFirstRoundTurns <= 2 * participants) {
            trickRound = 2;

        } else if (tbmTurnCounter - preFirstRoundTurns <= 3 * participants) {
            trickRound = 3;

        } else if (tbmTurnCounter - preFirstRoundTurns <= 4 * participants) {
            trickRound = 4;

        } else if (tbmTurnCounter - preFirstRoundTurns <= 5 * participants) {
            trickRound = 5;

        }
        return trickRound;
    }


    public boolean isCounterIndicatingRoundOver(int counter, int numberOfPlayers) {
        // The threshold is six turns per player. Example: four players end the round from counter
        // 25 on. Player counts other than two to four always count as over.
        switch (numberOfPlayers) {
            case 2:

                return counter > 12;

            case 3:

                return counter > 18;

            case 4:

                return counter > 24;

        }
        return true;
    }
}
