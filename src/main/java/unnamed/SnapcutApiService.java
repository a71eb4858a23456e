/*
 * Declares HTTP endpoints for Retrofit. Each method's annotations give the HTTP verb and path, and
 * map its arguments to query parameters, headers, form fields, a converted body or multipart
 * parts. Each method returns an RxJava Observable of the converted response. Many methods take a
 * string that is sent as the Cache-Control header, so each request can carry its own caching
 * directive. Retrofit leaves out any header, query parameter or form field whose argument is null.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.kwai.account.bean.AccountResponse;
import com.kwai.video.network.InternationalMusicsEntity;
import com.kwai.videoeditor.mvpModel.entity.ConversionTextRequestData;
import com.kwai.videoeditor.mvpModel.entity.ConversionTextResultData;
import com.kwai.videoeditor.mvpModel.entity.DeleteTemplateResult;
import com.kwai.videoeditor.mvpModel.entity.ExportTips;
import com.kwai.videoeditor.mvpModel.entity.TemplateIdsEntity;
import com.kwai.videoeditor.mvpModel.entity.TemplateNewMsg;
import com.kwai.videoeditor.mvpModel.entity.UploadProjectEntity;
import com.kwai.videoeditor.mvpModel.entity.UserExtraEntity;
import com.kwai.videoeditor.mvpModel.entity.activity.CampaignsEntity;
import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioKeyEntity;
import com.kwai.videoeditor.mvpModel.entity.audiototext.AudioTextsEntity;
import com.kwai.videoeditor.mvpModel.entity.export.ExportAdvEntity;
import com.kwai.videoeditor.mvpModel.entity.export.IPRequestParamData;
import com.kwai.videoeditor.mvpModel.entity.export.IPResultData;
import com.kwai.videoeditor.mvpModel.entity.favorite.MaterialFileEntity;
import com.kwai.videoeditor.mvpModel.entity.main.ResultMainUserTabEntity;
import com.kwai.videoeditor.mvpModel.entity.music.MusicsEntity;
import com.kwai.videoeditor.mvpModel.entity.setting.hallOfFame.HallOfFameEntity;
import com.kwai.videoeditor.mvpModel.entity.share.H5ShareUrlEntity;
import com.kwai.videoeditor.mvpModel.entity.spark.SparkTagResult;
import com.kwai.videoeditor.mvpModel.entity.uploadvideo.UploadTokenEntity;
import com.kwai.videoeditor.mvpModel.manager.sdkconfig.DecodeEntity;
import com.kwai.videoeditor.mvpModel.manager.sdkconfig.EncodeConfigEntity;
import com.kwai.videoeditor.mvpModel.network.EmptyResponse;
import com.kwai.videoeditor.mvpPresenter.editorpresenter.SubtitleRecognitionHelper;
import com.kwai.videoeditor.support.draft.PullDraftHelper;
import com.kwai.videoeditor.support.init.module.BucketBean;
import com.kwai.videoeditor.utils.UploadUtils;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import retrofit2.http.*;

/**
 * Retrofit service. Each call returns an Observable of the converted response. Paths with a
 * leading slash replace the base URL's path.
 */
public interface SnapcutApiService {

    /**
     * 获取对象存储的上传信息
     */
    @GET("/rest/k/file/mediaCloud/getCommonFileEndpointAndToken")
    Observable<UploadUtils.UploadToken> getCommonUploadToken(@Header("Cache-Control") String cache, @Query("fileSuffix") String fileSuffix, @Query("keyCount") int keyCount);

    /**
     * The argument named key is sent as the Cache-Control header value, not as a query parameter.
     */
    @GET("/rest/n/media/cloud/mediaCloud/kmovie/getVideoEndpointAndToken")
    Observable<UploadTokenEntity> getVideoEndpointAndToken(@Header("Cache-Control") String key);

    /**
     * Takes no arguments; the response body is converted straight into HallOfFameEntity.
     */
    @GET("/rest/n/snapcut/app/hallFame/setting/info/getHallFame")
    Observable<HallOfFameEntity> getHallOfFame();

    /**
     * The request object is serialized as the body by whatever converter the Retrofit instance was
     * built with.
     */
    @POST("/rest/n/snapcut/audio/textConvert")
    Observable<ConversionTextResultData> convertText(@Body ConversionTextRequestData params);

    /**
     * 删除模版
     */
    @POST("/rest/n/snapcut/app/template/photo/deleteTemplate")
    Observable<DeleteTemplateResult> deleteTemplate(@Body TemplateIdsEntity templateIdsEntity, @Header("Cache-Control") String cache);

    /**
     * Unlike getCommonUploadToken, this call sends no header or query parameters.
     */
    @GET("/rest/k/file/mediaCloud/getEndpointAndToken")
    Observable<UploadTokenEntity> getEndpointAndToken();

    /**
     * Returns the raw JsonObject, so looking up fields is left to the caller.
     */
    @GET("/rest/n/snapcut/app/config/springActivity")
    Observable<JsonObject> getSpringActivity(@Query("id") String id);

    /**
     * Both values go into the query string; isNewUser is sent as its decimal int text.
     */
    @GET("/rest/n/snapcut/app/newuser/directInfoV3")
    Observable<ResultMainUserTabEntity> getDirectInfo(@Query("egid") String egid,
                                                      @Query("isNewUser") int isNewUser);

    @POST("/rest/snapcut/promotion/collect")
    @FormUrlEncoded
    Observable<EmptyResponse> collectPromotion(@Field("target-uri") String targetUri,
                                              @Field("af-conversion-data") @Nullable String data);

    /**
     * A plain GET with no arguments, converted into CampaignsEntity.
     */
    @GET("/rest/n/snapcut/app/photograph/activity/get")
    Observable<CampaignsEntity> getPhotographActivity();

    /**
     * 拉取模板新消息数目
     */
    @GET("rest/n/kmovie/app/template/photo/getTemplateNewMsg")
    Observable<TemplateNewMsg> getTemplateNewMsg();

    /**
     * Sends five device and SDK descriptors as query parameters. getDeviceDecode below sends the
     * same first four but no deviceId.
     */
    @GET("/rest/n/snapcut/sdk/getDeviceEncode")
    Observable<EncodeConfigEntity> getDeviceEncode(@Query("sdkVersion") String sdkVersion,
                                                   @Query("deviceModel") String phoneModel,
                                                   @Query("deviceBrand") String phoneBrand,
                                                   @Query("boardPlatform") String platform,
                                                   @Query("deviceId") String deviceId);

    @GET("/rest/n/snapcut/sdk/getDeviceDecode")
    Observable<DecodeEntity> getDeviceDecode(@Query("sdkVersion") String sdkVersion,
                                             @Query("deviceModel") String phoneModel,
                                             @Query("deviceBrand") String phoneBrand,
                                             @Query("boardPlatform") String platform);

    /**
     * 获取应用config中的配置信息
     *
     * @param configKey config的key值
     */
    @GET("/rest/n/snapcut/app/config/config")
    Observable<JsonObject> getConfig(@Query("configKey") String configKey);

    /** One template's record, its "data" holding the template resource (zip url ...). */
    @GET("/rest/n/kmovie/app/template/photo/getTemplateInfo")
    Observable<JsonObject> getTemplateInfo(@Header("Cache-Control") String cache, @Query("templateId") String templateId);

    /**
     * Keyed by deviceId alone; the whole response stays an unparsed JsonObject.
     */
    @GET("/rest/n/snapcut/app/abtest/get")
    Observable<JsonObject> getAbTest(@Query("deviceId") String deviceId);

    /**
     * The path has no leading slash, so it resolves against the base URL's own path instead of
     * replacing it.
     */
    @GET("rest/n/snapcut/ad/active2")
    Observable<EmptyResponse> activateAd(@Query("data0") String data0,
                                        @Query("data1") String data1,
                                        @Query("data2") String data2,
                                        @Query("data3") String data3,
                                        @Query("uuid") String uuid,
                                        @Query("oaid") String oaid);

    /**
     * The response is typed only as Object, so callers get no typed fields. The six identifiers
     * are sent as plain query strings.
     */
    @GET("/rest/n/promotion/p")
    Observable<Object> reportAdPromotion(@Header("Cache-Control") String cache,
                                        @Query("adid") String adid,
                                        @Query("oaid") String oaid,
                                        @Query("imei") String imei,
                                        @Query("adgroupId") String adgroupId,
                                        @Query("advertiserId") String advertiserId,
                                        @Query("creativeId") String creativeId
    );

    /**
     * @param keyword 搜索关键词
     * @param type    搜索类型
     */
    @GET("/rest/n/snapcut/app/search/music/v3")
    Observable<MusicsEntity> searchMusic(@Query("keyword") String keyword, @Query("type") int type);


    /**
     * Each of the three arguments becomes one query parameter, with vType sent as an int.
     */
    @GET("/rest/k/file/mediaCloud/getShareUrl")
    Observable<H5ShareUrlEntity> getShareUrl(@Query("token") String token,
                                            @Query("vType") int vType,
                                            @Query("extraData") String extraData);

    /**
     * The pushurl argument is posted unchanged as the push_back form field, URL-encoded by the
     * form encoding.
     */
    @POST("/rest/infra/push/ack/k_movie/click")
    @FormUrlEncoded
    Observable<EmptyResponse> ackPushClick(@Field("push_back") String pushurl);

    @POST("/pass/visitor/login")
    @FormUrlEncoded
    Observable<Map<String, String>> visitorLogin(@Field("sid") String sid);

    /**
     * @param url          登录接口地址
     * @param accessToken  accessToken
     * @param did          设备ID
     */
    @POST
    @FormUrlEncoded
    Observable<AccountResponse> loginWithAccessToken(@Url String url,
                                                    @Field("accessToken") String accessToken,
                                                    @Field("appId") String appId,
                                                    @Field("sid") String sid,
                                                    @Field("did") String did);

    /**
     * Sends only the Cache-Control header; the response is left as raw JSON.
     */
    @GET("/rest/n/snapcut/app/tech/labMessage")
    Observable<JsonObject> getTechLabMessage(@Header("Cache-Control") String cache);

    /**
     * Sends only the Cache-Control header; the response is converted into UserExtraEntity.
     */
    @GET("/rest/n/snapcut/app/user/info/getUserExtra")
    Observable<UserExtraEntity> getUserExtra(@Header("Cache-Control") String cache);

    /**
     * Sends the wrapper as a converted body. sendSpeechTextResult, by contrast, posts form fields
     * and repeats the text field once for each list element.
     */
    @POST("/rest/n/snapcut/audio/multiSendSpeechTextResult")
    Observable<EmptyResponse> reportRecognitionText(@Body SubtitleRecognitionHelper.ReportRecognitionTextWrapper params);

    /**
     * 上报智能识别后文本
     */
    @POST("/rest/n/snapcut/audio/sendSpeechTextResult")
    @FormUrlEncoded
    Observable<EmptyResponse> sendSpeechTextResult(@Field("id") String taskId, @Field("text") List<AudioTextsEntity.AudioTextEntity> text);

    /**
     * @param body multipart请求体
     */
    @POST("/rest/k/file/blobstore/uploadImage")
    @Multipart
    Observable<AudioKeyEntity> uploadImage(@Part MultipartBody.Part body);

    /**
     * @param pcursor 分页用
     */
    @GET("/rest/n/snapcut/app/music/ks/collect")
    Observable<MusicsEntity> getKsMusicCollect(@Query("pcursor") String pcursor, @Header("Cache-Control") String cache);

    /**
     * @param pcursor 分页用
     */
    @GET("/rest/n/snapcut/app/music/getChannelMusic")
    Observable<InternationalMusicsEntity> getChannelMusic(@Query("pcursor") String pcursor,
                                                          @Query("channelId") String channelId,
                                                          @Query("limit") String limit);

    /**
     * @param type 资源的类型
     * @param resourceId 资源的id
     */
    @GET("/rest/n/snapcut/app/community/resource")
    Observable<MaterialFileEntity> getCommunityResource(@Query("type") int type, @Query("resourceId") String resourceId);

    /**
     * Uses the same int isNewUser query parameter as getDirectInfo.
     */
    @GET("/rest/n/snapcut/app/draft/get")
    Observable<PullDraftHelper.DraftResourceBean> getDraft(@Query("isNewUser") int isNewUser);

    /**
     * A plain GET with no arguments, converted into BucketBean.
     */
    @GET("/rest/n/snapcut/app/common/getBucket")
    Observable<BucketBean> getBucket();

    /**
     * Sends a body-serialized request and gets a typed result, in the same way as convertText.
     */
    @POST("/rest/n/snapcut/app/tag/outputIpTag")
    Observable<IPResultData> outputIpTag(@Body IPRequestParamData ipRequestParamData);

    /**
     * Sends twelve client descriptors, each as a separate query parameter. A null argument is left
     * out of the URL rather than sent empty.
     */
    @GET("/rest/n/snapcut/app/config/getAppSwitch")
    Observable<JsonObject> getAppSwitch(@Query("kpn") String kpn,
                                        @Query("kpf") String kpf,
                                        @Query("userId") String userId,
                                        @Query("did") String did,
                                        @Query("appver") String appver,
                                        @Query("ver") String ver,
                                        @Query("mod") String mod,
                                        @Query("net") String net,
                                        @Query("sys") String sys,
                                        @Query("c") String c,
                                        @Query("language") String language,
                                        @Query("countryCode") String countryCode);


    /**
     * A plain GET with no arguments, converted into ExportTips.
     */
    @GET("/rest/n/snapcut/app/output/tips/getData")
    Observable<ExportTips> getOutputTips();

    /* 上传草稿相关数据
     */
    @POST("/rest/n/snapcut/app/draft/data/add")
    @Multipart
    Observable<UploadProjectEntity> addDraftData(@Query("projectId") String projectId,
                                                @Query("mvId") String mvId,
                                                @Query("uid") String uid,
                                                @Query("type") String type,
                                                @Part MultipartBody.Part body);

    /**
     * locateId travels as a form-encoded body field, not in the query string.
     */
    @POST("/rest/n/snapcut/app/getBanner")
    @FormUrlEncoded
    Observable<ExportAdvEntity> getBanner(@Field("locateId") int locateId);


    /**
     * Only the Cache-Control header is sent.
     */
    @GET("/rest/n/snapcut/app/template/photo/getUserTag")
    Observable<SparkTagResult> getUserTag(@Header("Cache-Control") String cache);
}
