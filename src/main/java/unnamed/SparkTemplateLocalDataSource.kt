package unnamed

import com.kwai.videoeditor.mvpModel.entity.spark.SparkTemplate
import io.reactivex.Observable

/** The templates exported on this device: the list that "my templates" shows. */
object SparkTemplateLocalDataSource : SparkTemplateDataSource {
    override fun saveTemplate(template: SparkTemplate): Observable<SparkTemplate> = SparkRepositories.repository.save(template)
}
