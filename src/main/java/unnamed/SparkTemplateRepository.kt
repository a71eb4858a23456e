package unnamed

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.kwai.videoeditor.mvpModel.entity.spark.SparkTemplate
import io.reactivex.Observable
import java.io.File

/** The spark templates exported on this device, kept as a JSON list in one file. */
class SparkTemplateRepository(val file: File) {

    private val gson = Gson()

    /** The user's templates from [offset] on, in the order they were saved. */
    fun loadTemplates(userId: String, offset: Int): Observable<List<SparkTemplate>> = Observable.fromCallable {
        synchronized(this) { read() }.filter { it.userId.orEmpty() == userId }.drop(offset)
    }

    /** Adds [template] to the list under a new id. */
    fun save(template: SparkTemplate): Observable<SparkTemplate> = Observable.fromCallable {
        synchronized(this) {
            val templates = read()
            val saved = template.copy(id = (templates.mapNotNull { it.id }.maxOrNull() ?: 0L) + 1)
            templates.add(saved)
            file.writeText(gson.toJson(templates))
            saved
        }
    }

    fun remove(id: Long?): Observable<Boolean> = Observable.fromCallable {
        synchronized(this) {
            val templates = read()
            val removed = templates.removeAll { it.id == id }
            if (removed) {
                file.writeText(gson.toJson(templates))
            }
            removed
        }
    }

    private fun read(): MutableList<SparkTemplate> {
        if (!file.isFile) {
            return ArrayList()
        }
        return gson.fromJson<MutableList<SparkTemplate>>(file.readText(), object : TypeToken<MutableList<SparkTemplate>>() {}.type)
            ?: ArrayList()
    }
}
