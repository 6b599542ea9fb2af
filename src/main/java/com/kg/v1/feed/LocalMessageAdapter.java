/*
 * Maps LocalMessage to the SQLite table LocalMessageBean for DBFlow: it supplies the table schema,
 * binds model fields into ContentValues or prepared statements, reads rows back from cursors, and
 * builds the _id condition used to find a row. Writes come in two shapes: one leaves _id out so
 * SQLite assigns it, the other includes _id so an existing row with that id is replaced. Both
 * conflict actions are REPLACE, matching the INSERT OR REPLACE queries.
 */
package com.kg.v1.feed;

import android.content.ContentValues;
import android.database.Cursor;

public final class LocalMessageAdapter
        extends  com.raizlabs.android.dbflow.structure.ModelAdapter<LocalMessage>  {


    public LocalMessageAdapter(com.raizlabs.android.dbflow.config.DatabaseHolder holder,
                               com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<LocalMessage>getModelClass(){
    return LocalMessage.class;
    }

    @Override
    public final String getTableName(){
    return "`LocalMessageBean`";
    }

    /**
     * Number.intValue keeps only the low 32 bits, so a row id above Integer.MAX_VALUE would not
     * fit in the int id.
     */
    public  final void setAutoIncrementId(LocalMessage model,Number id){
    model.setId(id.intValue());
    }

    public  final Number getAutoIncrementId(LocalMessage model){
    return model.getId();
    }

    @Override
    public final String getAutoIncrementingColumnName(){
    return "_id";
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.IProperty[]getAllColumnProperties(){
    return LocalMessageProperties.getAllProperties();
    }

    /**
     * Builds values without _id for inserts where SQLite picks the key; null strings become
     * explicit NULLs, while showAt is an int and is always written.
     */
    public  final void putValues(ContentValues values,LocalMessage model){
    if(model.getText()!=null){
    values.put(LocalMessageProperties.textProperty.getCursorKey(),model.getText());
    }else{
    values.putNull(LocalMessageProperties.textProperty.getCursorKey());
    }
    values.put(LocalMessageProperties.showAtProperty.getCursorKey(),model.getShowAt());
    if(model.getClick()!=null){
    values.put(LocalMessageProperties.clickProperty.getCursorKey(),model.getClick());
    }else{
    values.putNull(LocalMessageProperties.clickProperty.getCursorKey());
    }
    if(model.getVideoId()!=null){
    values.put(LocalMessageProperties.videoIdProperty.getCursorKey(),model.getVideoId());
    }else{
    values.putNull(LocalMessageProperties.videoIdProperty.getCursorKey());
    }
    if(model.getContentId()!=null){
    values.put(LocalMessageProperties.contentIdProperty.getCursorKey(),model.getContentId());
    }else{
    values.putNull(LocalMessageProperties.contentIdProperty.getCursorKey());
    }
    }

    /**
     * Same as putValues plus _id, taken from the model even when it is still 0.
     */
    public  final void putValuesWithId(ContentValues values,LocalMessage model){
    values.put(LocalMessageProperties.idProperty.getCursorKey(),model.getId());
    if(model.getText()!=null){
    values.put(LocalMessageProperties.textProperty.getCursorKey(),model.getText());
    }else{
    values.putNull(LocalMessageProperties.textProperty.getCursorKey());
    }
    values.put(LocalMessageProperties.showAtProperty.getCursorKey(),model.getShowAt());
    if(model.getClick()!=null){
    values.put(LocalMessageProperties.clickProperty.getCursorKey(),model.getClick());
    }else{
    values.putNull(LocalMessageProperties.clickProperty.getCursorKey());
    }
    if(model.getVideoId()!=null){
    values.put(LocalMessageProperties.videoIdProperty.getCursorKey(),model.getVideoId());
    }else{
    values.putNull(LocalMessageProperties.videoIdProperty.getCursorKey());
    }
    if(model.getContentId()!=null){
    values.put(LocalMessageProperties.contentIdProperty.getCursorKey(),model.getContentId());
    }else{
    values.putNull(LocalMessageProperties.contentIdProperty.getCursorKey());
    }
    }

    /**
     * Binds the five non-key columns at placeholders start+1 through start+5, in the same order as
     * the column lists in the queries; with start 0 they fill the five ? of the insert query, and
     * with start 1 they fill positions 2 to 6 of the compiled query.
     */
    public  final void bindInsertValues(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,LocalMessage model,int start){
    if(model.getText()!=null){
    statement.bindString(start+1,model.getText());
    }else{
    statement.bindNull(start+1);
    }
    statement.bindLong(start+2,model.getShowAt());
    if(model.getClick()!=null){
    statement.bindString(start+3,model.getClick());
    }else{
    statement.bindNull(start+3);
    }
    if(model.getVideoId()!=null){
    statement.bindString(start+4,model.getVideoId());
    }else{
    statement.bindNull(start+4);
    }
    if(model.getContentId()!=null){
    statement.bindString(start+5,model.getContentId());
    }else{
    statement.bindNull(start+5);
    }
    }

    /**
     * _id is left out so SQLite's AUTOINCREMENT assigns it; OR REPLACE means a clash on the key
     * replaces the old row instead of failing.
     */
    @Override
    public final String getInsertStatementQuery(){
    return "INSERT OR REPLACE INTO `LocalMessageBean`(`text`,`showAt`,`click`,`videoId`,`contentId`) VALUES (?,?,?,?,?)";
    }

    /**
     * _id is the first of six placeholders, so writing a model whose id matches a stored row
     * replaces that row.
     */
    @Override
    public final String getCompiledStatementQuery(){
    return "INSERT OR REPLACE INTO `LocalMessageBean`(`_id`,`text`,`showAt`,`click`,`videoId`,`contentId`) VALUES (?,?,?,?,?,?)";
    }

    /**
     * The column order here, _id then text, showAt, click, videoId, contentId, is the order that
     * every binder and getAllProperties follow.
     */
    @Override
    public final String getCreationQuery(){
    return "CREATE TABLE IF NOT EXISTS `LocalMessageBean`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT,`text` TEXT,`showAt` INTEGER,`click` TEXT,`videoId` TEXT,`contentId` TEXT);";
    }

    /**
     * Each column is looked up by name; when it is absent from the cursor (index -1) or holds SQL
     * NULL, the field is reset to 0 or null, so a cursor with only some columns still loads
     * without error and leaves no stale values in a reused model.
     */
    public  final void readFromCursor(Cursor cursor,LocalMessage model){
    int index_id=cursor.getColumnIndex("_id");
    if(index_id!=-1&&!cursor.isNull(index_id)){
    model.setId(cursor.getInt(index_id));
    }else{
    model.setId(0);
    }
    int index_text=cursor.getColumnIndex("text");
    if(index_text!=-1&&!cursor.isNull(index_text)){
    model.setText(cursor.getString(index_text));
    }else{
    model.setText(null);
    }
    int index_showAt=cursor.getColumnIndex("showAt");
    if(index_showAt!=-1&&!cursor.isNull(index_showAt)){
    model.setShowAt(cursor.getInt(index_showAt));
    }else{
    model.setShowAt(0);
    }
    int index_click=cursor.getColumnIndex("click");
    if(index_click!=-1&&!cursor.isNull(index_click)){
    model.setClick(cursor.getString(index_click));
    }else{
    model.setClick(null);
    }
    int index_videoId=cursor.getColumnIndex("videoId");
    if(index_videoId!=-1&&!cursor.isNull(index_videoId)){
    model.setVideoId(cursor.getString(index_videoId));
    }else{
    model.setVideoId(null);
    }
    int index_contentId=cursor.getColumnIndex("contentId");
    if(index_contentId!=-1&&!cursor.isNull(index_contentId)){
    model.setContentId(cursor.getString(index_contentId));
    }else{
    model.setContentId(null);
    }
    }

    /**
     * An id of 0 or less short-circuits to false without touching the database; otherwise it
     * counts rows whose _id equals the model's id, e.g. id 7 counts rows with _id = 7 and returns
     * true when one matches.
     */
    @Override
    public final boolean exists(LocalMessage model,com.raizlabs.android.dbflow.structure.database.DatabaseWrapper wrapper){
    return model.getId()>0&&  new com.raizlabs.android.dbflow.sql.language.Select(com.raizlabs.android.dbflow.sql.language.Method.count())
    .from(LocalMessage.class).where(getPrimaryConditionById(model)).count(wrapper)>0;
    }

    public final com.raizlabs.android.dbflow.sql.language.ConditionGroup getPrimaryConditionById(LocalMessage model){
        com.raizlabs.android.dbflow.sql.language.ConditionGroup clause=com.raizlabs.android.dbflow.sql.language.ConditionGroup.clause();
        clause.and(LocalMessageProperties.idProperty.eq(model.getId()));
        return clause;
    }

    @Override
    public final Number getAutoIncrementingId(LocalMessage model){
    return getAutoIncrementId(model);
    }

    @Override
    public final void updateAutoIncrement(LocalMessage model,Number id){
    setAutoIncrementId(model,id);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.ConditionGroup getPrimaryConditionClause(LocalMessage model){
    return getPrimaryConditionById(model);
    }

    @Override
    public final void bindToInsertValues(ContentValues values,LocalMessage model){
    putValues(values,model);
    }

    @Override
    public final void bindToContentValues(ContentValues values,LocalMessage model){
    putValuesWithId(values,model);
    }

    /**
     * Binding _id at 1 and passing start 1 lines the six values up with getCompiledStatementQuery.
     */
    @Override
    public final void bindToStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,LocalMessage model){
    statement.bindLong(1,model.getId());
    bindInsertValues(statement,model,1);
    }

    @Override
    public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement,LocalMessage model,int start){
    bindInsertValues(statement,model,start);
    }

    @Override
    public final void loadFromCursor(Cursor cursor,LocalMessage model){
    readFromCursor(cursor,model);
    }

    @Override
    public final LocalMessage newInstance(){
    return new LocalMessage();
    }

    /**
     * Delegates to LocalMessageProperties, which throws IllegalArgumentException for any name that
     * is not one of the six columns.
     */
    @Override
    public final com.raizlabs.android.dbflow.sql.language.property.BaseProperty getProperty(String name){
    return LocalMessageProperties.getPropertyByName(name);
    }

    /**
     * REPLACE on both update and insert means a write that collides on _id overwrites the stored
     * row rather than aborting.
     */
    @Override
    public final com.raizlabs.android.dbflow.annotation.ConflictAction getUpdateOnConflictAction(){
    return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
    }

    @Override
    public final com.raizlabs.android.dbflow.annotation.ConflictAction getInsertOnConflictAction(){
    return com.raizlabs.android.dbflow.annotation.ConflictAction.REPLACE;
    }


}
