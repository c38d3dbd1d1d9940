package app.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.sybenia.cryptowidget.models.entities.Ad;
import com.sybenia.cryptowidget.models.entities.AdContent;

/**
 * Update adapter, the update half of an upsert; kind 2 updates an ad by id, any other kind an ad
 * content by adId and language. Every column is written and the key is bound again at the end.
 */
public final class AdUpdateAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    public final int kind;
    public final Object owner;

    public AdUpdateAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 2:
                return "UPDATE `ads` SET `id` = ?,`seconds` = ?,`typeOfWidget` = ?,`targetCoin` = ?,`startDate` = ?,`endDate` = ?,`created` = ? WHERE `id` = ?";
            default:
                return "UPDATE `adContents` SET `adId` = ?,`language` = ?,`url` = ?,`imageUrl` = ?,`text` = ?,`downloadedImagePath` = ?,`updateId` = ? WHERE `adId` = ? AND `language` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object entity) {
        switch (this.kind) {
            case 2: {
                Ad value = (Ad) entity;
                int index = EntityBindings.bindAd(statement, value);
                EntityBindings.bindText(statement, index, value.getId());
                return;
            }
            default: {
                AdContent value = (AdContent) entity;
                int index = EntityBindings.bindAdContent(statement, value);
                EntityBindings.bindText(statement, index, value.getAdId());
                EntityBindings.bindText(statement, index + 1, value.getLanguage());
            }
        }
    }
}
