/*
 * Callable that runs clearAllTables on the given database each time it is called.
 */
package com.selsatec.iken.student.homeScreen

import com.selsatec.iken.extensions.database.ikenDB

import java.util.concurrent.Callable

class ClearAllTablesTask(private val db: ikenDB) : Callable<Unit> {
    override fun call() {
        db.clearAllTables()
    }
}
