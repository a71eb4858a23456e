/*
 * Keeps favorite materials in a local FavoriteDao chosen by the user id that Flutter's shared
 * preferences store, and mirrors changes to FavoriteApi when that id exists. syncFavorites first
 * uploads unsynced items from a separate "FavoritePlugin.db" store, then downloads the server list
 * to replace local data, and reports the final state. The add, mark and update methods write
 * locally at once when no user id is stored; otherwise they write only after the server answers
 * with result 1. Each method returns an Observable whose work runs on subscription.
 */
package unnamed

import android.content.Context
import com.kwai.videoeditor.kwai_favorite_plugin.entity.FavoriteRequestEntity
import com.kwai.videoeditor.kwai_favorite_plugin.entity.Material

class FavoriteManager(private var context: Context) {
    /**
     * Flutter's shared_preferences plugin stores its values in this file and prefixes every key
     * with "flutter.".
     */
    private val prefsName = "FlutterSharedPreferences"
    private val userIdKey = "flutter.user_id"
    /**
     * The user id is read once here, so this DAO stays tied to that id, while every other method
     * calls readUserId again.
     */
    private var favoriteDb: FavoriteDao = FavoriteDao.create(context, readUserId())
    fun getMaterials(): List<Material> = favoriteDb.getMaterials()
    fun readUserId(): String? = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(userIdKey, null)
    fun getMaterial(id: String, type: Int) = favoriteDb.getMaterial(id, type)
    fun getLocalMaterials() = favoriteDb.getLocalMaterials()

    fun syncFavorites(): Observable<Boolean> {
        val userId = readUserId()
        // Without a user id nothing is uploaded, downloaded or reported, and the stream emits a
        // single false.
        if (userId.isNullOrEmpty()) {
            return Observable.fromCallable { false }
        }
        return Observable.create<Boolean> {
            //add favorite first
            val materials = FavoriteDao.create(context, "FavoritePlugin.db").getUnsyncedMaterials()
            if (materials.isNotEmpty()) {
                val entity = FavoriteRequestEntity(userId, materials)
                FavoriteApi.instance.getService(context).addFavorites(entity)
                    .subscribe({ response ->
                        if (response.result == 1) {
                            it.onNext(true)
                            it.onComplete()
                        } else {
                            it.onNext(false)
                            it.onComplete()
                        }
                    }, { error ->
                        ExceptionReporter.report("", 145, error)
                        it.onError(error)
                    })
            } else {
                // An empty pending list counts as a successful upload, so the download still runs.
                it.onNext(true)
                it.onComplete()
            }
        }.concatMap {
            if(it){
                Observable.create<Boolean>{
                    FavoriteApi.instance.getService(context).getFavorites(userId).subscribe({ response ->
                        val materials = response.data
                        // A failing result or missing data leaves both local stores untouched.
                        if (response.result != 1 || materials == null) {
                            it.onNext(false)
                            it.onComplete()
                        } else {
                            // Local favorites are replaced as a whole with the server list, and
                            // the pending store is then emptied because its items were uploaded
                            // earlier.
                            favoriteDb.clearAll()
                            favoriteDb.insertAll(materials)
                            FavoriteDao.create(context, "FavoritePlugin.db").clearAll()
                            it.onNext(true)
                            it.onComplete()
                        }
                    }, { error ->
                        ExceptionReporter.report("", 170, error)
                        it.onError(error)
                    })
                }
            }else {
                Observable.fromCallable{false}
            }
        }.map{
            // Reports the final boolean and passes it on unchanged; errors skip this step and go
            // straight to the subscriber.
            FavoriteReporter.instance.reportState(it)
            it
        }
    }
    /**
     * Without a user id, success means insertFavorite returned a positive value; with one, the
     * item is inserted locally only after the server returns 1, and errors are reported and leave
     * the result false.
     */
    fun addFavorite(material: Material) = Observable.fromCallable {
        var result = false
        val userId = readUserId()
        if (userId.isNullOrEmpty()) {
            result = favoriteDb.insertFavorite(material) > 0
        } else {
            val materials = ArrayList<Material>()
            materials.add(material)
            val entity = FavoriteRequestEntity(userId, materials)
            FavoriteApi.instance.getService(context).addFavorites(entity)
                .subscribe({ response ->
                    result = response.result == 1 && favoriteDb.insertFavorite(material) > 0
                }, { error ->
                    ExceptionReporter.report("", 41, error)
                    error.printStackTrace()
                })
        }
        result
    }

    /**
     * Emits false whenever the material is not already in favoriteDb, whether or not a user id is
     * stored.
     */
    fun markFavorite(id: String, type: Int) = Observable.fromCallable {
        var result = false
        val material = favoriteDb.getMaterial(id, type)
        if (material != null) {
            val userId = readUserId()
            if (userId.isNullOrEmpty()) {
                favoriteDb.markFavorite(id, type)
                result = true
            } else {
                val ms = ArrayList<Material>()
                ms.add(material)
                val entity = FavoriteRequestEntity(userId, ms)
                FavoriteApi.instance.getService(context).markFavorites(entity)
                    .subscribe({ response ->
                        if (response.result == 1) {
                            favoriteDb.markFavorite(id, type)
                            result = true
                        } else {
                            result = false
                        }
                    }, ExceptionReporter.errorConsumer("", 62))
            }
        }
        result
    }

    /**
     * Without a user id it updates locally and emits true even if no such row exists; with one, an
     * existing material is sent through addFavorites with the new hash and ext, and the local
     * update happens on result 1.
     */
    fun updateFavorite(id: String, type: Int, hash: String?, ext: String?) = Observable.fromCallable {
        var result = false
        val userId = readUserId()
        if (userId.isNullOrEmpty()) {
            favoriteDb.updateFavorite(id, type, hash, ext)
            result = true
        } else {
            val material = favoriteDb.getMaterial(id, type)
            if (material != null) {
                // The stored material is changed before it is sent, so the request carries the new
                // hash and ext.
                material.hash = hash
                material.ext = ext
                val ms = ArrayList<Material>()
                ms.add(material)
                val entity = FavoriteRequestEntity(userId, ms)
                FavoriteApi.instance.getService(context).addFavorites(entity)
                    .subscribe({ response ->
                        if (response.result == 1) {
                            favoriteDb.updateFavorite(id, type, hash, ext)
                            result = true
                        } else {
                            result = false
                        }
                    }, { error ->
                        ExceptionReporter.report("", 102, error)
                        error.printStackTrace()
                    })
            }
        }
        result
    }
}
