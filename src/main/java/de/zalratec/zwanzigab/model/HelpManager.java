/*
 * Builds and removes on-screen help overlays for the game screen, drawing each one into the shared
 * root layout above the player's card row and scoreboard. Each of the three set methods first
 * calls addBasicHelp for a common layer (background, an on/off switch, the trump suite and, for a
 * hearts-blind round, an icon), then adds its own texts, arrows or fold button. The matching
 * remove method takes those views out again. The isHelpViewShown flag keeps a second set call from
 * stacking views while an overlay is up, and helpType tells the switch listener which remove
 * method to call. All sizes come from the live dimensions of the root, card and scoreboard
 * layouts, so the set methods need those layouts already measured.
 */
package de.zalratec.zwanzigab.model;

import android.view.Gravity;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import dao.model.MatchParticipant;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.view.help.ArrowView;
import de.zalratec.zwanzigab.view.help.HelpViewBackground;
import de.zalratec.zwanzigab.view.help.HelpViewText;
import de.zalratec.zwanzigab.view.screen.Game;
import de.zalratec.zwanzigab.view.suites.SuiteView;

public class HelpManager
{
    /**
     * Screen that supplies context, strings, resources, the database session and the fold click
     * listener.
     */
    Game activity;
    MatchManager matchManager;

    /**
     * True once a set method has added its views and until a remove method runs; while it is true,
     * set methods add nothing.
     */
    boolean isHelpViewShown;

    /**
     * Its height minus the card row and scoreboard heights gives the overlay height used
     * throughout, e.g. 1000 - 200 - 100 = 700 px.
     */
    RelativeLayout rootView;
    RelativeLayout cardLayout;
    RelativeLayout scoreboardPlayer;
    SuiteView trumpSuite;
    /**
     * Created only when the latest round is flagged hearts blind.
     */
    ImageView heartsBlind;
    HelpViewBackground helpViewBackground;
    HelpViewText explanationText;
    HelpViewText headerText;
    HelpViewText trump3Cards;
    HelpViewText trump4thCard;
    HelpViewText trumpDefine;
    ArrowView arrowViewLeft;
    ArrowView arrowViewRight;
    /**
     * Added only when folding is possible for the participant passed to the exchange help.
     */
    Button foldButton;
    Switch helpOnOffSwitch;

    /**
     * Holds the help whose views are shown. The switch listener uses it to pick the matching
     * remove method.
     */
    HELP_TYPE helpType;

    /**
     * Text size given to the heading text of each of the three overlays.
     */
    int textSizeHeading = 25;

    /**
     * Each constant pairs with one remove method in the switch listener.
     */
    enum HELP_TYPE
    {
        TRUMP_DEFINITION,
        EXCHANGE_CARDS_AND_POTENTIAL_FOLDING,
        PLAY_CARD_ON_TABLE
    }

    /**
     * Only stores references; no views are built until a set method runs.
     */
    public HelpManager(Game activity, MatchManager matchManager, RelativeLayout rootView, RelativeLayout cardLayout, RelativeLayout scoreboardPlayer)
    {
        this.activity = activity;
        this.rootView = rootView;
        this.cardLayout = cardLayout;
        this.scoreboardPlayer = scoreboardPlayer;
        this.matchManager = matchManager;
    }

    /**
     * Adds the layer every overlay shares. It returns early after the switch when no trump suite
     * is stored, and after the suite view when the round is not hearts blind, so the later views
     * exist only in those cases.
     */
    private void addBasicHelp()
    {
        try
        {
            helpViewBackground = new HelpViewBackground(activity, rootView.getWidth(), rootView.getHeight() - cardLayout.getHeight() - scoreboardPlayer.getHeight());
            rootView.addView(helpViewBackground);

            helpOnOffSwitch = new Switch(activity);
            // Starts checked because help is on whenever an overlay appears; the listener reacts
            // only to being switched off.
            helpOnOffSwitch.setChecked(true);
            helpOnOffSwitch.setText(activity.getString(R.string.help_on_off));
            helpOnOffSwitch.setTextColor(activity.getResources().getColor(R.color.white_creme));
            helpOnOffSwitch.setGravity(Gravity.RIGHT);

            // Full root width, wrapped height and 10 px margins on every side; RIGHT gravity moves
            // the label and toggle to the right edge.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(rootView.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 10, 10);
            helpOnOffSwitch.setLayoutParams(layoutParams);
            rootView.addView(helpOnOffSwitch);

            helpOnOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Switching off stores the preference and removes the current overlay;
                    // switching back on does nothing here.
                    if (!isChecked)
                    {
                        matchManager.getPreferences().setHelpOn(false);

                        // compareTo returns 0 only for the same constant, so each branch matches
                        // exactly one overlay type.
                        if (helpType.compareTo(HELP_TYPE.TRUMP_DEFINITION) == 0)
                        {
                            removeTrumpDefinitionHelp();
                        }
                        else if (helpType.compareTo(HELP_TYPE.EXCHANGE_CARDS_AND_POTENTIAL_FOLDING) == 0)
                        {
                            removeExchangeCardAndPotentialFoldingHelp();
                        }
                        else if (helpType.compareTo(HELP_TYPE.PLAY_CARD_ON_TABLE) == 0)
                        {
                            removePlayCardOnTableHelp();
                        }
                    }
                }
            });

            // Without a stored trump suite there is nothing to mark, so the suite and hearts-blind
            // views are skipped.
            if (matchManager.getTrumpSuite() == null)
            {
                return;
            }

            // The stored trump value must be the name of a Suite constant; valueOf throws for any
            // other name, which ends the method in the catch below.
            trumpSuite = new SuiteView(activity, Suite.valueOf(matchManager.getTrumpSuite()));
            trumpSuite.setBackgroundColor(activity.getResources().getColor(R.color.white_creme));
            // The id lets the hearts-blind icon align to this view's bottom.
            trumpSuite.setId(R.id.trumpSuite);

            // Width is half the card row's height and height is its width divided by 1.5, e.g. a
            // 300 x 200 row gives 100 x 200; the view is pinned top-left.
            RelativeLayout.LayoutParams layoutParamsTrumpSuite = new RelativeLayout.LayoutParams(cardLayout.getHeight() / 2, (int) (cardLayout.getWidth() / 1.5));
            layoutParamsTrumpSuite.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            layoutParamsTrumpSuite.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            trumpSuite.setLayoutParams(layoutParamsTrumpSuite);
            rootView.addView(trumpSuite);

            // A null flag is stored as false and written back through the match DAO, so unboxing
            // it on the next check cannot fail.
            if (matchManager.getMatch().getIsLatestRoundHeartsBlind() == null)
            {
                matchManager.getMatch().setIsLatestRoundHeartsBlind(false);
                activity.getDaoSession().getMatchDao().update(matchManager.getMatch());
            }

            if (!matchManager.getMatch().getIsLatestRoundHeartsBlind()) return;

            heartsBlind = new ImageView(activity);
            heartsBlind.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_hearts_blind));
            RelativeLayout.LayoutParams layoutParamsHeartsBlind = new RelativeLayout.LayoutParams(cardLayout.getHeight() / 2, (int) (cardLayout.getWidth() / 1.5));
            // With the same size, no horizontal rule and its bottom aligned to the suite view, the
            // icon lands on top of the suite view.
            layoutParamsHeartsBlind.addRule(RelativeLayout.ALIGN_BOTTOM, trumpSuite.getId());
            heartsBlind.setLayoutParams(layoutParamsHeartsBlind);
            rootView.addView(heartsBlind);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Shows the trump-definition overlay: two arrows, a text beside each and a heading.
     */
    public void setTrumpDefinitionHelp()
    {
        try
        {
            int horizontalSize = (int) activity.getResources().getDimension(R.dimen.activity_horizontal_margin);
            int horizontalSizePlayerCards = (int) activity.getResources().getDimension(R.dimen.margin_player_cards);
            int arrowShaftSize = (int) activity.getResources().getDimension(R.dimen.arrow_shaft_size_help);

            // Root width less twice the card layout's right edge and three margins, e.g. 1080 -
            // 2*300 - 3*16 = 432 px; both texts and arrow positions derive from it.
            int widthArrow = rootView.getWidth() - (cardLayout.getRight() * 2) - (horizontalSize * 3);

            if (!isHelpViewShown)
            {
                // Set only when this help adds its views, so the switch removes the overlay shown.
                helpType = HELP_TYPE.TRUMP_DEFINITION;
                addBasicHelp();

                // First argument is half of widthArrow plus four card margins; the last argument
                // is double the shaft dimension given to the right arrow.
                arrowViewLeft = new ArrowView(activity, widthArrow / 2 + (horizontalSizePlayerCards * 4), rootView.getHeight() - cardLayout.getHeight() - scoreboardPlayer.getHeight(), 2 * arrowShaftSize);
                rootView.addView(arrowViewLeft);

                trump3Cards = new HelpViewText(activity);
                trump3Cards.setText(activity.getString(R.string.determine_trump_explanation));
                trump3Cards.setGravity(Gravity.BOTTOM);
                // Height is the overlay height minus twice the shaft dimension, matching the
                // doubled value passed to the left arrow; bottom gravity puts the text at the
                // lower edge of that box.
                RelativeLayout.LayoutParams paramsBottom = new RelativeLayout.LayoutParams(widthArrow, (int) (rootView.getHeight() - cardLayout.getHeight() - scoreboardPlayer.getHeight() - activity.getResources().getDimension(R.dimen.arrow_shaft_size_help) * 2));
                paramsBottom.setMargins(horizontalSize, 5, 5, 5);

                trump3Cards.setLayoutParams(paramsBottom);
                rootView.addView(trump3Cards);

                // Offset two card widths further right than the left arrow, with the single shaft
                // dimension.
                arrowViewRight = new ArrowView(activity, widthArrow / 2 + (cardLayout.getWidth() * 2) + (horizontalSizePlayerCards * 4), rootView.getHeight() - cardLayout.getHeight() - scoreboardPlayer.getHeight(), arrowShaftSize);
                rootView.addView(arrowViewRight);

                trump4thCard = new HelpViewText(activity);
                trump4thCard.setText(activity.getString(R.string.trump_fourth_card));
                trump4thCard.setGravity(Gravity.BOTTOM);
                RelativeLayout.LayoutParams paramsBottomToEnd = new RelativeLayout.LayoutParams(rootView.getWidth(), (int) (rootView.getHeight() - cardLayout.getHeight() - scoreboardPlayer.getHeight() - activity.getResources().getDimension(R.dimen.arrow_shaft_size_help)));
                // Indented by widthArrow plus one margin, so it starts where the first text's
                // width ends; its height subtracts one shaft, matching the right arrow.
                paramsBottomToEnd.setMargins(widthArrow + horizontalSize, 5, 5, 5);

                trump4thCard.setLayoutParams(paramsBottomToEnd);
                rootView.addView(trump4thCard);

                trumpDefine = new HelpViewText(activity);
                trumpDefine.setText(activity.getString(R.string.determine_trump));
                trumpDefine.setTextSize(textSizeHeading);
                trumpDefine.setGravity(Gravity.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams paramsDefine = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // A top margin of half the card row height places the heading; the other two
                // overlays use the same margin for their headings.
                paramsDefine.setMargins(0, cardLayout.getHeight() / 2, 0, 0);

                trumpDefine.setLayoutParams(paramsDefine);
                rootView.addView(trumpDefine);

                isHelpViewShown = true;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Removes the shared layer and every view the trump-definition overlay adds, then clears the
     * flag so a set method can build again.
     */
    public void removeTrumpDefinitionHelp()
    {
        try
        {
            rootView.removeView(helpViewBackground);
            rootView.removeView(helpOnOffSwitch);
            rootView.removeView(trumpSuite);
            rootView.removeView(heartsBlind);
            rootView.removeView(arrowViewLeft);
            rootView.removeView(trump3Cards);
            rootView.removeView(trump4thCard);
            rootView.removeView(arrowViewRight);
            rootView.removeView(trumpDefine);
            isHelpViewShown = false;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Shows the card-exchange overlay for the given participant, adding the fold wording and a
     * fold button only when folding is possible.
     */
    public void setExchangeCardAndPotentialFoldHelp(MatchParticipant potentialFolder)
    {
        try
        {
            //no help if already shown or at three points or less
            if (isHelpViewShown || potentialFolder.getTotalPoints() <= 3) return;

            // Set after the early return, so the switch still targets the help that is shown.
            helpType = HELP_TYPE.EXCHANGE_CARDS_AND_POTENTIAL_FOLDING;
            addBasicHelp();

            // Folding counts only for a participant who is not the trump definer and whose
            // folding-impossible reason is empty; a trump definer never gets the fold option, even
            // with an empty reason.
            boolean isFoldPossible = !potentialFolder.getIsTrumpDefiner() && matchManager.getFoldingImpossibleReason(potentialFolder).length() == 0;

            headerText = new HelpViewText(activity);
            if (isFoldPossible)
            {
                headerText.setText(activity.getString(R.string.card_exchange) + " / " + activity.getString(R.string.fold_this_round));
            }
            else
            {
                headerText.setText(activity.getString(R.string.card_exchange));
            }
            headerText.setTextSize(textSizeHeading);
            headerText.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams paramsHeader = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            paramsHeader.setMargins(0, cardLayout.getHeight() / 2, 0, 0);

            headerText.setLayoutParams(paramsHeader);
            rootView.addView(headerText);

            explanationText = new HelpViewText(activity);
            if (isFoldPossible)
            {
                explanationText.setText(activity.getString(R.string.exchange_cards_explanation) + " " + activity.getString(R.string.or_upper_case) + " " + activity.getString(R.string.fold_this_round));
            }
            else
            {
                explanationText.setText(activity.getString(R.string.exchange_cards_explanation));
            }
            explanationText.setGravity(Gravity.CENTER);
            // Full root width and the height above the card row; CENTER gravity centres the text
            // within that area.
            RelativeLayout.LayoutParams paramsExp = new RelativeLayout.LayoutParams(rootView.getWidth(), rootView.getHeight() - cardLayout.getHeight());
            paramsExp.setMargins(5, 5, 5, 5);

            explanationText.setLayoutParams(paramsExp);
            rootView.addView(explanationText);

            if (isFoldPossible)
            {
                foldButton = new Button(activity);
                foldButton.setOnClickListener(activity.foldButtonClicked);
                foldButton.setText(activity.getString(R.string.fold_this_round));
                foldButton.setGravity(Gravity.CENTER);
                foldButton.setBackground(activity.getResources().getDrawable(R.drawable.inverse_generic_button));
                foldButton.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
                final RelativeLayout.LayoutParams foldButtonParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Bottom-aligned with a bottom margin of the card height plus two thirds of it,
                // e.g. 200 + 133 = 333 px for a 200 px row, which lifts the button above the
                // cards.
                foldButtonParam.setMargins(0, 0, 0, (int) (cardLayout.getHeight() + (cardLayout.getHeight() / 1.5)));
                foldButtonParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

                foldButton.setLayoutParams(foldButtonParam);
                rootView.addView(foldButton);
            }

            isHelpViewShown = true;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Removes the shared layer, both texts and the fold button; if the button is not a child of
     * the root at this point, that removal leaves the layout unchanged.
     */
    public void removeExchangeCardAndPotentialFoldingHelp()
    {
        try
        {
            rootView.removeView(helpViewBackground);
            rootView.removeView(helpOnOffSwitch);
            rootView.removeView(trumpSuite);
            rootView.removeView(heartsBlind);
            rootView.removeView(explanationText);
            rootView.removeView(headerText);
            rootView.removeView(foldButton);
            isHelpViewShown = false;
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Shows the play-card overlay. The heading goes into explanationText and the longer
     * explanation into headerText, the same fields the exchange overlay uses, so the matching
     * remove method clears them by those names.
     */
    public void setPlayCardOnTableHelp()
    {
        try
        {
            if (!isHelpViewShown)
            {
                helpType = HELP_TYPE.PLAY_CARD_ON_TABLE;
                addBasicHelp();

                explanationText = new HelpViewText(activity);
                explanationText.setText(activity.getString(R.string.play_card));
                explanationText.setTextSize(textSizeHeading);
                explanationText.setGravity(Gravity.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams layoutPlayCard = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                layoutPlayCard.setMargins(0, cardLayout.getHeight() / 2, 0, 0);

                explanationText.setLayoutParams(layoutPlayCard);
                rootView.addView(explanationText);

                headerText = new HelpViewText(activity);
                headerText.setText(activity.getString(R.string.play_card_on_table_explanation));
                headerText.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                RelativeLayout.LayoutParams paramsPlayCard = new RelativeLayout.LayoutParams(rootView.getWidth(), rootView.getHeight() - cardLayout.getHeight());
                // A bottom margin of twice the card height, e.g. 400 px for a 200 px row, combined
                // with bottom gravity keeps the text above the card row.
                paramsPlayCard.setMargins(5, 5, 5, cardLayout.getHeight() + cardLayout.getHeight());

                headerText.setLayoutParams(paramsPlayCard);
                rootView.addView(headerText);

                isHelpViewShown = true;
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Removes the shared layer and the two texts; this overlay adds no fold button.
     */
    public void removePlayCardOnTableHelp()
    {
        try
        {
            rootView.removeView(helpViewBackground);
            rootView.removeView(helpOnOffSwitch);
            rootView.removeView(trumpSuite);
            rootView.removeView(heartsBlind);
            rootView.removeView(explanationText);
            rootView.removeView(headerText);
            isHelpViewShown = false;
        }
        catch (Exception e)
        {
        }
    }
}
