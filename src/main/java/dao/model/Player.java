/*
 * Holds one player row: name, a computer flag, and an id and icon address for turn-based play. The
 * participations that reference this player are queried lazily through the session set by
 * __setDaoSession and cached until reset. delete, update and refresh forward to the session's
 * PlayerDao. The one custom method puts an icon into an ImageView using an address the caller
 * passes in.
 */
package dao.model;

import android.net.Uri;
import android.widget.ImageView;

import com.google.android.gms.common.images.ImageManager;

import de.zalratec.zwanzigab.R;
import de.zalratec.zwanzigab.util.BaseActivity;
import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "PLAYER": the human player and the computer players, and in turn-based
 * matches the online players with their Play Games id and icon address.
 */
public class Player {

    /**
     * Null until inserted; getMatchParticipant_players unboxes it, so a player must be stored
     * before its participations are read.
     */
    private Long id;
    private String playerName;
    private Boolean isComputer;
    private String tbmPlayerId;
    private String tbmPlayerIconImageUri;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PlayerDao myDao;

    /**
     * Cached participations, filled by the first successful get and then reused.
     */
    private List<MatchParticipant> matchParticipant_players;

    public Player() {
    }

    public Player(Long id) {
        this.id = id;
    }

    public Player(Long id, String playerName, Boolean isComputer, String tbmPlayerId, String tbmPlayerIconImageUri) {
        this.id = id;
        this.playerName = playerName;
        this.isComputer = isComputer;
        this.tbmPlayerId = tbmPlayerId;
        this.tbmPlayerIconImageUri = tbmPlayerIconImageUri;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Detaching with null also clears myDao, so active operations then throw.
        myDao = daoSession != null ? daoSession.getPlayerDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public Boolean getIsComputer() {
        return isComputer;
    }

    public void setIsComputer(Boolean isComputer) {
        this.isComputer = isComputer;
    }

    public String getTbmPlayerId() {
        return tbmPlayerId;
    }

    public void setTbmPlayerId(String tbmPlayerId) {
        this.tbmPlayerId = tbmPlayerId;
    }

    public String getTbmPlayerIconImageUri() {
        return tbmPlayerIconImageUri;
    }

    public void setTbmPlayerIconImageUri(String tbmPlayerIconImageUri) {
        this.tbmPlayerIconImageUri = tbmPlayerIconImageUri;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MatchParticipant> getMatchParticipant_players() {
        // The cache is never refreshed by itself; new participations appear only after
        // resetMatchParticipant_players.
        if (matchParticipant_players == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MatchParticipantDao targetDao = daoSession.getMatchParticipantDao();
            // Unboxing id here throws NullPointerException for a player that has not been
            // inserted.
            List<MatchParticipant> matchParticipant_playersNew = targetDao._queryPlayer_MatchParticipant_players(id);
            synchronized (this) {
                // Rechecked under the lock so that a list already stored by another thread is
                // kept.
                if(matchParticipant_players == null) {
                    matchParticipant_players = matchParticipant_playersNew;
                }
            }
        }
        return matchParticipant_players;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMatchParticipant_players() {
        // The next get runs the query again.
        matchParticipant_players = null;
    }

    /**
    * Convenient call for {@link de.greenrobot.dao.AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // Needs an attached entity; a detached one throws before the DAO is used.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link de.greenrobot.dao.AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /**
    * Convenient call for {@link de.greenrobot.dao.AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here
    /**
     * Shows the player's Play Games icon, loaded from its address. Without an address (local
     * players) the view shows the local player picture.
     */
    public void setPlayerImageIntoView(BaseActivity activity, ImageView imageView, String iconImageUri) {
        // Chooses only by the iconImageUri argument, not by this player's tbmPlayerIconImageUri
        // field, and treats null and "" alike.
        if (iconImageUri == null || iconImageUri.isEmpty()) {
            imageView.setImageResource(R.drawable.ic_1_player);
        } else {
            // The address is parsed as a Uri and loaded through a Play Services ImageManager
            // created for the activity on every call.
            ImageManager.create(activity).loadImage(imageView, Uri.parse(iconImageUri));
        }
    }
    // KEEP METHODS END

}
