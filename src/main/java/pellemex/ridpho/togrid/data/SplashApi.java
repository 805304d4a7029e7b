/*
 * Declares a form-encoded POST to a caller-given URL that sends one field, pname, and maps the
 * reply to Mc_GridSplash.
 */
package pellemex.ridpho.togrid.data;

import pellemex.ridpho.togrid.Mdl.Mc_GridSplash;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

@SuppressWarnings("SpellCheckingInspection")
public interface SplashApi {
    @FormUrlEncoded
    @POST
    Call<Mc_GridSplash> submitForm(@Url String url, @Field("pname") String pname);
}
