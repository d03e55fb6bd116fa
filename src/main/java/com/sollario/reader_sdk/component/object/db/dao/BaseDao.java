package com.sollario.reader_sdk.component.object.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;
import androidx.room.Upsert;

import java.util.List;

/**
 * Interface providing insertion, replacement and deletion methods.
 *
 * @param <T> The entity type to operate on
 */
@Dao
public interface BaseDao<T> {
    /**
     * Runs a bulk insert.
     *
     * @param objs a {@link List} of {@link T} objects to insert
     * @return An array of row IDs for each inserted object (-1 is returned for any rows that did not
     *         insert). (array must be same size as input)
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public long[] insert(final List<T> objs);

    /**
     * Inserts an object.
     *
     * @param obj a {@link T} object to insert
     * @return The row ID of the inserted object or -1 if it was not inserted.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public long insert(final T obj);

    /**
     * Replaces a range of objects using the {@code UPDATE} strategy.
     *
     * @param objs a {@link List} of {@link T} objects to replace
     */
    @Update
    public void replace(final List<T> objs);

    /**
     * Replaces an object using the {@code UPDATE} strategy.
     *
     * @param obj a {@link T} object to replace
     */
    @Update
    public void replace(final T obj);

    /**
     * Inserts or updates a range of objects using the {@code UPSERT} strategy.
     *
     * @param objs a {@link List} of {@link T} objects to upsert
     */
    @Upsert
    public void upsert(final List<T> objs);

    /**
     * Inserts or updates an object using the {@code UPSERT} strategy.
     *
     * @param obj the {@link T} object to upsert
     */
    @Upsert
    public void upsert(final T obj);

    /**
     * Deletes a range of objects.
     *
     * @param obj a {@link List} of {@link T} objects to delete
     */
    @Delete
    public void delete(final List<T> obj);

    /**
     * Delete an object.
     *
     * @param obj the {@link T} object to delete
     */
    @Delete
    public void delete(final T obj);
}
