/*
 * Opens the app's SQLite database through SQLiteOpenHelper and lets greenDAO's generated DaoMaster
 * define its tables. A fresh database gets every table from onCreate. An existing database whose
 * stored version is below the schema version goes through onUpgrade, which adds the newer columns
 * in place without dropping any rows. BaseActivity creates one helper per activity and wraps its
 * writable database in a DaoMaster and a session.
 */
package de.zalratec.zwanzigab.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dao.model.CardDao;
import dao.model.CardDeckDao;
import dao.model.DaoMaster;
import dao.model.LastTrickCardDao;
import dao.model.MatchDao;
import dao.model.MatchParticipantDao;
import dao.model.ParticipantCardDao;
import dao.model.PlayerDao;

import de.zalratec.zwanzigab.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * This is the file name inside the app's databases directory; changing it starts a new, empty
     * database instead of upgrading the old one.
     */
    private static final String DATABASE_NAME = "zwanzigAb.db";

    public DatabaseHelper(Context context) {
        // greenDAO's schema version (13). Raising it makes Android call onUpgrade the next time an
        // existing database is opened.
        super(context, DATABASE_NAME, null, DaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The false flag makes greenDAO issue plain CREATE TABLE statements without IF NOT EXISTS;
        // this runs only when the database has just been created.
        DaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {

        // oldVersion and newVersion are never consulted, so every upgrade attempts all the column
        // additions. SQLite refuses to add a column that already exists, so on a database that
        // already has some of these columns those statements throw and are logged, and the rest
        // still run.
        try {

            // Each ALTER has its own try, so one failure does not skip the columns that follow;
            // the new columns hold NULL in rows that already exist.
            try {
                // Column names come from greenDAO's generated properties, so the added columns
                // carry exactly the names the DAOs query.
                db.execSQL("ALTER TABLE MATCH_PARTICIPANT ADD COLUMN '"
                        + MatchParticipantDao.Properties.HasAlreadyExchangedCards.columnName
                        + "' BOOLEAN;");
            }catch(Exception e){
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE PARTICIPANT_CARD ADD COLUMN '"
                        + ParticipantCardDao.Properties.TrickRoundIdentifier.columnName
                        + "' INTEGER;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE LAST_TRICK_CARD ADD COLUMN '"
                        + LastTrickCardDao.Properties.IsWinnerCard.columnName
                        + "' BOOLEAN;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE LAST_TRICK_CARD ADD COLUMN '"
                        + LastTrickCardDao.Properties.IsStarterCard.columnName
                        + "' BOOLEAN;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE LAST_TRICK_CARD ADD COLUMN '"
                        + LastTrickCardDao.Properties.CardPositionBasedOnCurrentViewer.columnName
                        + "' INTEGER;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Declared type names are passed straight to SQLite, which accepts any type name
                // and derives the column affinity from it.
                db.execSQL("ALTER TABLE LAST_TRICK_CARD ADD COLUMN '"
                        + LastTrickCardDao.Properties.MatchParticipantId.columnName
                        + "' LONG;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE MATCH_PARTICIPANT ADD COLUMN '"
                        + MatchParticipantDao.Properties.IsInitDone.columnName
                        + "' BOOLEAN;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE MATCH_PARTICIPANT ADD COLUMN '"
                        + MatchParticipantDao.Properties.TbmParticipantId.columnName
                        + "' STRING;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE MATCH ADD COLUMN '"
                        + MatchDao.Properties.IsTBMatch.columnName
                        + "' BOOLEAN;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE MATCH ADD COLUMN '"
                        + MatchDao.Properties.IslatestRoundOver.columnName
                        + "' BOOLEAN;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE PLAYER ADD COLUMN '"
                        + PlayerDao.Properties.TbmPlayerId.columnName
                        + "' STRING;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE PLAYER ADD COLUMN '"
                        + PlayerDao.Properties.TbmPlayerIconImageUri.columnName
                        + "' STRING;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE CARD_DECK ADD COLUMN '"
                        + CardDeckDao.Properties.Is10High.columnName
                        + "' BOOLEAN;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.execSQL("ALTER TABLE CARD ADD COLUMN '"
                        + CardDao.Properties.IsPartOf32cardDeck.columnName
                        + "' BOOLEAN;");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // These two columns share one try: if the first ALTER throws, the second is not
            // attempted during that upgrade.
            try {
                db.execSQL("ALTER TABLE MATCH ADD COLUMN '"
                        + MatchDao.Properties.IsLatestRoundHeartsBlind.columnName
                        + "' BOOLEAN;");
                db.execSQL("ALTER TABLE MATCH ADD COLUMN '"
                        + MatchDao.Properties.HasSeenOptionHeartsBlind.columnName
                        + "' BOOLEAN;");
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Reached only by exceptions thrown outside the inner try blocks, because each ALTER
            // is already caught above.
            e.printStackTrace();
        }
    }


    @Override
    public void onOpen(SQLiteDatabase db) {

        // Opening adds no behavior beyond the superclass.
        super.onOpen(db);
    }


    private void createDatabaseFromFile(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        String directory = info.dataDir + "/databases/";
        File dbDir = new File(directory);
        dbDir.mkdir();
        File dbFile = new File(dbDir, DATABASE_NAME);

        if (!dbFile.exists()) {
            //Not found we will save it
            try {

                InputStream inputStream = context.getResources().openRawResource(R.raw.hockeystats);
                OutputStream outputStream = new FileOutputStream(dbFile);
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                outputStream.close();
            } catch (IOException e) {
                throw new Error(e);
            }
        }
    }
}
