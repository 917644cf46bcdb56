package de.zalratec.zwanzigab.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;

import dao.model.Card;
import dao.model.CardDeck;
import dao.model.CardDeckCard;
import dao.model.DaoSession;
import dao.model.Level;
import dao.model.LevelDao;
import dao.model.Match;
import dao.model.MatchDao;
import dao.model.MatchParticipant;
import dao.model.MatchParticipantDao;
import dao.model.ParticipantCard;
import dao.model.ParticipantCardDao;
import dao.model.Player;
import dao.model.PointHistoryItem;
import dao.model.PointHistoryItemDao;
import dao.model.TableCard;
import dao.model.TableCardDao;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.zalratec.zwanzigab.util.DateFormatter;
import de.zalratec.zwanzigab.util.Preferences;
import de.zalratec.zwanzigab.view.dialog.CustomLevelAchievedDialog;
import de.zalratec.zwanzigab.view.dialog.CustomLevelDialog;
import de.zalratec.zwanzigab.view.materials.ToastZwanzigAb;
import de.zalratec.zwanzigab.view.screen.Game;
import de.greenrobot.dao.query.QueryBuilder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.joda.time.DateTime;

/**
 * Holds the current Match, the DAO session, the scoreboard and fold views of the game screen, and
 * the ComputerManager that makes the computer seats' decisions.
 */
public class MatchManager {

  public enum MatchAction {
    CARDS_DEALT,
    TRUMP_DEFINED,
    PLAYING_STARTED,
    HEARTS_BLIND_TRUMP_QUESTION,
  }

  /**
   * Taken from the activity in the constructor; every query, insert, update and delete in this
   * class goes through it.
   */
  DaoSession daoSession;

  /**
   * The match being played. The constructor replaces it when it creates a new match.
   * postRoundAction and matchNeedsToBeReset reload it from the database after saving.
   */
  Match match;

  /**
   * Level number used to look up the Level row of a newly created match; the constructor may raise
   * it by one after a human win with premium.
   */
  int levelNumber;

  BaseActivity activity;

  ToastZwanzigAb toastZwanzigAb;


  /**
   * Supplies the premium flag, the 10-high deck option and the player name shown on the
   * scoreboard.
   */
  Preferences preferences;
  // Scoreboard Player Layout
  TextView textPlayerPoints, textPlayerTricks, textPlayerName;

  // Scoreboard Comp1 Layout
  LinearLayout layoutComp1;
  /**
   * Panel for the computer in seat 1 (left); the comp2 views below belong to seat 2 (top) and the
   * comp3 views to seat 3 (right).
   */
  TextView textComp1Points, textComp1Tricks, textComp1ExchangeCards;

  // Scoreboard Comp2 Layout
  LinearLayout layoutComp2;
  TextView textComp2Points, textComp2Tricks, textComp2ExchangeCards;

  // Scoreboard Comp3 Layout
  LinearLayout layoutComp3;
  TextView textComp3Points, textComp3Tricks, textComp3ExchangeCards;

  // Folding-Button
  Button buttonFolding;
  /**
   * Shows why the human may not fold; it is filled only when getFoldingImpossibleReason returns a
   * non-empty text.
   */
  TextView textFoldReason;

  // Level info dialog
  boolean shouldPopNewLevelInfo;
  // Match Recreation
  boolean wasMatchAlreadyReset;

  /**
   * Created in the constructor after the match and its deck exist, because it is handed this
   * manager and the computer actions right after it read that state.
   */
  ComputerManager computerManager;

  /**
   * The match may be null. In that case, or when the given match has ended between rounds, a new
   * match is created before the deck and the trump definer are set up. The activity must already
   * show the game layout, since every view field is resolved here.
   */
  public MatchManager(BaseActivity activity, Match match, int levelNumber) {
    this.activity = activity;
    daoSession = this.activity.getDaoSession();
    toastZwanzigAb = new ToastZwanzigAb(this.activity);
    this.levelNumber = levelNumber;
    this.match = match;
    preferences = new Preferences(this.activity);
    // Set Scoreboard Player
    textPlayerPoints = (TextView) this.activity.findViewById(R.id.player_total_points);
    textPlayerTricks = (TextView) this.activity.findViewById(R.id.player_tricks);
    textPlayerName = (TextView) this.activity.findViewById(R.id.player_name);

    // Set Scoreboard Comp1
    layoutComp1 = (LinearLayout) this.activity.findViewById(R.id.layout_comp1);
    textComp1Points = (TextView) this.activity.findViewById(R.id.comp1_total_points);
    textComp1Tricks = (TextView) this.activity.findViewById(R.id.comp1_tricks);
    textComp1ExchangeCards = (TextView) this.activity.findViewById(R.id.comp1_exchange_cards);

    // Set Scoreboard Comp2
    layoutComp2 = (LinearLayout) this.activity.findViewById(R.id.layout_comp2);
    textComp2Points = (TextView) this.activity.findViewById(R.id.comp2_total_points);
    textComp2Tricks = (TextView) this.activity.findViewById(R.id.comp2_tricks);
    textComp2ExchangeCards = (TextView) this.activity.findViewById(R.id.comp2_exchange_cards);

    // Set Scoreboard Comp3
    layoutComp3 = (LinearLayout) this.activity.findViewById(R.id.layout_comp3);
    textComp3Points = (TextView) this.activity.findViewById(R.id.comp3_total_points);
    textComp3Tricks = (TextView) this.activity.findViewById(R.id.comp3_tricks);
    textComp3ExchangeCards = (TextView) this.activity.findViewById(R.id.comp3_exchange_cards);

    // Set Folding Options
    buttonFolding = (Button) this.activity.findViewById(R.id.fold_round_button);
    textFoldReason = (TextView) this.activity.findViewById(R.id.text_not_fold_reason);

    // Create a new match if there is none or the given one has ended
    if (this.match == null || (this.match.getIsEnded() && !this.match.getIsTrumpDefined())) {
      if (this.match != null) {
        // A human win with premium moves to the next level automatically. Without premium, a
        // dialog offers the next level, and the new match below is still created at the
        // levelNumber passed in.
        if (this.match.getIsEnded() && this.match.getIsWonByHumanPlayer()) {

          if (this.preferences.isPremiumActivated()) {
            // Example: winning level 3 makes the new match look up level 4. If no level has that
            // number, the lookup below falls back to the level with id 1.
            this.levelNumber = this.match.getLevel().getLevelNumber();
            ++this.levelNumber;
            // Marks the finished match as the source of a newer match and saves that flag right
            // away.
            this.match.setIsNewMatchCreatedFromThis(true);
            daoSession.getMatchDao().update(this.match);
            // Only recorded here; the level dialog is shown after the new match is inserted,
            // because popLevelInfo reads the new match's level.
            shouldPopNewLevelInfo = true;

          } else {

            // Set Dialog Title
            String dialogTitle = this.activity.getString(R.string.next_level);
            // Set Dialog Cancel Button
            String dialogTextPlayAgainButton = this.activity.getString(R.string.no);
            // Set Dialog Confirm Button
            String dialogTextPlayNextLevelButton = this.activity.getString(R.string.next_level);

            // Set Dialog Image
            ImageView imageView = new ImageView(this.activity);
            Drawable greenCardImg = this.activity.getResources().getDrawable(R.drawable.ic_layers);
            imageView.setImageDrawable(greenCardImg);

            // Set Dialog Message
            String dialogMessage = this.activity.getString(R.string.level_activation);

            // The dialog receives the id of the finished match; what the player's choice does is
            // handled inside the dialog.
            CustomLevelAchievedDialog dialog = CustomLevelAchievedDialog.newInstance(
                this.match.getId(), imageView, dialogTitle, dialogTextPlayAgainButton,
                dialogTextPlayNextLevelButton, dialogMessage);
            dialog.show(this.activity.getFragmentManager(), "customLevelDialog");

          }
        } else if (this.match.getIsEnded() && !this.match.getIsWonByHumanPlayer()) {
          // After a loss the new match replays the same level, and no level dialog is queued.
          this.levelNumber = this.match.getLevel().getLevelNumber();
          this.match.setIsNewMatchCreatedFromThis(true);
          daoSession.getMatchDao().update(this.match);
        }
      }

      // The fresh match starts with every flag cleared and the round counter at 1.
      this.match = new Match();

      this.match.setIsEnded(false);
      this.match.setIsWonByHumanPlayer(false);
      this.match.setIsNewMatchCreatedFromThis(false);
      this.match.setMatchStartDate(new Date());
      this.match.setIsPlayingStarted(false);
      this.match.setIsTrumpDefined(false);
      this.match.setIsLatestRoundHeartsBlind(false);
      this.match.setHasSeenOptionHeartsBlind(false);
      this.match.setNumberOfRounds(1);

      // Set this match with the chosen level
      QueryBuilder<Level> qb = daoSession.getLevelDao().queryBuilder();
      qb.where(LevelDao.Properties.LevelNumber.eq(this.levelNumber));
      // Picks the first level row whose number matches; when none matches, the match is tied to
      // the level whose id is 1.
      if (qb.list().size() > 0) {
        Level nextLevel = qb.list().get(0);
        this.match.setLevel(nextLevel);
      } else {
        this.match.setLevelId(1L); // Default Level
      }
      // The name reads back the level assigned just above, so the level must be set before this
      // line.
      this.match.setMatchName("New Match " + this.match.getLevel().getLevelName());
      // The insert gives the match its id, which the participant and history rows created next
      // refer to.
      daoSession.getMatchDao().insert(this.match);

      if (shouldPopNewLevelInfo) {
        popLevelInfo();
      }

      // now register players in the Table with the current match entry
      List<Player> players = daoSession.getPlayerDao().loadAll();
      for (int i = 0; i < this.match.getLevel().getNumberOfPlayers(); i++) {
        MatchParticipant matchParticipant = new MatchParticipant();
        matchParticipant.setMatch(this.match);
        matchParticipant.setPlayer(players.get(i));
        matchParticipant.setSeatingPosition(i);
        matchParticipant.setFoldedRound(false);
        matchParticipant.setFoldedLastRound(false);
        // Every participant starts at 20 points, and points count down toward zero as tricks are
        // won.
        matchParticipant.setTotalPoints(20);
        matchParticipant.setIsMatchWinner(false);
        daoSession.getMatchParticipantDao().insert(matchParticipant);
        PointHistoryItem pointHistoryItem = new PointHistoryItem();
        pointHistoryItem.setPoints(matchParticipant.getTotalPoints());
        // Round 0 history row. Because the round counter starts at 1, this row holds the points
        // that postRoundAction compares against after round 1.
        pointHistoryItem.setRound(this.match.getNumberOfRounds() - 1);
        pointHistoryItem.setMatchParticipant(matchParticipant);
        daoSession.getPointHistoryItemDao().insert(pointHistoryItem);
      }
    }
    // Create the Cards and add it to the table
    if (this.match.getCardDeck() == null) {
      CardDeck cardDeck = new CardDeck();
      // The exchange pile begins after five deck positions per player; with four players the next
      // exchange card is at index 20.
      cardDeck.setIndexOfNextCardForExchange(getNumberOfPlayers() * 5);
      if (preferences.is10HighCardDeck()) {
        cardDeck.setIs10High(true);
      } else {
        cardDeck.setIs10High(false);
      }
      // Inserted before the cards are prepared, so the deck already has a row id when its cards
      // are created.
      daoSession.getCardDeckDao().insert(cardDeck);

      // Now create Cards for the cardDeck
      cardDeck.prepareCardDeck(this.activity, null, getNumberOfPlayers(),
          this.match.getNumberOfRounds());

      // The match must point at the deck before dealStartCards runs, because that method reads
      // match.getCardDeck().
      this.match.setCardDeck(cardDeck);
      daoSession.getMatchDao().update(this.match);
      // Deal the start cards to all participants
      dealStartCards();

      // empty Table if it is not empty
      QueryBuilder<TableCard> queryTC = daoSession.getTableCardDao().queryBuilder();
      queryTC.where(TableCardDao.Properties.MatchId.eq(this.match.getId()));
      List<TableCard> listOfTC = queryTC.list();
      daoSession.getTableCardDao().deleteInTx(listOfTC);
    }

    computerManager = new ComputerManager(this);

    // Determine the trump definer; a computer trump definer defines the trump right away
    List<MatchParticipant> matchParticipants = getAllMatchParticipants();
    for (MatchParticipant matchParticipant : matchParticipants) {
      // Depends on the round counter and the seat; see isTrumpDefiner.
      boolean isTrumpDefiner = isTrumpDefiner(matchParticipant);

      // Place the trump definer icon next to the participant's seat
      if (isTrumpDefiner) {
        RelativeLayout tableRootView = (RelativeLayout) this.activity.findViewById(R.id.tableRootView);
        LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The icon is 60 by 60 pixels; the rules below pin it to the definer's side of the table.
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(60, 60);

        // Seats map to table sides: 0 bottom, 1 left, 2 top, 3 right, each inset by twice
        // table_padding from that edge.
        if (matchParticipant.getSeatingPosition() == 0) {
          rlParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
          rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
          rlParams.setMargins(0, 0, 0, (int) this.activity.getResources().getDimension(
              R.dimen.table_padding) * 2);
        } else if (matchParticipant.getSeatingPosition() == 1) {
          rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
          rlParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
          rlParams.setMargins((int) this.activity.getResources().getDimension(R.dimen.table_padding) * 2,
              0, 0, 0);
        } else if (matchParticipant.getSeatingPosition() == 2) {
          rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
          rlParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
          rlParams.setMargins(0, (int) this.activity.getResources().getDimension(R.dimen.table_padding) * 2,
              0, 0);
        } else if (matchParticipant.getSeatingPosition() == 3) {
          rlParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
          rlParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
          rlParams.setMargins(0, 0, (int) this.activity.getResources().getDimension(R.dimen.table_padding) * 2,
              0);
        }
        // Inflated without attaching, so the layout params set next are the ones used when the
        // icon is added to the table.
        View trumpDefinerImg = inflater.inflate(R.layout.trump_definier_icon, tableRootView, false);
        trumpDefinerImg.setLayoutParams(rlParams);
        tableRootView.addView(trumpDefinerImg);
      }

      // A match resumed after play began keeps its stored tricks, exchanges and fold state; the
      // reset happens only before the first card is played.
      if (!this.match.getIsPlayingStarted()) {
        matchParticipant.setIsTrumpDefiner(isTrumpDefiner);
        matchParticipant.setTricksRound(0);
        matchParticipant.setCardsExchangedRound(0);
        matchParticipant.setFoldedRound(false);
        // The trump definer leads the first trick. getStarterSeatingPosition finds the starter
        // through this flag, and evaluateTableCards moves it to each trick winner.
        matchParticipant.setHasRoundWinningCard(isTrumpDefiner);
        daoSession.getMatchParticipantDao().update(matchParticipant);
        // Only a computer definer chooses trump here; a human definer chooses later through
        // setTrumpSuite and setTrumpDefined.
        if (matchParticipant.getIsTrumpDefiner() && matchParticipant.getPlayer().getIsComputer()) {
          String trump = computerManager.defineTrump(matchParticipant);
          this.match.setTrumpSuite(trump);
          this.match.setIsTrumpDefined(true);
          this.match.update();
        }
      }

    }

    // Now Set Scoreboards
    if (!isPlayingStarted() && isTrumpDefined()) {
      computersPreRoundActions(true, true);
      // Saves the deck after the computer actions, which may have changed it.
      getCardDeck().update();
      setScoreboards();
    }
  }

  /**
   * Shows the fold button or the reason why folding is blocked. The trump definer gets neither,
   * because the definer cannot fold.
   */
  public void setFoldOptions(final MatchParticipant humanPlayer) {
    if (humanPlayer.getIsTrumpDefiner()) {
      // The trump definer cannot fold
    } else {
      String foldingImpossibleReason = getFoldingImpossibleReason(humanPlayer);
      // With two players the reason is always empty, yet the button stays hidden and no reason
      // label appears, because folding needs more than two players.
      if (foldingImpossibleReason.length() == 0 && getNumberOfPlayers() > 2) {
        // Show Fold Button
        buttonFolding.setVisibility(Button.VISIBLE);
        // Fades the button in from fully transparent to opaque over 400 ms.
        Animation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(400);
        buttonFolding.startAnimation(fadeInAnimation);
      } else {
        // Hide Fold Button
        buttonFolding.setVisibility(Button.INVISIBLE);

        // Show Label with reason why fold is impossible
        if (foldingImpossibleReason.length() > 0) {
          textFoldReason.setText(foldingImpossibleReason);
          textFoldReason.setVisibility(TextView.VISIBLE);
        }
      }
    }
  }

  /**
   * Hides both the fold button and the reason label.
   */
  public void removeFoldOptions() {
    buttonFolding.setVisibility(Button.INVISIBLE);
    textFoldReason.setVisibility(Button.INVISIBLE);
  }

  public Match getMatch() {
    return match;
  }

  /**
   * Returns null between rounds, after postRoundAction or a reset cleared the deck and before the
   * next construction builds a new one.
   */
  public CardDeck getCardDeck() {
    return match.getCardDeck();
  }

  public void setPlayerNameTextView() {
    this.textPlayerName.setText(preferences.getPlayerName());
  }

  /**
   * Refreshes every participant's panel from the stored rows. The human gets points and tricks.
   * Computers in seats 1 to 3 get their panel made visible, with points, tricks, cards exchanged
   * and a fold icon when they folded this round.
   */
  public void setScoreboards() {
    TextView textComp;
    LinearLayout layoutComp;
    // Calculate Fold Indicator Insets
    int foldIndicatorPaddingTop = (int) activity.getResources().getDimension(
        R.dimen.padding_top_fold_indicator);
    int foldIndicatorPaddingBottom = (int) activity.getResources().getDimension(
        R.dimen.padding_bottom_fold_indicator);
    List<MatchParticipant> matchParticipants = getAllMatchParticipants();
    for (MatchParticipant matchParticipant : matchParticipants) {
      if (!matchParticipant.getPlayer().getIsComputer()) {
        String formatScorePlaceholder = activity.getString(R.string.points_with_placeholder);
        // The human's labels take the placeholder text with line breaks removed and a space after
        // the colon, which puts each on one line; the computer panels use the strings unchanged.
        formatScorePlaceholder = formatScorePlaceholder.replace("\n", "");
        formatScorePlaceholder = formatScorePlaceholder.replace("\r", "");
        formatScorePlaceholder = formatScorePlaceholder.replace(":", ": ");
        int points = matchParticipant.getHarmonizedTotalPoints();
        textPlayerPoints.setText(String.format(formatScorePlaceholder, points));

        String formatTricksPlaceholder = activity.getString(R.string.tricks_with_placeholder);
        formatTricksPlaceholder = formatTricksPlaceholder.replace("\n", "");
        formatTricksPlaceholder = formatTricksPlaceholder.replace("\r", "");
        formatTricksPlaceholder = formatTricksPlaceholder.replace(":", ": ");
        int tricks = matchParticipant.getTricksRound();
        textPlayerTricks.setText(String.format(formatTricksPlaceholder, tricks));
      } else {

        if (matchParticipant.getSeatingPosition() == 1) {
          layoutComp = layoutComp1;
          textComp = textComp1Points;

          layoutComp.setVisibility(LinearLayout.VISIBLE);
          textComp.setText(String.format(activity.getString(R.string.points_with_placeholder),
              String.valueOf(matchParticipant.getHarmonizedTotalPoints())));

          textComp1Tricks.setText(String.format(activity.getString(R.string.tricks_with_placeholder),
              String.valueOf(matchParticipant.getTricksRound())));

          textComp1ExchangeCards.setText(String.format(activity.getString(R.string.changed_with_placeholder),
              String.valueOf(matchParticipant.getCardsExchangedRound())));

          // A folded computer's trick and exchange counts are hidden, and a fold icon tagged for
          // its side is added to the root view.
          if (matchParticipant.getFoldedRound()) {
            textComp1Tricks.setVisibility(TextView.INVISIBLE);
            textComp1ExchangeCards.setVisibility(TextView.INVISIBLE);
            RelativeLayout rootView = (RelativeLayout) activity.findViewById(R.id.rootView);
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(activity);
            Drawable foldImg = activity.getResources().getDrawable(R.mipmap.ic_folded);
            imageView.setImageDrawable(foldImg);
            imageView.setTag("FOLD_VIEW_LEFT");

            rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            rParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // In portrait the icon is padded at the bottom, in landscape at the top, using the
            // insets read at the start of the method.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
              imageView.setPadding(0, 0, 0, foldIndicatorPaddingBottom);
            } else {
              imageView.setPadding(0, foldIndicatorPaddingTop, 0, 0);
            }

            imageView.setLayoutParams(rParams);
            // Refreshed after each trick, so the icon is added once.
            if (rootView.findViewWithTag("FOLD_VIEW_LEFT") == null) {
              rootView.addView(imageView);
            }
          }

        } else if (matchParticipant.getSeatingPosition() == 2) {
          layoutComp = layoutComp2;
          textComp = textComp2Points;

          layoutComp.setVisibility(LinearLayout.VISIBLE);
          textComp.setText(String.format(activity.getString(R.string.points_with_placeholder),
              String.valueOf(matchParticipant.getHarmonizedTotalPoints())));

          textComp2Tricks.setText(String.format(activity.getString(R.string.tricks_with_placeholder),
              String.valueOf(matchParticipant.getTricksRound())));

          textComp2ExchangeCards.setText(String.format(activity.getString(R.string.changed_with_placeholder),
              String.valueOf(matchParticipant.getCardsExchangedRound())));
          if (matchParticipant.getFoldedRound()) {
            textComp2Tricks.setVisibility(TextView.INVISIBLE);
            textComp2ExchangeCards.setVisibility(TextView.INVISIBLE);
            RelativeLayout rootView = (RelativeLayout) activity.findViewById(R.id.rootView);
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(activity);
            Drawable foldImg = activity.getResources().getDrawable(R.mipmap.ic_folded);
            imageView.setImageDrawable(foldImg);
            imageView.setTag("FOLD_VIEW_TOP");

            rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            rParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            // The top seat uses a top margin instead of orientation-dependent padding.
            rParams.topMargin = (int) activity.getResources().getDimension(R.dimen.player_info_margin);
            imageView.setLayoutParams(rParams);
            if (rootView.findViewWithTag("FOLD_VIEW_TOP") == null) {
              rootView.addView(imageView);
            }
          }

        } else if (matchParticipant.getSeatingPosition() == 3) {
          layoutComp = layoutComp3;
          textComp = textComp3Points;

          layoutComp.setVisibility(LinearLayout.VISIBLE);
          textComp.setText(String.format(activity.getString(R.string.points_with_placeholder),
              String.valueOf(matchParticipant.getHarmonizedTotalPoints())));

          textComp3Tricks.setText(String.format(activity.getString(R.string.tricks_with_placeholder),
              String.valueOf(matchParticipant.getTricksRound())));

          textComp3ExchangeCards.setText(String.format(activity.getString(R.string.changed_with_placeholder),
              String.valueOf(matchParticipant.getCardsExchangedRound())));

          if (matchParticipant.getFoldedRound()) {
            textComp3Tricks.setVisibility(TextView.INVISIBLE);
            textComp3ExchangeCards.setVisibility(TextView.INVISIBLE);
            RelativeLayout rootView = (RelativeLayout) activity.findViewById(R.id.rootView);
            RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ImageView imageView = new ImageView(activity);
            Drawable foldImg = activity.getResources().getDrawable(R.mipmap.ic_folded);
            imageView.setImageDrawable(foldImg);
            imageView.setTag("FOLD_VIEW_RIGHT");

            rParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
              imageView.setPadding(0, 0, 0, foldIndicatorPaddingBottom);
            } else {
              imageView.setPadding(0, foldIndicatorPaddingTop, 0, 0);
            }
            imageView.setLayoutParams(rParams);
            if (rootView.findViewWithTag("FOLD_VIEW_RIGHT") == null) {
              rootView.addView(imageView);
            }
          }

        }
      }
    }
  }

  /**
   * Charges the trick winner and counts the trick, saves every participant, and redraws the
   * scoreboards if asked.
   */
  public void updatePointsTricks(MatchParticipant roundWinner, boolean updateScoreboards) {

    // A stored null hearts-blind flag is set to false and saved, so the unboxing in the checks
    // below does not fail.
    if (getMatch().getIsLatestRoundHeartsBlind() == null) {
      getMatch().setIsLatestRoundHeartsBlind(false);
      activity.getDaoSession().getMatchDao().update(getMatch());
    }

    // A trick costs the winner 1 point, 2 when hearts is trump and 4 when hearts is trump and
    // blind. Example: a hearts-blind winner at 7 points drops to 3.
    int pointDeduction = 1;
    if (getTrumpSuite().equals(Suite.HEARTS.name()) && match.getIsLatestRoundHeartsBlind()) {
      pointDeduction = 4;
    } else if (getTrumpSuite().equals(Suite.HEARTS.name())) {
      pointDeduction = 2;
    }

    // The four branches cover the human and computer seats 1 to 3 and apply the same change. Every
    // participant row is saved, whether or not it won.
    for (MatchParticipant matchParticipant : getAllMatchParticipants()) {
      if (matchParticipant.getId() == roundWinner.getId()
          && matchParticipant.getPlayer().getIsComputer() == false) {
        matchParticipant.setTotalPoints(matchParticipant.getTotalPoints() - pointDeduction);
        matchParticipant.setTricksRound(matchParticipant.getTricksRound() + 1);
      } else if (matchParticipant.getId() == roundWinner.getId()
          && matchParticipant.getSeatingPosition() == 1) {
        matchParticipant.setTotalPoints(matchParticipant.getTotalPoints() - pointDeduction);
        matchParticipant.setTricksRound(matchParticipant.getTricksRound() + 1);
      } else if (matchParticipant.getId() == roundWinner.getId()
          && matchParticipant.getSeatingPosition() == 2) {
        matchParticipant.setTotalPoints(matchParticipant.getTotalPoints() - pointDeduction);
        matchParticipant.setTricksRound(matchParticipant.getTricksRound() + 1);
      } else if (matchParticipant.getId() == roundWinner.getId()
          && matchParticipant.getSeatingPosition() == 3) {
        matchParticipant.setTotalPoints(matchParticipant.getTotalPoints() - pointDeduction);
        matchParticipant.setTricksRound(matchParticipant.getTricksRound() + 1);
      }
      daoSession.getMatchParticipantDao().update(matchParticipant);
    }

    if (updateScoreboards) {
      setScoreboards();
    }
  }

  // Deals the start cards of the card deck to all participants
  private void dealStartCards() {
    List<List<CardDeckCard>> customPatternRearrange = match.getCardDeck().getStartCardsFromDeck(
        match, getNumberOfPlayers(), null);
    List<MatchParticipant> matchParticipants = getAllMatchParticipants();
    // Persist it into the table of playerCards
    for (int j = 0; j < matchParticipants.size(); j++) {
      for (int k = 0; k < customPatternRearrange.get(j).size(); k++) {
        CardDeckCard hc = customPatternRearrange.get(j).get(k);
        ParticipantCard pc = new ParticipantCard();
        pc.setMatchParticipant(matchParticipants.get(j));
        pc.setCardDeckCardId(hc.getId());
        daoSession.getParticipantCardDao().insert(pc);
      }
    }
  }

  // All Cards of the Player
  public List<ParticipantCard> getPlayerCards() {
    return getAllPlayersCardStacks().get(0);
  }

  /**
   * Exchanges a card of the participants card deck with a card of the starter card deck.
   * 
   * @param cardPosition position of card in participants card deck to be exchanged
   * @param newCardForExchange card from start card deck
   */
  public ParticipantCard exchangePlayerCard(int cardPosition, CardDeckCard newCardForExchange) {
    // Reuses the existing hand row and points it at the new deck card, so the hand keeps its size
    // and order. The deck's exchange index is not advanced here.
    ParticipantCard pCard = getPlayerCards().get(cardPosition);
    pCard.setCardDeckCard(newCardForExchange);
    activity.getDaoSession().getParticipantCardDao().update(pCard);
    return pCard;
  }

  /**
   * Returns a List of all Stacks of each Player Each Stack contains the Cards available for the
   * current Player
   * 
   * @return A List representing for each Player (MatchParticipant) a Stack of Cards (List)
   */
  public List<List<ParticipantCard>> getAllPlayersCardStacks() {
    // Runs one query per participant, so the stacks come in the same order as
    // getAllMatchParticipants.
    List<List<ParticipantCard>> playerCardsStack = new ArrayList<>();

    List<MatchParticipant> matchParticipants = getAllMatchParticipants();

    for (MatchParticipant matchParticipant : matchParticipants) {
      QueryBuilder<ParticipantCard> qb = daoSession.getParticipantCardDao().queryBuilder();
      qb.where(ParticipantCardDao.Properties.ParticipantMatchId.eq(matchParticipant.getId()));
      playerCardsStack.add(qb.list());
    }
    return playerCardsStack;
  }

  /**
   * The checks before the query only write to the crash log; they do not stop execution. The query
   * sets no ordering, yet dealStartCards, getPlayerCards and sortMatchParticipantsForEvaluation
   * treat list position as seat.
   */
  public List<MatchParticipant> getAllMatchParticipants() {
    if (daoSession == null) {
      Crashlytics.log("ZWANZIG_AB daoSession was null in matchManager instance");
    }
    if (daoSession.getMatchParticipantDao() == null) {
      Crashlytics
          .log("ZWANZIG_AB daoSession.getMatchParticipantDao was null in matchManager instance");
    }
    QueryBuilder<MatchParticipant> qb = daoSession.getMatchParticipantDao().queryBuilder();
    qb.where(MatchParticipantDao.Properties.MatchId.eq(match.getId()));
    if (qb.list().size() == 0) {
      Crashlytics
          .log("ZWANZIG_AB list of matchParticipants size is 0 in matchManager instance");
    }
    return qb.list();
  }

  /**
   * Returns the first participant that is not a computer, or null after logging the participant
   * count when none exists.
   */
  public MatchParticipant getNonCompMatchParticipant() {
    List<MatchParticipant> matchParticipants = getAllMatchParticipants();

    for (MatchParticipant matchParticipant : matchParticipants) {
      if (!matchParticipant.getPlayer().getIsComputer()) {
        return matchParticipant;
      }
    }

    Crashlytics
        .log("ZWANZIG_AB Match Manager in method getMpHasTurn returned null -->  SIZE of getAllMatchParticipants: "
            + getAllMatchParticipants().size());
    return null;
  }

  /**
   * The starter is the participant flagged with the round-winning card: the trump definer at the
   * start of a round, then each trick winner. Seat 0 is the default when no participant is
   * flagged.
   */
  public int getStarterSeatingPosition() {
    List<MatchParticipant> matchParticipants = getAllMatchParticipants();
    for (MatchParticipant matchParticipant : matchParticipants) {
      if (matchParticipant.getHasRoundWinningCard()) {
        return matchParticipant.getSeatingPosition();
      }
    }
    return 0;
  }

  /**
   * Participants of this match whose fold flag for the current round is false.
   */
  public List<MatchParticipant> getAllNonFoldingMatchParticipants() {
    QueryBuilder<MatchParticipant> qb = daoSession.getMatchParticipantDao().queryBuilder();
    qb.where(MatchParticipantDao.Properties.MatchId.eq(match.getId()),
        MatchParticipantDao.Properties.FoldedRound.eq(false));
    return qb.list();
  }

  /**
   * checkIfMatchEnded sets the winner flag only when no participant has it yet, so this list holds
   * at most one entry through that path.
   */
  public List<MatchParticipant> getWinnerMatchParticipants() {
    QueryBuilder<MatchParticipant> qb = daoSession.getMatchParticipantDao().queryBuilder();
    qb.where(MatchParticipantDao.Properties.MatchId.eq(match.getId()),
        MatchParticipantDao.Properties.IsMatchWinner.eq(true));
    return qb.list();
  }

  // Chosen Folding-Action
  // Folding possible if: has matchLevel allowed, clubs != trump, has more than 5 points and
  // didn't fold before
  public String getFoldingImpossibleReason(MatchParticipant potentialFolder) {
    String reason = "";
    // No reason is given with two players
    if (getNumberOfPlayers() == 2) {
      return reason;
    } else if (!getMatch().getLevel().getIsFoldingAllowed()) {
      reason = activity.getString(R.string.folding_impossible_level_restriction);
    } else if (getTrumpSuite().equals(Suite.CLUBS.name())) {
      reason = activity.getString(R.string.folding_impossible_clubs_trump);
    } else if (potentialFolder.getFoldedLastRound()) {
      reason = activity.getString(R.string.folding_impossible_previous_round);
    } else if (potentialFolder.getTotalPoints() < 6) {
      reason = activity.getString(R.string.folding_impossible_low_score);
      // If only two players are not folded and player is last in positioning row
    } else if (getAllNonFoldingMatchParticipants().size() == 2
        && isLastInPositioning(potentialFolder)) {
      reason = activity.getString(R.string.folding_impossible_allplayers_folded_before);
    }
    return reason;
  }

  // Calls Preround-Actions for Computers
  public void computersPreRoundActions(boolean newRound, boolean updateScoreBoards) {
    computerManager.computersPreRoundActions(newRound);

    if (updateScoreBoards) {
      setScoreboards();
    }
  }

  /**
   * Both card choices for a computer hand are delegated to the ComputerManager.
   */
  public ParticipantCard playBestCardOfComp(List<ParticipantCard> participantCards) {
    return computerManager.playBestCardOfComp(participantCards);
  }

  public ParticipantCard playFirstCardOfComp(List<ParticipantCard> participantCards) {
    return computerManager.playFirstCardOfComp(participantCards);
  }

  /**
   * Seat lists relative to the player, delegated to the ComputerManager with the flag set to true.
   */
  public List<MatchParticipant> getAllSeatsAfterPlayer() {
    return computerManager.getAllSeatsAfterPlayer(true);
  }

  public List<MatchParticipant> getAllSeatsBeforePlayer() {
    return computerManager.getAllSeatsBeforePlayer(true);
  }

  /**
   * Keys each table card by its participant's id, orders the unfolded participants from the
   * starter onward and finds the winner. It then flags only the winner as holder of the
   * round-winning card, so the winner leads the next trick. Each unfolded participant is expected
   * to have a card on the table.
   */
  public MatchParticipant evaluateTableCards(List<TableCard> matchTableCards) {

    HashMap<Long, TableCard> tableCardMap = new HashMap<>();

    for (TableCard tc : matchTableCards) {
      tableCardMap.put(tc.getParticipantCard().getMatchParticipant().getId(), tc);
    }

    List<MatchParticipant> matchParticipants = getAllMatchParticipants();

    List<MatchParticipant> col =
        sortMatchParticipantsForEvaluation(matchParticipants);

    MatchParticipant winnerMatchParticipant = findWinner(col, tableCardMap);

    for (MatchParticipant mp : matchParticipants) {
      if (mp.getId() == winnerMatchParticipant.getId()) {
        mp.setHasRoundWinningCard(true);
      } else {
        mp.setHasRoundWinningCard(false);
      }
      daoSession.getMatchParticipantDao().update(mp);
    }

    return (winnerMatchParticipant);
  }

  /**
   * The first trick winner to reach zero or fewer points wins the match. Example: a winner at 1
   * point charged 2 for hearts drops to -1 and ends the match. An existing match winner blocks a
   * second one.
   */
  public void checkIfMatchEnded(MatchParticipant roundWinner) {
    if (roundWinner.getTotalPoints() <= 0 && getWinnerMatchParticipants().size() == 0) {
      roundWinner.setIsMatchWinner(true);
      roundWinner.update();
      match.setIsEnded(true);
      if (!roundWinner.getPlayer().getIsComputer()) {
        match.setIsWonByHumanPlayer(true);
      }
      match.update();
    }
  }

  /**
   * Plays a pairwise knockout over the participants in play order until one remains, removing each
   * loser from col, which the method changes in place; an empty list gives null. Example: with
   * spades as trump, A leads a heart and B plays a higher-ranked heart, so A drops out; C then
   * plays a spade, the trump beats B, and C wins.
   */
  private MatchParticipant findWinner(List<MatchParticipant> col,
      HashMap<Long, TableCard> tableCardMap) {

    if (col.size() > 0) {

      if (1 < col.size()) {
        MatchParticipant firstMP = col.get(0);
        TableCard firstTableCard = tableCardMap.get(firstMP.getId());

        MatchParticipant secondMP = col.get(1);
        TableCard secondTableCard = tableCardMap.get(secondMP.getId());

        if (firstTableCard.getParticipantCard().getCardDeckCard().getCard().getSuite()
            .equals(secondTableCard.getParticipantCard().getCardDeckCard().getCard().getSuite())) {

          // On equal rank the earlier card stays, because the comparison uses >=.
          if (firstTableCard.getParticipantCard().getCardDeckCard().getCard()
              .getRankOfCard(activity, getCardDeck())
              >= secondTableCard.getParticipantCard().getCardDeckCard().getCard()
                  .getRankOfCard(activity, getCardDeck())) {

            col.remove(secondMP);
          } else {
            col.remove(firstMP);
          }

          return findWinner(col, tableCardMap);

        } else if (firstTableCard.getParticipantCard().getCardDeckCard().getCard().getSuite()
            .equals(getTrumpSuite())) {
          col.remove(secondMP);
          return findWinner(col, tableCardMap);
        } else if (secondTableCard.getParticipantCard().getCardDeckCard().getCard().getSuite()
            .equals(getTrumpSuite())) {
          col.remove(firstMP);
          return findWinner(col, tableCardMap);
        } else {
          // Neither card is trump and the suits differ, so the later card did not follow suit and
          // cannot win; the earlier one stays.
          col.remove(secondMP);
          return findWinner(col, tableCardMap);
        }

      } else {
        return col.get(0);
      }

    }
    return null;

  }

  /**
   * Runs once per manager instance. It logs the stack trace with match details and deletes this
   * match's hand cards, deck cards and deck. It then clears the round flags but keeps points and
   * round number, and restarts the game screen so the constructor deals the round again.
   */
  public void matchNeedsToBeReset(Throwable throwable) {

    // Check if Match is already being reset
    if (!wasMatchAlreadyReset) {
      StringWriter sw = new StringWriter();
      throwable.printStackTrace(new PrintWriter(sw));
      String stacktrace = sw.toString();

      String crashlyticsMessage = "ZWANZIG_AB from MatchManager.matchNeedsToBeReset method \r\n";
      // Add Match Informations
      DateTime matchStartDate = new DateTime(getMatch().getMatchStartDate());
      crashlyticsMessage +=
          " Match StartDate: "
              + DateFormatter.getDefaultTimeFormatter(activity)
                  .withLocale(activity.getResources().getConfiguration().locale)
                  .print(matchStartDate) + "\r\n";
      crashlyticsMessage += " Match CustomName: " + getMatch().getMatchNameCustom(activity)
          + "\r\n\r\n";

      Crashlytics.log(crashlyticsMessage + stacktrace);

      // Delete Match-Data from DB

      // Delete all Match-ParticipantCards

      List<MatchParticipant> matchParticipants = getAllMatchParticipants();

      for (MatchParticipant mP : matchParticipants) {
        List<ParticipantCard> pCards =
            daoSession.getParticipantCardDao()._queryMatchParticipant_ParticipantCard_match(
                mP.getId());

        for (ParticipantCard pC : pCards) {
          pC.delete();
        }
      }

      // The deck may already be missing, for example between rounds; only its presence allows the
      // card and deck deletes.
      if (getCardDeck() != null) {
        List<CardDeckCard> cDCards = getCardDeck().getCardDeckCards(match);
        // Delete all Match-CardDeckCards
        daoSession.getCardDeckCardDao().deleteInTx(cDCards);
        // Delete Match-CardDeck
        daoSession.getCardDeckDao().delete(getCardDeck());
      }
      // Reset Match-Values and remove Match-CardDeck
      match.setIsPlayingStarted(false);
      match.setIsTrumpDefined(false);
      match.setIsLatestRoundHeartsBlind(false);
      match.setHasSeenOptionHeartsBlind(false);
      match.setCardDeck(null);

      daoSession.getMatchDao().update(match);
      // Reloads the row after saving, so the in-memory match matches what is stored, including the
      // cleared deck link.
      daoSession.getMatchDao().refresh(match);

      // Add Err-Message Toast
      toastZwanzigAb.showToast(activity,
          activity.getResources().getString(R.string.error_occurred), Toast.LENGTH_LONG);

      wasMatchAlreadyReset = true;

      // Restart the game screen with the reset match
      Intent intent = new Intent(activity, Game.class);
      // The new screen receives the id of the match under the name of its Id property.
      intent.putExtra(MatchDao.Properties.Id.name, getMatch().getId());
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
      activity.finish();
    }

  }

  /**
   * Turns the participant list so the starter comes first, by moving the head to the tail once per
   * seat number of the starter, then drops folded participants. Example: four players in seats 0
   * to 3 with starter seat 2 give the order 2, 3, 0, 1. This relies on list position matching
   * seat.
   */
  private LinkedList<MatchParticipant> sortMatchParticipantsForEvaluation(
      List<MatchParticipant> matchParticipants) {
    LinkedList<MatchParticipant> lList = new LinkedList<>();
    for (MatchParticipant mp : matchParticipants) {
      lList.add(mp);
    }
    int startPlayerSeatingPosition = getStarterSeatingPosition();

    // Comp1 case
    if (startPlayerSeatingPosition == 1 || startPlayerSeatingPosition == 2
        || startPlayerSeatingPosition == 3) {
      // remove from first place, add in last place
      MatchParticipant comp1MP = lList.get(0);
      lList.remove(comp1MP);
      lList.addLast(comp1MP);
    }
    // Comp2 case
    if (startPlayerSeatingPosition == 2 || startPlayerSeatingPosition == 3) {
      // remove from first place, add in last place
      MatchParticipant comp2MP = lList.get(0);
      lList.remove(comp2MP);
      lList.addLast(comp2MP);
    }
    // Comp3 case
    if (startPlayerSeatingPosition == 3) {
      // remove from first place, add in last place
      MatchParticipant comp3MP = lList.get(0);
      lList.remove(comp3MP);
      lList.addLast(comp3MP);
    }
    LinkedList<MatchParticipant> notFoldedParticipants = new LinkedList<>();

    // Keep only participants who did not fold
    for (MatchParticipant mp : lList) {
      if (mp.getFoldedRound() == false) {
        notFoldedParticipants.add(mp);
      }
    }

    return notFoldedParticipants;
  }

  // Sort Comp Stacks in Ascending way
  public void sortCardsAscending(List<ParticipantCard> list) {
    if (list.size() > 1) {
      boolean swapped = true;
      while (swapped) {
        swapped = false;
        for (int i = 0; i < list.size() - 1; i++) {

          ParticipantCard pCardA = list.get(i);
          ParticipantCard pCardB = list.get(i + 1);

          if (pCardA.getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck()) > pCardB
              .getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck())) {
            list.set(i, pCardB);
            list.set(i + 1, pCardA);
            swapped = true;
          }
        }
      }
    }
  }

  // Checks whether the player may play the clicked card given the cards on the table
  public boolean isPlayersCardCompliantWithRules(ParticipantCard clickedParticipantCard) {

    List<ParticipantCard> myPlayerCards = getPlayerCards();

    List<TableCard> matchTableCards = getMatchTableCards();

    if (matchTableCards.isEmpty()) {
      return true;
    }

    // The first table card sets the led suit; the loop raises strongestCard to the highest card of
    // that suit already on the table.
    Card strongestCard = matchTableCards.get(0).getParticipantCard().getCardDeckCard().getCard();
    Card strongestTrump = null;
    List<ParticipantCard> availableCards = new ArrayList<>();

    for (TableCard tc : matchTableCards) {
      if (strongestCard.getSuite().equals(
          tc.getParticipantCard().getCardDeckCard().getCard().getSuite())
          && tc.getParticipantCard().getCardDeckCard().getCard()
              .getRankOfCard(activity, getCardDeck())
              > strongestCard.getRankOfCard(activity, getCardDeck())) {
        strongestCard = tc.getParticipantCard().getCardDeckCard().getCard();

      }
    }

    // Determine strongest trumpCard on TableCards
    for (TableCard tc : matchTableCards) {
      if (tc.getParticipantCard().getCardDeckCard().getCard().getSuite()
          .equals(getTrumpSuite())) {
        if (strongestTrump == null) {
          strongestTrump = tc.getParticipantCard().getCardDeckCard().getCard();
        } else {
          if (tc.getParticipantCard().getCardDeckCard().getCard()
              .getRankOfCard(activity, getCardDeck())
              > strongestTrump.getRankOfCard(activity, getCardDeck())) {
            strongestTrump = tc.getParticipantCard().getCardDeckCard().getCard();
          }
        }

      }

    }

    // With no trump on the table, the player must beat the best led-suit card if possible, else
    // follow the led suit, else play a trump; if none of these applies, any card is allowed.
    if (strongestTrump == null) {
      // If there is no trump on Tablecards
      for (ParticipantCard pc : myPlayerCards) {
        // Check for HigherCards
        if (pc.getCardDeckCard().getCard().getSuite().equals(strongestCard.getSuite())) {
          if (pc.getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck()) > strongestCard
              .getRankOfCard(activity, getCardDeck())) {
            availableCards.add(pc);
          }
        }
      }
      // If there are no strongerCards available on hand
      if (availableCards.isEmpty()) {
        for (ParticipantCard pc : myPlayerCards) {
          // Check for AllFormCards (same cardSuite)
          if (pc.getCardDeckCard().getCard().getSuite().equals(strongestCard.getSuite())) {
            availableCards.add(pc);
          }
        }
      }
      // If there are no SameForm-Cards available on hand
      if (availableCards.isEmpty()) {
        for (ParticipantCard pc : myPlayerCards) {
          // Check for Trumps on hand
          if (pc.getCardDeckCard().getCard().getSuite().equals(getTrumpSuite())) {
            availableCards.add(pc);
          }
        }
      }
    } else {

      if (strongestTrump != null) {
        // If there is trump of Table Cards

        for (ParticipantCard pc : myPlayerCards) {
          // Check for higher cards of the led suit if it is trump
          if (pc.getCardDeckCard().getCard().getSuite().equals(strongestCard.getSuite())) {
            // With trump on the table and trump led, a higher trump of the led suit is required
            // first. If trump was not led, this step adds nothing and the next one requires
            // following the led suit.
            if (strongestCard.getSuite().equals(getTrumpSuite())
                && pc.getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck()) > strongestCard
                    .getRankOfCard(activity, getCardDeck())) {
              availableCards.add(pc);
            }
          }
        }

        if (availableCards.isEmpty()) {
          for (ParticipantCard pc : myPlayerCards) {
            // Check for AllFormCards (same cardSuite)
            if (pc.getCardDeckCard().getCard().getSuite().equals(strongestCard.getSuite())) {
              availableCards.add(pc);
            }
          }
        }

        // Unable to follow, the player must over-trump the strongest table trump if possible, else
        // play any trump; with neither, any card is allowed.
        if (availableCards.isEmpty()) {
          for (ParticipantCard pc : myPlayerCards) {
            // Check for higher Trumps on hand
            if (pc.getCardDeckCard().getCard().getSuite().equals(getTrumpSuite())
                && pc.getCardDeckCard().getCard().getRankOfCard(activity, getCardDeck()) > strongestTrump
                    .getRankOfCard(activity, getCardDeck())) {
              availableCards.add(pc);
            }
          }
        }

        // If there is no high-trump on hand
        if (availableCards.isEmpty()) {
          for (ParticipantCard pc : myPlayerCards) {
            // Check for Trumps on hand
            if (pc.getCardDeckCard().getCard().getSuite().equals(getTrumpSuite())) {
              availableCards.add(pc);
            }
          }
        }

      }

    }

    if (availableCards.isEmpty()) {
      return true;
    } else {
      if (availableCards.contains(clickedParticipantCard)) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * All table cards of this match, that is, the cards of the current trick.
   */
  public List<TableCard> getMatchTableCards() {
    QueryBuilder<TableCard> qb = daoSession.getTableCardDao().queryBuilder();
    qb.where(TableCardDao.Properties.MatchId.eq(getMatch().getId()));
    return qb.list();
  }

  /**
   * Loads the stored match row instead of reading the in-memory flag; the trump suite and
   * playing-started getters below do the same.
   */
  public boolean isTrumpDefined() {
    return daoSession.getMatchDao().load(match.getId()).getIsTrumpDefined();
  }

  /**
   * The trump and playing-started setters write to the in-memory match and save it at once.
   */
  public void setTrumpDefined(boolean trumpDefined) {
    match.setIsTrumpDefined(trumpDefined);
    daoSession.getMatchDao().update(match);
  }

  public String getTrumpSuite() {
    return daoSession.getMatchDao().load(match.getId()).getTrumpSuite();
  }

  public void setTrumpSuite(Suite suite) {
    match.setTrumpSuite(suite.name());
    daoSession.getMatchDao().update(match);
  }

  public boolean isPlayingStarted() {
    return daoSession.getMatchDao().load(match.getId())
        .getIsPlayingStarted();
  }

  public void setPlayingStarted(boolean isPlayingStarted) {
    match.setIsPlayingStarted(isPlayingStarted);
    daoSession.getMatchDao().update(match);
  }

  /**
   * Counts the participant rows with a new query on every call.
   */
  public int getNumberOfPlayers() {
    return (getAllMatchParticipants().size());
  }

  public int getNumberOfNotFoldedPlayers() {
    return (getAllNonFoldingMatchParticipants().size());
  }

  public BaseActivity getActivity() {
    return activity;
  }

  public Preferences getPreferences() {
    return preferences;
  }

  /**
   * The trump definer rotates with the round counter. With four players a remainder of 1 picks the
   * human, 2 seat 1, 3 seat 2 and 0 seat 3; example: round 6 gives 6 % 4 = 2, so seat 1. Three
   * players rotate the same way through the human, seat 1 and seat 2. Any other player count gives
   * false.
   */
  public boolean isTrumpDefiner(MatchParticipant matchParticipant) {
    Match currentMatch = getMatch();
    if (getNumberOfPlayers() == 4) {
      if ((currentMatch.getNumberOfRounds() % 4 == 1) || (currentMatch.getNumberOfRounds() == 1)) {
        if (matchParticipant.getPlayer().getIsComputer() == false) {
          return true;
        }
      } else if ((currentMatch.getNumberOfRounds() % 4 == 2)
          || (currentMatch.getNumberOfRounds() == 2)) {
        if (matchParticipant.getSeatingPosition() == 1) {
          return true;
        }
      } else if ((currentMatch.getNumberOfRounds() % 4 == 3)
          || (currentMatch.getNumberOfRounds() == 3)) {
        if (matchParticipant.getSeatingPosition() == 2) {
          return true;
        }
      } else if (currentMatch.getNumberOfRounds() % 4 == 0) {
        if (matchParticipant.getSeatingPosition() == 3) {
          return true;
        }
      }
    } else if (getNumberOfPlayers() == 3) {
      if ((currentMatch.getNumberOfRounds() % 3 == 1) || (currentMatch.getNumberOfRounds() == 1)) {
        if (matchParticipant.getPlayer().getIsComputer() == false) {
          return true;
        }
      } else if ((currentMatch.getNumberOfRounds() % 3 == 2)
          || (currentMatch.getNumberOfRounds() == 2)) {
        if (matchParticipant.getSeatingPosition() == 1) {
          return true;
        }
      } else if (currentMatch.getNumberOfRounds() % 3 == 0) {
        if (matchParticipant.getSeatingPosition() == 2) {
          return true;
        }
      }
    } else if (getNumberOfPlayers() == 2) {
      // The human player defines the trump in odd rounds, the computer in even rounds
      if (currentMatch.getNumberOfRounds() % 2 != 0 || currentMatch.getNumberOfRounds() == 1) {
        if (matchParticipant.getPlayer().getIsComputer() == false) {
          return true;
        }
      } else if (currentMatch.getNumberOfRounds() % 2 == 0) {
        if (matchParticipant.getSeatingPosition() == 1) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Picks the seat just before the trump definer in the rotation. Example: with three players in
   * round 2 the definer is seat 1, so seat 0 is last. With two players every participant counts as
   * last.
   */
  public boolean isLastInPositioning(MatchParticipant matchParticipant) {
    Match currentMatch = getMatch();
    if (getNumberOfPlayers() == 4) {
      if ((currentMatch.getNumberOfRounds() % 4 == 1) || (currentMatch.getNumberOfRounds() == 1)) {
        if (matchParticipant.getSeatingPosition() == 3) {
          return true;
        }
      } else if ((currentMatch.getNumberOfRounds() % 4 == 2)
          || (currentMatch.getNumberOfRounds() == 2)) {
        if (matchParticipant.getSeatingPosition() == 0) {
          return true;
        }
      } else if ((currentMatch.getNumberOfRounds() % 4 == 3)
          || (currentMatch.getNumberOfRounds() == 3)) {
        if (matchParticipant.getSeatingPosition() == 1) {
          return true;
        }
      } else if (currentMatch.getNumberOfRounds() % 4 == 0) {
        if (matchParticipant.getSeatingPosition() == 2) {
          return true;
        }
      }
    } else if (getNumberOfPlayers() == 3) {
      if ((currentMatch.getNumberOfRounds() % 3 == 1) || (currentMatch.getNumberOfRounds() == 1)) {
        if (matchParticipant.getSeatingPosition() == 2) {
          return true;
        }
      } else if ((currentMatch.getNumberOfRounds() % 3 == 2)
          || (currentMatch.getNumberOfRounds() == 2)) {
        if (matchParticipant.getSeatingPosition() == 0) {
          return true;
        }
      } else if (currentMatch.getNumberOfRounds() % 3 == 0) {
        if (matchParticipant.getSeatingPosition() == 1) {
          return true;
        }
      }
    } else if (getNumberOfPlayers() == 2) {
      return true;
    }
    return false;
  }

  /**
   * Closes a round. For each participant it saves this round's fold state as last round's, clears
   * the exchange flag, awards points to those who neither folded nor won a trick, records a
   * history row and deletes the hand. It then deletes the deck and moves the match to the next
   * round with the round flags cleared.
   */
  public void postRoundAction() {

    if (getMatch().getIsLatestRoundHeartsBlind() == null) {
      getMatch().setIsLatestRoundHeartsBlind(false);
      activity.getDaoSession().getMatchDao().update(getMatch());
    }

    List<MatchParticipant> matchParticipants = getAllMatchParticipants();
    for (MatchParticipant  matchParticipant : matchParticipants) {
      matchParticipant.setFoldedLastRound(matchParticipant.getFoldedRound());
      matchParticipant.setHasAlreadyExchangedCards(false);

      // Participants who did not fold and whose points did not change this round get points added
      QueryBuilder<PointHistoryItem> qb = daoSession.getPointHistoryItemDao().queryBuilder();
      qb.where(PointHistoryItemDao.Properties.Round.eq(getMatch().getNumberOfRounds() - 1),
          PointHistoryItemDao.Properties.MatchParticipantId.eq(matchParticipant.getId())
          );
      // Reads the history row of the previous round, which the constructor or the previous
      // postRoundAction wrote; the first row found is used.
      List<PointHistoryItem> phiList = qb.list();
      // Points equal to that row mean no trick was charged this round. Example: a non-definer at
      // 12 points with a non-hearts trump goes to 17, and a hearts-blind definer gains 40.
      if (!matchParticipant.getFoldedRound()
          && phiList.get(0).getPoints() == matchParticipant.getTotalPoints()) {
        // Increase points if Hearts was trump - + 20 PlayerWhoSetTrump / + 10 Others,
        // doubled if hearts was blind
        if (getTrumpSuite().equals(Suite.HEARTS.name())) {
          if (matchParticipant.getIsTrumpDefiner()) {
            if (match.getIsLatestRoundHeartsBlind()) {
              matchParticipant.setTotalPoints(matchParticipant.getTotalPoints() + 40);

            } else {
              matchParticipant.setTotalPoints(matchParticipant.getTotalPoints() + 20);
            }
          } else {
            if (match.getIsLatestRoundHeartsBlind()) {
              matchParticipant.setTotalPoints(matchParticipant.getTotalPoints() + 20);
            } else {
              matchParticipant.setTotalPoints(matchParticipant.getTotalPoints() + 10);
            }
          }
        }
        // Increase points if Hearts wasn't trump - + 10 PlayerWhoSetTrump / + 5 Others
        else {
          if (matchParticipant.getIsTrumpDefiner()) {
            matchParticipant.setTotalPoints(matchParticipant.getTotalPoints() + 10);
          } else {
            matchParticipant.setTotalPoints(matchParticipant.getTotalPoints() + 5);
          }
        }
      }
      // Save PointHistoryItem
      PointHistoryItem phi = new PointHistoryItem();
      // Recorded under the current round number, so after the round counter is raised this row
      // becomes the baseline the next round compares against.
      phi.setRound(getMatch().getNumberOfRounds());
      phi.setPoints(matchParticipant.getTotalPoints());
      phi.setMatchParticipant(matchParticipant);
      daoSession.getPointHistoryItemDao().insert(phi);
      // Save changes of matchParticipant
      daoSession.getMatchParticipantDao().update(matchParticipant);

      // delete corresponding cards
      List<ParticipantCard> pCards =
          daoSession.getParticipantCardDao()
              ._queryMatchParticipant_ParticipantCard_match(matchParticipant.getId());

      for (ParticipantCard pC : pCards) {
        pC.delete();
      }

    }


    // The deck is deleted while the match still references it; the link is cleared a few lines
    // below.
    List<CardDeckCard> cDCards = getCardDeck().getCardDeckCards(match);
    // Delete all Match-CardDeckCards
    daoSession.getCardDeckCardDao().deleteInTx(cDCards);
    // Delete Match-CardDeck
    daoSession.getCardDeckDao().delete(getCardDeck());


    // Raising the round counter turns isTrumpDefiner and isLastInPositioning to the next seat. The
    // cleared deck makes the next construction build and deal a new one.
    match.setNumberOfRounds(getMatch().getNumberOfRounds() + 1);
    match.setIsPlayingStarted(false);
    match.setIsTrumpDefined(false);
    match.setIsLatestRoundHeartsBlind(false);
    match.setHasSeenOptionHeartsBlind(false);
    match.setCardDeck(null);
    daoSession.getMatchDao().update(match);
    daoSession.getMatchDao().refresh(match);
  }


  /**
   * Shows a dialog with the current match's level name and its description.
   */
  public void popLevelInfo() {
    Level level = getMatch().getLevel();
    // Set Dialog Title
    String dialogTitle = level.getLevelName();
    // Set LevelText
    String dialogMessage = level.getInformationAboutLevel(activity);
    CustomLevelDialog dialog = CustomLevelDialog.newInstance(dialogTitle, dialogMessage);
    dialog.show(this.activity.getFragmentManager(), "customLevelDialog");

  }

}
