/*
 * Retrofit declarations for the push server: both calls post form-encoded fields to a path given
 * at each call, either pulling messages or sending an acknowledgement.
 */
package unnamed;

import com.velbeno.gifshow.push.core.api.ActionResponse;
import com.velbeno.gifshow.push.core.model.response.PushMessageResponse;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** The push server's endpoints; their paths come from PushConfig. */
public interface PushApi {
    @FormUrlEncoded
    @POST
    Observable<PushMessageResponse> pullMessages(@Url String path, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ActionResponse> ack(@Url String path, @FieldMap Map<String, String> params);
}
