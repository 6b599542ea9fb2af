package com.kg.v1.databases;

import com.kg.v1.feed.LocalMessage;
import com.kg.v1.feed.LocalMessageProperties;
import com.raizlabs.android.dbflow.e.b.a_2;
import com.raizlabs.android.dbflow.e.d_2;

public class AppDatabase {
    public static final String NAME = "kg";
    public static final int VERSION = 8;

    /*数据库升级代码*/
    public static class Migration_6_LocalMessageBean extends a_2<LocalMessage> {

        public Migration_6_LocalMessageBean(Class<LocalMessage> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(d_2.TEXT, LocalMessageProperties.videoIdProperty.c().h());
        }
    }

    public static class Migration_7_LocalMessageBean extends a_2<LocalMessage> {

        public Migration_7_LocalMessageBean(Class<LocalMessage> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Same as the migration above, for contentId; this column arrives one step after
            // videoId.
            addColumn(d_2.TEXT, LocalMessageProperties.contentIdProperty.c().h());
        }
    }
}
