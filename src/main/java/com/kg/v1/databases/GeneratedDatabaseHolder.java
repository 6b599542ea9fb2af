package com.kg.v1.databases;

import com.kg.v1.databases.model.AcosEventModel_Adapter;
import com.kg.v1.databases.model.FollowDataModel_Adapter;
import com.kg.v1.databases.model.IndexCategoryModel_Adapter;
import com.kg.v1.databases.model.SearchModel_Adapter;
import com.kg.v1.databases.model.StatisticsDeliverModel_Adapter;
import com.kg.v1.feed.LocalMessage;
import com.kg.v1.feed.LocalMessageAdapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The database holder that DBFlow's annotation processor would generate: AppDatabase ("kg",
 * version 8) with the model adapters of its tables and the migrations of LocalMessageBean.
 * DataInitializer registers it with FlowManager.
 */
public class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        DatabaseDefinition kg = new DatabaseDefinition(AppDatabase.class, AppDatabase.NAME, AppDatabase.VERSION);
        kg.addModelAdapter(new AcosEventModel_Adapter(this, kg));
        kg.addModelAdapter(new FollowDataModel_Adapter(this, kg));
        kg.addModelAdapter(new IndexCategoryModel_Adapter(this, kg));
        kg.addModelAdapter(new SearchModel_Adapter(this, kg));
        kg.addModelAdapter(new StatisticsDeliverModel_Adapter(this, kg));
        kg.addModelAdapter(new LocalMessageAdapter(this, kg));
        kg.addMigration(6, new AppDatabase.Migration_6_LocalMessageBean(LocalMessage.class));
        kg.addMigration(7, new AppDatabase.Migration_7_LocalMessageBean(LocalMessage.class));
        putDatabase(kg);
    }
}
