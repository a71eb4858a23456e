package unnamed

import com.kwai.videoeditor.mvpModel.entity.spark.SparkTemplate
import io.reactivex.Observable

/** Where finished spark templates are kept. */
interface SparkTemplateDataSource {
    /** Saves [template] and gives it back with the id it was given. */
    fun saveTemplate(template: SparkTemplate): Observable<SparkTemplate>
}
